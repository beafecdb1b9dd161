/*
 * Paging marker returned with each group message list, holding a single INT32 has_more flag.
 * build() fills an unset has_more with DEFAULT_HAS_MORE, so code deciding whether to fetch another
 * page sees 0 both when the sender wrote 0 and when the field was absent.
 */
package ntim.GetGroupMsgList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Page extends Message {

  public static final Integer DEFAULT_HAS_MORE = 0;

  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer has_more;

  private Page(Builder builder, boolean skipValidityCheck) {
    super(builder);
    
    if (skipValidityCheck) {
      if (builder.has_more == null) {
        this.has_more = DEFAULT_HAS_MORE;
      } else {
        this.has_more = builder.has_more;
      }
      
    } else {
      // Only build(false) reaches this branch; has_more can then be null, and unboxing it would
      // throw NullPointerException.
      this.has_more = builder.has_more;
      
    }
  }
  
  public static final class Builder extends Message.Builder<Page> {
  
    public Integer has_more;
  
    public Builder() {
      super();
    }
    
    public Builder(Page message) {
      super(message);
      if (message == null) return;
      this.has_more = message.has_more;
    }
    
    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder has_more(Integer has_more) { this.has_more = has_more; return this; }

    @Override
    public Page build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    public Page build(boolean skipValidityCheck) {
      return new Page(this, skipValidityCheck);
    }
  }
}
