package ntim;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Error part of every *ResIdl, under tag 1 there. errorno 0 is success; 2210002 refuses a send
 * from a user muted in the group.
 */
public final class Error extends Message {

  public static final Integer DEFAULT_ERRORNO = 0;

  /**
   * 错误码
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer errorno;

  private Error(Builder builder, boolean skipValidityCheck) {
    super(builder);

    if (skipValidityCheck) {
      if (builder.errorno == null) {
        this.errorno = DEFAULT_ERRORNO;
      } else {
        this.errorno = builder.errorno;
      }

    } else {
      this.errorno = builder.errorno;

    }
  }

  public static final class Builder extends Message.Builder<Error> {

    public Integer errorno;

    public Builder() {
      super();
    }

    public Builder(Error message) {
      super(message);
      if (message == null) return;
      this.errorno = message.errorno;
    }

    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder errorno(Integer errorno) { this.errorno = errorno; return this; }

    @Override
    public Error build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public Error build(boolean skipValidityCheck) {
      return new Error(this, skipValidityCheck);
    }
  }
}
