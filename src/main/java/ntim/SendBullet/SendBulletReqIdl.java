package ntim.SendBullet;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Request wrapper whose only field, tag 1, carries the ReqData of the message to send.
 */
public final class SendBulletReqIdl extends Message {

  @ProtoField(tag = 1)
  public final ReqData data;

  private SendBulletReqIdl(Builder builder, boolean skipValidityCheck) {
    super(builder);

    if (skipValidityCheck) {
      this.data = builder.data;

    } else {
      this.data = builder.data;

    }
  }

  public static final class Builder extends Message.Builder<SendBulletReqIdl> {

    public ReqData data;

    public Builder() {
      super();
    }

    public Builder(SendBulletReqIdl message) {
      super(message);
      if (message == null) return;
      this.data = message.data;
    }

    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder data(ReqData data) { this.data = data; return this; }

    @Override
    public SendBulletReqIdl build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public SendBulletReqIdl build(boolean skipValidityCheck) {
      return new SendBulletReqIdl(this, skipValidityCheck);
    }
  }
}
