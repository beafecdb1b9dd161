package ntim.NtPushMsg;

import com.squareup.wire.Message;

/**
 * Has no fields, so skipValidityCheck is unused and the copy constructor needs no null check.
 */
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
    public DataReq build(boolean skipValidityCheck) {
      return new DataReq(this, skipValidityCheck);
    }
  }
}
