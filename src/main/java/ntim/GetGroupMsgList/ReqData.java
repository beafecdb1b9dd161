/*
 * Query parameters for the group message fetch: a group id and a message id, both INT64, wrapped
 * by GetGroupMsgListReqIdl. Builder collects them, and build() replaces any unset id with 0L
 * through the lenient constructor branch.
 */
package ntim.GetGroupMsgList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReqData extends Message {

  public static final Long DEFAULT_GROUP_ID = 0L;
  public static final Long DEFAULT_MSG_ID = 0L;

  /**
   * 群id
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public final Long group_id;

  /**
   * 消息id
   */
  @ProtoField(tag = 2, type = Message.Datatype.INT64)
  public final Long msg_id;

  /**
   * Example: new Builder().group_id(42L).build() gives group_id 42 and msg_id 0, while
   * build(false) on the same builder leaves msg_id null.
   */
  private ReqData(Builder builder, boolean skipValidityCheck) {
    super(builder);
    
    if (skipValidityCheck) {
      if (builder.group_id == null) {
        this.group_id = DEFAULT_GROUP_ID;
      } else {
        this.group_id = builder.group_id;
      }
      if (builder.msg_id == null) {
        this.msg_id = DEFAULT_MSG_ID;
      } else {
        this.msg_id = builder.msg_id;
      }
      
    } else {
      this.group_id = builder.group_id;
      this.msg_id = builder.msg_id;
      
    }
  }
  
  public static final class Builder extends Message.Builder<ReqData> {
  
    public Long group_id;
    public Long msg_id;
  
    public Builder() {
      super();
    }
    
    /**
     * Seeds the builder from an existing request, so a caller can keep the group id and change
     * only msg_id; a null source leaves both ids null.
     */
    public Builder(ReqData message) {
      super(message);
      if (message == null) return;
      this.group_id = message.group_id;
      this.msg_id = message.msg_id;
    }
    
    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder group_id(Long group_id) { this.group_id = group_id; return this; }
    public Builder msg_id(Long msg_id) { this.msg_id = msg_id; return this; }

    @Override
    public ReqData build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public ReqData build(boolean skipValidityCheck) {
      return new ReqData(this, skipValidityCheck);
    }
  }
}
