/*
 * Request envelope for fetching group messages, whose only field, at tag 1, carries a ReqData with
 * the group and message ids. Both constructor branches assign data unchanged, so the
 * skipValidityCheck flag makes no difference here and an unset data stays null after build().
 */
package ntim.GetGroupMsgList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetGroupMsgListReqIdl extends Message {

  @ProtoField(tag = 1)
  public final ReqData data;

  private GetGroupMsgListReqIdl(Builder builder, boolean skipValidityCheck) {
    super(builder);
    
    if (skipValidityCheck) {
      this.data = builder.data;
      
    } else {
      this.data = builder.data;
      
    }
  }
  
  public static final class Builder extends Message.Builder<GetGroupMsgListReqIdl> {
  
    public ReqData data;
  
    public Builder() {
      super();
    }
    
    public Builder(GetGroupMsgListReqIdl message) {
      super(message);
      // A null source leaves the builder empty instead of throwing.
      if (message == null) return;
      this.data = message.data;
    }
    
    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder data(ReqData data) { this.data = data; return this; }

    @Override
    public GetGroupMsgListReqIdl build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public GetGroupMsgListReqIdl build(boolean skipValidityCheck) {
      return new GetGroupMsgListReqIdl(this, skipValidityCheck);
    }
  }
}
