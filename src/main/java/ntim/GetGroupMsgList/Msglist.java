/*
 * One entry in a group message page: the sender's avatar, nickname and user id, the text content,
 * and the group and message ids it belongs to. Entries arrive inside DataReq.list and are made
 * through Builder, whose build() takes the lenient constructor branch that swaps each null field
 * for its DEFAULT_ constant.
 */
package ntim.GetGroupMsgList;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Msglist extends Message {

  /**
   * Defaults for the lenient branch: empty strings for the three text fields and 0L for the three
   * ids, so an entry made by build() never holds null in these fields.
   */
  public static final String DEFAULT_AVATAR = "";
  public static final String DEFAULT_CONTENT = "";
  public static final String DEFAULT_NICKNAME = "";
  public static final Long DEFAULT_GROUP_ID = 0L;
  public static final Long DEFAULT_MSG_ID = 0L;
  public static final Long DEFAULT_USER_ID = 0L;

  /**
   * 头像
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String avatar;

  /**
   * 内容
   */
  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String content;

  /**
   * 群id
   */
  @ProtoField(tag = 3, type = Message.Datatype.INT64)
  public final Long group_id;

  /**
   * 消息id
   */
  @ProtoField(tag = 4, type = Message.Datatype.INT64)
  public final Long msg_id;

  /**
   * 昵称
   */
  @ProtoField(tag = 5, type = Message.Datatype.STRING)
  public final String nickname;

  /**
   * 用户id
   */
  @ProtoField(tag = 6, type = Message.Datatype.INT64)
  public final Long user_id;

  /**
   * Lenient branch example: a builder with only content set to "hi" yields avatar "", nickname "",
   * and group_id, msg_id and user_id all 0L, so after building, a missing id cannot be told apart
   * from an explicit 0.
   */
  private Msglist(Builder builder, boolean skipValidityCheck) {
    super(builder);
    
    if (skipValidityCheck) {
      if (builder.avatar == null) {
        this.avatar = DEFAULT_AVATAR;
      } else {
        this.avatar = builder.avatar;
      }
      if (builder.content == null) {
        this.content = DEFAULT_CONTENT;
      } else {
        this.content = builder.content;
      }
      if (builder.group_id == null) {
        this.group_id = DEFAULT_GROUP_ID;
      } else {
        this.group_id = builder.group_id;
      }
      if (builder.msg_id == null) {
        this.msg_id = DEFAULT_MSG_ID;
      } else {
        this.msg_id = builder.msg_id;
      }
      if (builder.nickname == null) {
        this.nickname = DEFAULT_NICKNAME;
      } else {
        this.nickname = builder.nickname;
      }
      if (builder.user_id == null) {
        this.user_id = DEFAULT_USER_ID;
      } else {
        this.user_id = builder.user_id;
      }
      
    } else {
      // Strict branch, reached only through build(false): values are taken as-is, so any unset
      // field stays null.
      this.avatar = builder.avatar;
      this.content = builder.content;
      this.group_id = builder.group_id;
      this.msg_id = builder.msg_id;
      this.nickname = builder.nickname;
      this.user_id = builder.user_id;
      
    }
  }
  
  public static final class Builder extends Message.Builder<Msglist> {
  
    public String avatar;
    public String content;
    public Long group_id;
    public Long msg_id;
    public String nickname;
    public Long user_id;
  
    public Builder() {
      super();
    }
    
    /**
     * Copies the six fields one by one; a source made by build() holds no nulls, so the seeded
     * builder starts fully filled unless the source came from build(false).
     */
    public Builder(Msglist message) {
      super(message);
      if (message == null) return;
      this.avatar = message.avatar;
      this.content = message.content;
      this.group_id = message.group_id;
      this.msg_id = message.msg_id;
      this.nickname = message.nickname;
      this.user_id = message.user_id;
    }
    
    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder avatar(String avatar) { this.avatar = avatar; return this; }
    public Builder content(String content) { this.content = content; return this; }
    public Builder group_id(Long group_id) { this.group_id = group_id; return this; }
    public Builder msg_id(Long msg_id) { this.msg_id = msg_id; return this; }
    public Builder nickname(String nickname) { this.nickname = nickname; return this; }
    public Builder user_id(Long user_id) { this.user_id = user_id; return this; }

    @Override
    public Msglist build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    /**
     * Public entry to either branch; passing false keeps nulls instead of applying the defaults.
     */
    public Msglist build(boolean skipValidityCheck) {
      return new Msglist(this, skipValidityCheck);
    }
  }
}
