package ntim.GetGroupMsgList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Request wrapper whose only field, tag 1, carries the ReqData with group and message ids.
 */
public final class GetGroupMsgListReqIdl extends Message {

  @ProtoField(tag = 1)
  public final ReqData data;

  private GetGroupMsgListReqIdl(Builder builder, boolean skipValidityCheck) {
    super(builder);
    
    // Both branches assign alike, so skipValidityCheck has no effect here and an unset data stays
    // null.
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
      if (message == null) return;
      this.data = message.data;
    }
    
    @Override
    public GetGroupMsgListReqIdl build(boolean skipValidityCheck) {
      return new GetGroupMsgListReqIdl(this, skipValidityCheck);
    }
  }
}
