/*
 * Writes the result of an asynchronous echo call back to the requesting client on a nonblocking
 * Thrift server. The constructor captures the response function, the connection's frame buffer and
 * the request's sequence id. onComplete or onError then uses these to send either a REPLY with the
 * ResStr value or an EXCEPTION message. If that write fails, the connection is closed.
 */
package com.ralvalor.pushmanagerclient.start;

@SuppressWarnings("rawtypes")
class PushManagerStubAsyncProcessorEchoClosure implements org.apache.thrift.async.AsyncMethodCallback<com.ralvalor.thrift.datatype.ResStr> {
  final PushManagerStub.AsyncProcessor.echo echo;
  private final org.apache.thrift.AsyncProcessFunction fcall;
  private final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer fb;
  /**
   * Every message sent from this callback carries this id so the client can match it to its call.
   */
  private final int seqid;

  PushManagerStubAsyncProcessorEchoClosure(final PushManagerStub.AsyncProcessor.echo echo, final org.apache.thrift.AsyncProcessFunction fcall, final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer fb, final int seqid) {
    this.echo = echo;
    this.fcall = fcall;
    this.fb = fb;
    this.seqid = seqid;
  }

  @Override
  public void onComplete(final com.ralvalor.thrift.datatype.ResStr o) {
    final PushManagerStub.echo_result result = new PushManagerStub.echo_result();
    // The ResStr goes into the success field, and the filled struct is written as a REPLY.
    result.success = o;
    try {
      fcall.sendResponse(fb, result, org.apache.thrift.protocol.TMessageType.REPLY, seqid);
    } catch (Exception e) {
      PushManagerStub.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      // A failed write is logged and the frame buffer closed instead of retrying.
      fb.close();
    }
  }

  @Override
  public void onError(final Exception e) {
    final byte msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
    // The handler's exception becomes an INTERNAL_ERROR application exception with just its
    // message.
    final org.apache.thrift.TSerializable msg = new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.INTERNAL_ERROR, e.getMessage());
    try {
      fcall.sendResponse(fb, msg, msgType, seqid);
    } catch (Exception ex) {
      PushManagerStub.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
      fb.close();
    }
  }
}
