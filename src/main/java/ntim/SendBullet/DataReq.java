package ntim.SendBullet;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Reply data of a send: the server's msg_id for the message and the sid the client gave it.
 */
public final class DataReq extends Message {

  public static final Long DEFAULT_MSG_ID = 0L;
  public static final Long DEFAULT_SID = 0L;

  /**
   * 消息id
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public final Long msg_id;

  /**
   * 客户端自生成消息id
   */
  @ProtoField(tag = 2, type = Message.Datatype.INT64)
  public final Long sid;

  private DataReq(Builder builder, boolean skipValidityCheck) {
    super(builder);

    if (skipValidityCheck) {
      if (builder.msg_id == null) {
        this.msg_id = DEFAULT_MSG_ID;
      } else {
        this.msg_id = builder.msg_id;
      }
      if (builder.sid == null) {
        this.sid = DEFAULT_SID;
      } else {
        this.sid = builder.sid;
      }

    } else {
      this.msg_id = builder.msg_id;
      this.sid = builder.sid;

    }
  }

  public static final class Builder extends Message.Builder<DataReq> {

    public Long msg_id;
    public Long sid;

    public Builder() {
      super();
    }

    public Builder(DataReq message) {
      super(message);
      if (message == null) return;
      this.msg_id = message.msg_id;
      this.sid = message.sid;
    }

    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder msg_id(Long msg_id) { this.msg_id = msg_id; return this; }
    public Builder sid(Long sid) { this.sid = sid; return this; }

    @Override
    public DataReq build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public DataReq build(boolean skipValidityCheck) {
      return new DataReq(this, skipValidityCheck);
    }
  }
}
