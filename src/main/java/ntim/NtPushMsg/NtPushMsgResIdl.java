/*
 * Response envelope for a pushed message, pairing an ntim.Error at tag 1 with a DataRes payload at
 * tag 2. Neither field has a default and both constructor branches assign them as-is, so after
 * build() either may be null; a reader must check data before using it, though a DataRes made by
 * its own build() holds no null fields.
 */
package ntim.NtPushMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class NtPushMsgResIdl extends Message {

  @ProtoField(tag = 1)
  public final ntim.Error error;
  @ProtoField(tag = 2)
  public final DataRes data;

  private NtPushMsgResIdl(Builder builder, boolean skipValidityCheck) {
    super(builder);

    if (skipValidityCheck) {
      this.error = builder.error;

      this.data = builder.data;

    } else {
      this.error = builder.error;

      this.data = builder.data;

    }
  }

  public static final class Builder extends Message.Builder<NtPushMsgResIdl> {

    public ntim.Error error;


    public DataRes data;

    public Builder() {
      super();
    }


    public Builder(NtPushMsgResIdl message) {
      super(message);
      // A null source leaves error and data null.
      if (message == null) return;
      this.error = message.error;


      this.data = message.data;

    }

    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder error(ntim.Error error) { this.error = error; return this; }
    public Builder data(DataRes data) { this.data = data; return this; }

    @Override
    public NtPushMsgResIdl build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public NtPushMsgResIdl build(boolean skipValidityCheck) {
      return new NtPushMsgResIdl(this, skipValidityCheck);
    }
  }
}
