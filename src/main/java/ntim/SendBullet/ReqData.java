package ntim.SendBullet;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Request body for sending a group message: group id, text and the client's own message id (sid),
 * which the reply's DataReq carries back.
 */
public final class ReqData extends Message {

  public static final Long DEFAULT_GROUP_ID = 0L;
  public static final String DEFAULT_CONTENT = "";
  public static final Long DEFAULT_SID = 0L;

  /**
   * 群id
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public final Long group_id;

  /**
   * 消息内容
   */
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String content;

  /**
   * 客户端自生成消息id
   */
  @ProtoField(tag = 3, type = Message.Datatype.INT64)
  public final Long sid;

  private ReqData(Builder builder, boolean skipValidityCheck) {
    super(builder);

    if (skipValidityCheck) {
      if (builder.group_id == null) {
        this.group_id = DEFAULT_GROUP_ID;
      } else {
        this.group_id = builder.group_id;
      }
      if (builder.content == null) {
        this.content = DEFAULT_CONTENT;
      } else {
        this.content = builder.content;
      }
      if (builder.sid == null) {
        this.sid = DEFAULT_SID;
      } else {
        this.sid = builder.sid;
      }

    } else {
      this.group_id = builder.group_id;
      this.content = builder.content;
      this.sid = builder.sid;

    }
  }

  public static final class Builder extends Message.Builder<ReqData> {

    public Long group_id;
    public String content;
    public Long sid;

    public Builder() {
      super();
    }

    public Builder(ReqData message) {
      super(message);
      if (message == null) return;
      this.group_id = message.group_id;
      this.content = message.content;
      this.sid = message.sid;
    }

    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder group_id(Long group_id) { this.group_id = group_id; return this; }
    public Builder content(String content) { this.content = content; return this; }
    public Builder sid(Long sid) { this.sid = sid; return this; }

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
