/*
 * Request payload with no fields for the push-message exchange; with nothing to default, both
 * build paths produce the same empty message, and the copy constructor only hands the source to
 * the Message base.
 */
package ntim.NtPushMsg;

import com.squareup.wire.Message;

public final class DataReq extends Message {

  private DataReq(Builder builder, boolean skipValidityCheck) {
    super(builder);
  }
  
  public static final class Builder extends Message.Builder<DataReq> {
  
    public Builder() {
      super();
    }
    
    public Builder(DataReq message) {
      super(message);
    }
    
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
