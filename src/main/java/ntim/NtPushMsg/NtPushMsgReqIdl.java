/*
 * Request envelope with no fields for the push-message exchange; both build paths yield the same
 * message, and the copy constructor only hands the source to the Message base.
 */
package ntim.NtPushMsg;

import com.squareup.wire.Message;

public final class NtPushMsgReqIdl extends Message {

  private NtPushMsgReqIdl(Builder builder, boolean skipValidityCheck) {
    super(builder);
  }

  public static final class Builder extends Message.Builder<NtPushMsgReqIdl> {

    public Builder() {
      super();
    }


    public Builder(NtPushMsgReqIdl message) {
      super(message);
    }


    @Override
    public NtPushMsgReqIdl build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public NtPushMsgReqIdl build(boolean skipValidityCheck) {
      return new NtPushMsgReqIdl(this, skipValidityCheck);
    }
  }
}
