package ntim.SendBullet;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Response wrapper: error under tag 1 and the DataReq with the message's ids under tag 2.
 */
public final class SendBulletResIdl extends Message {

  @ProtoField(tag = 1)
  public final ntim.Error error;

  @ProtoField(tag = 2)
  public final DataReq data;

  private SendBulletResIdl(Builder builder, boolean skipValidityCheck) {
    super(builder);

    if (skipValidityCheck) {
      this.error = builder.error;
      this.data = builder.data;

    } else {
      this.error = builder.error;
      this.data = builder.data;

    }
  }

  public static final class Builder extends Message.Builder<SendBulletResIdl> {

    public ntim.Error error;
    public DataReq data;

    public Builder() {
      super();
    }

    public Builder(SendBulletResIdl message) {
      super(message);
      if (message == null) return;
      this.error = message.error;
      this.data = message.data;
    }

    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder error(ntim.Error error) { this.error = error; return this; }
    public Builder data(DataReq data) { this.data = data; return this; }

    @Override
    public SendBulletResIdl build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public SendBulletResIdl build(boolean skipValidityCheck) {
      return new SendBulletResIdl(this, skipValidityCheck);
    }
  }
}
