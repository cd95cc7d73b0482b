/*
 * Turns the asynchronous outcome of a checkBatchOnlineStatus call into a Thrift message on a
 * nonblocking server connection. Each instance is tied to one request by the function that writes
 * responses, the connection's frame buffer and the request's sequence id. Whichever of onComplete
 * or onError is invoked sends back either a REPLY holding the ResMapStrStr result or an EXCEPTION
 * message.
 */
package com.ralvalor.pushmanagerclient.start;

@SuppressWarnings("rawtypes")
class PushManagerStubAsyncProcessorCheckBatchOnlineStatusClosure implements org.apache.thrift.async.AsyncMethodCallback<com.ralvalor.thrift.datatype.ResMapStrStr> {
  final PushManagerStub.AsyncProcessor.checkBatchOnlineStatus checkBatchOnlineStatus;
  private final org.apache.thrift.AsyncProcessFunction fcall;
  private final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer fb;
  /**
   * This is echoed in every outgoing message so the client can match the reply or error to its
   * pending request.
   */
  private final int seqid;

  PushManagerStubAsyncProcessorCheckBatchOnlineStatusClosure(final PushManagerStub.AsyncProcessor.checkBatchOnlineStatus checkBatchOnlineStatus, final org.apache.thrift.AsyncProcessFunction fcall, final org.apache.thrift.server.AbstractNonblockingServer.AsyncFrameBuffer fb, final int seqid) {
    this.checkBatchOnlineStatus = checkBatchOnlineStatus;
    this.fcall = fcall;
    this.fb = fb;
    this.seqid = seqid;
  }

  @Override
  public void onComplete(final com.ralvalor.thrift.datatype.ResMapStrStr o) {
    final PushManagerStub.checkBatchOnlineStatus_result result = new PushManagerStub.checkBatchOnlineStatus_result();
    // Only the success field is filled in, and the struct is written as a REPLY under the captured
    // sequence id.
    result.success = o;
    try {
      fcall.sendResponse(fb, result, org.apache.thrift.protocol.TMessageType.REPLY, seqid);
    } catch (Exception e) {
      PushManagerStub.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", e);
      // If writing fails, the frame buffer is closed after logging, so the client sees the
      // connection end instead of waiting for a reply.
      fb.close();
    }
  }

  @Override
  public void onError(final Exception e) {
    final byte msgType = org.apache.thrift.protocol.TMessageType.EXCEPTION;
    // A handler failure reaches the client as a generic INTERNAL_ERROR carrying only the
    // exception's message, not its type.
    final org.apache.thrift.TSerializable msg = new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.INTERNAL_ERROR, e.getMessage());
    try {
      fcall.sendResponse(fb, msg, msgType, seqid);
    } catch (Exception ex) {
      PushManagerStub.AsyncProcessor.LOGGER.error("Exception writing to internal frame buffer", ex);
      fb.close();
    }
  }
}
