/*
 * Holds one page of group message entries: a repeated list of Msglist records plus a Page marker,
 * carried as the data field of GetGroupMsgListResIdl. Values are gathered in the mutable Builder
 * and fixed by build(), which always goes through the private constructor with skipValidityCheck
 * set to true.
 */
package ntim.GetGroupMsgList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class DataReq extends Message {

  /**
   * Shared empty list that replaces an absent list on the lenient path, so code reading a built
   * message can iterate list without a null check.
   */
  public static final List<Msglist> DEFAULT_LIST = Collections.emptyList();

  /**
   * 消息列表
   */
  @ProtoField(tag = 1, label = Message.Label.REPEATED)
  public final List<Msglist> list;

  /**
   * 分页信息
   */
  @ProtoField(tag = 2)
  public final Page page;

  /**
   * With skipValidityCheck true, a null builder list becomes DEFAULT_LIST; on either path a
   * non-null list goes through immutableCopyOf. page has no default on either path, so it stays
   * null when it was never set or parsed.
   */
  private DataReq(Builder builder, boolean skipValidityCheck) {
    super(builder);
    
    if (skipValidityCheck) {
      if (builder.list == null) {
        this.list = DEFAULT_LIST;
      } else {
        this.list = immutableCopyOf(builder.list);
      }
      this.page = builder.page;
      
    } else {
      this.list = immutableCopyOf(builder.list);
      this.page = builder.page;
      
    }
  }
  
  public static final class Builder extends Message.Builder<DataReq> {
  
    public List<Msglist> list;
    public Page page;
  
    public Builder() {
      super();
    }
    
    public Builder(DataReq message) {
      super(message);
      // A null source returns early and leaves both builder fields null, the same state as the
      // no-argument constructor.
      if (message == null) return;
      this.list = DataReq.copyOf(message.list);
      this.page = message.page;
    }
    
    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder list(List<Msglist> list) { this.list = list; return this; }
    public Builder page(Page page) { this.page = page; return this; }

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
