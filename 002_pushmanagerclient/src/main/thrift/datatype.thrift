namespace java com.ralvalor.thrift.datatype

struct ResInt {
  1: i32 res,
  2: i32 value,
  3: string ext
}

struct ResLong {
  1: i32 res,
  2: i64 value,
  3: string ext
}

struct ResStr {
  1: i32 res,
  2: string value,
  3: string ext
}

struct ResListStr {
  1: i32 res,
  2: list<string> value,
  3: string ext
}

struct ResMapStrStr {
  1: i32 res,
  2: map<string, string> value,
  3: string ext
}
