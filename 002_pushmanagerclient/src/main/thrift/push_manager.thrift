include "datatype.thrift"

namespace java com.ralvalor.pushmanagerclient.start

service PushManagerStub {
  datatype.ResStr getServer(1: i64 id, 2: string caller, 3: string clientId, 4: string ext),
  datatype.ResInt checkOnlineStatus(1: i64 id, 2: string caller, 3: string user, 4: string ext),
  datatype.ResMapStrStr checkBatchOnlineStatus(1: i64 id, 2: string caller, 3: list<string> dstUsers, 4: string ext),
  datatype.ResListStr getMsg(1: i64 id, 2: string caller, 3: string user, 4: string startId, 5: i32 quantity, 6: string ext),
  datatype.ResListStr sendMsg(1: i64 id, 2: string caller, 3: string msg, 4: list<string> dstUsers, 5: i32 sendMode, 6: string ext),
  datatype.ResLong sendAMsg(1: i64 id, 2: string caller, 3: string msg, 4: string dstUser, 5: i32 sendMode, 6: string ext),
  datatype.ResInt delMsg(1: i64 id, 2: string caller, 3: string user, 4: string startId, 5: i32 quantity, 6: string ext),
  datatype.ResStr echo(1: i64 id, 2: string caller, 3: string srcStr, 4: string ext)
}
