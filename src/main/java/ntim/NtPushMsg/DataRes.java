/*
 * Payload of a pushed notification: the message itself (type, ids, content and an ext string), the
 * user and origin user details, and a set of INT32 counters such as unread, reply-me and system
 * message counts. It travels as the data field of NtPushMsgResIdl. Builder gathers the
 * twenty-three fields, and build() goes through the constructor's lenient branch, which replaces
 * every null with the matching DEFAULT_ constant, so every field of an instance made that way is
 * non-null.
 */
package ntim.NtPushMsg;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DataRes extends Message {

  /**
   * String defaults: each of the six text fields falls back to the empty string when unset.
   */
  public static final String DEFAULT_AVATAR = "";
  public static final String DEFAULT_CONTENT = "";
  public static final String DEFAULT_EXT = "";
  public static final String DEFAULT_FROM_AVATAR = "";
  public static final String DEFAULT_FROM_UNAME = "";
  public static final String DEFAULT_NICKNAME = "";

  /**
   * Numeric defaults match the wire types, Integer 0 for INT32 fields and Long 0L for INT64
   * fields, so each default has the same boxed type as the field it fills.
   */
  public static final Integer DEFAULT_MSG_TYPE = 0;
  public static final Long DEFAULT_MSG_ID = 0L;
  public static final Long DEFAULT_GROUP_ID = 0L;

  /**
   * Ids for tags, topics, replies, comments and users default to 0L, so a push that names none of
   * them reads as id 0 for each.
   */
  public static final Long DEFAULT_TAG_ID = 0L;
  public static final Long DEFAULT_TOPIC_ID = 0L;
  public static final Long DEFAULT_REPLY_ID = 0L;
  public static final Long DEFAULT_COMMENT_ID = 0L;
  public static final Long DEFAULT_USER_ID = 0L;
  /**
   * Counter defaults are 0, so an absent counter reads the same as a zero count.
   */
  public static final Integer DEFAULT_REPLY_ME_NUM = 0;
  public static final Integer DEFAULT_COMMENT_ME_NUM = 0;
  public static final Integer DEFAULT_FOLLOW_ME_NUM = 0;
  public static final Integer DEFAULT_UNREAD_NUM = 0;
  public static final Long DEFAULT_FROM_UID = 0L;
  public static final Integer DEFAULT_ZAN_NUM = 0;
  public static final Integer DEFAULT_CAI_NUM = 0;
  public static final Integer DEFAULT_ZAN_ME_NUM = 0;
  public static final Integer DEFAULT_SYSTEM_MSG_NUM = 0;

  /**
   * 消息类型
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer msg_type;

  /**
   * 消息id
   */
  @ProtoField(tag = 2, type = Message.Datatype.INT64)
  public final Long msg_id;

  /**
   * 群id
   */
  @ProtoField(tag = 3, type = Message.Datatype.INT64)
  public final Long group_id;

  /**
   * 消息内容
   */
  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String content;

  /**
   * 标签id
   */
  @ProtoField(tag = 5, type = Message.Datatype.INT64)
  public final Long tag_id;

  /**
   * 主贴id
   */
  @ProtoField(tag = 6, type = Message.Datatype.INT64)
  public final Long topic_id;

  /**
   * 回复id
   */
  @ProtoField(tag = 7, type = Message.Datatype.INT64)
  public final Long reply_id;

  /**
   * 评论id
   */
  @ProtoField(tag = 8, type = Message.Datatype.INT64)
  public final Long comment_id;

  /**
   * 用户id
   */
  @ProtoField(tag = 9, type = Message.Datatype.INT64)
  public final Long user_id;

  /**
   * 用户昵称
   */
  @ProtoField(tag = 10, type = Message.Datatype.STRING)
  public final String nickname;

  /**
   * 扩展字段
   */
  @ProtoField(tag = 11, type = Message.Datatype.STRING)
  public final String ext;

  /**
   * 回复我的数量
   */
  @ProtoField(tag = 12, type = Message.Datatype.INT32)
  public final Integer reply_me_num;

  /**
   * 评论我的数量
   */
  @ProtoField(tag = 13, type = Message.Datatype.INT32)
  public final Integer comment_me_num;

  /**
   * 关注我的数量
   */
  @ProtoField(tag = 14, type = Message.Datatype.INT32)
  public final Integer follow_me_num;

  /**
   * 未读数量
   */
  @ProtoField(tag = 15, type = Message.Datatype.INT32)
  public final Integer unread_num;

  /**
   * 头像
   */
  @ProtoField(tag = 16, type = Message.Datatype.STRING)
  public final String avatar;

  /**
   * 来源用户id
   */
  @ProtoField(tag = 17, type = Message.Datatype.INT64)
  public final Long from_uid;

  /**
   * 来源用户名
   */
  @ProtoField(tag = 18, type = Message.Datatype.STRING)
  public final String from_uname;

  /**
   * 来源头像
   */
  @ProtoField(tag = 19, type = Message.Datatype.STRING)
  public final String from_avatar;

  /**
   * 赞数
   */
  @ProtoField(tag = 20, type = Message.Datatype.INT32)
  public final Integer zan_num;

  /**
   * 踩数
   */
  @ProtoField(tag = 21, type = Message.Datatype.INT32)
  public final Integer cai_num;

  /**
   * 赞我的数量
   */
  @ProtoField(tag = 22, type = Message.Datatype.INT32)
  public final Integer zan_me_num;

  /**
   * 系统消息数量
   */
  @ProtoField(tag = 23, type = Message.Datatype.INT32)
  public final Integer system_msg_num;

  /**
   * Each of the twenty-three fields is checked on its own in the lenient branch: a push that sets
   * only msg_type 3 and content "hi" comes out with every id 0L, every counter 0 and every other
   * string empty.
   */
  private DataRes(Builder builder, boolean skipValidityCheck) {
    super(builder);
    
    if (skipValidityCheck) {
      if (builder.msg_type == null) {
        this.msg_type = DEFAULT_MSG_TYPE;
      } else {
        this.msg_type = builder.msg_type;
      }
      if (builder.msg_id == null) {
        this.msg_id = DEFAULT_MSG_ID;
      } else {
        this.msg_id = builder.msg_id;
      }
      if (builder.group_id == null) {
        this.group_id = DEFAULT_GROUP_ID;
      } else {
        this.group_id = builder.group_id;
      }
      if (builder.content == null) {
        this.content = DEFAULT_CONTENT;
      } else {
        this.content = builder.content;
      }
      if (builder.tag_id == null) {
        this.tag_id = DEFAULT_TAG_ID;
      } else {
        this.tag_id = builder.tag_id;
      }
      if (builder.topic_id == null) {
        this.topic_id = DEFAULT_TOPIC_ID;
      } else {
        this.topic_id = builder.topic_id;
      }
      if (builder.reply_id == null) {
        this.reply_id = DEFAULT_REPLY_ID;
      } else {
        this.reply_id = builder.reply_id;
      }
      if (builder.comment_id == null) {
        this.comment_id = DEFAULT_COMMENT_ID;
      } else {
        this.comment_id = builder.comment_id;
      }
      if (builder.user_id == null) {
        this.user_id = DEFAULT_USER_ID;
      } else {
        this.user_id = builder.user_id;
      }
      if (builder.nickname == null) {
        this.nickname = DEFAULT_NICKNAME;
      } else {
        this.nickname = builder.nickname;
      }
      if (builder.ext == null) {
        this.ext = DEFAULT_EXT;
      } else {
        this.ext = builder.ext;
      }
      // Counters are copied with no range check, so any value the sender wrote, including a
      // negative one, passes through unchanged.
      if (builder.reply_me_num == null) {
        this.reply_me_num = DEFAULT_REPLY_ME_NUM;
      } else {
        this.reply_me_num = builder.reply_me_num;
      }
      if (builder.comment_me_num == null) {
        this.comment_me_num = DEFAULT_COMMENT_ME_NUM;
      } else {
        this.comment_me_num = builder.comment_me_num;
      }
      if (builder.follow_me_num == null) {
        this.follow_me_num = DEFAULT_FOLLOW_ME_NUM;
      } else {
        this.follow_me_num = builder.follow_me_num;
      }
      if (builder.unread_num == null) {
        this.unread_num = DEFAULT_UNREAD_NUM;
      } else {
        this.unread_num = builder.unread_num;
      }
      if (builder.avatar == null) {
        this.avatar = DEFAULT_AVATAR;
      } else {
        this.avatar = builder.avatar;
      }
      if (builder.from_uid == null) {
        this.from_uid = DEFAULT_FROM_UID;
      } else {
        this.from_uid = builder.from_uid;
      }
      if (builder.from_uname == null) {
        this.from_uname = DEFAULT_FROM_UNAME;
      } else {
        this.from_uname = builder.from_uname;
      }
      if (builder.from_avatar == null) {
        this.from_avatar = DEFAULT_FROM_AVATAR;
      } else {
        this.from_avatar = builder.from_avatar;
      }
      if (builder.zan_num == null) {
        this.zan_num = DEFAULT_ZAN_NUM;
      } else {
        this.zan_num = builder.zan_num;
      }
      if (builder.cai_num == null) {
        this.cai_num = DEFAULT_CAI_NUM;
      } else {
        this.cai_num = builder.cai_num;
      }
      if (builder.zan_me_num == null) {
        this.zan_me_num = DEFAULT_ZAN_ME_NUM;
      } else {
        this.zan_me_num = builder.zan_me_num;
      }
      if (builder.system_msg_num == null) {
        this.system_msg_num = DEFAULT_SYSTEM_MSG_NUM;
      } else {
        this.system_msg_num = builder.system_msg_num;
      }
      
    } else {
      // Strict branch, reached only through build(false): values are taken as-is, so unset fields
      // stay null, and unboxing one such as unread_num would throw NullPointerException.
      this.msg_type = builder.msg_type;
      this.msg_id = builder.msg_id;
      this.group_id = builder.group_id;
      this.content = builder.content;
      this.tag_id = builder.tag_id;
      this.topic_id = builder.topic_id;
      this.reply_id = builder.reply_id;
      this.comment_id = builder.comment_id;
      this.user_id = builder.user_id;
      this.nickname = builder.nickname;
      this.ext = builder.ext;
      this.reply_me_num = builder.reply_me_num;
      this.comment_me_num = builder.comment_me_num;
      this.follow_me_num = builder.follow_me_num;
      this.unread_num = builder.unread_num;
      this.avatar = builder.avatar;
      this.from_uid = builder.from_uid;
      this.from_uname = builder.from_uname;
      this.from_avatar = builder.from_avatar;
      this.zan_num = builder.zan_num;
      this.cai_num = builder.cai_num;
      this.zan_me_num = builder.zan_me_num;
      this.system_msg_num = builder.system_msg_num;
      
    }
  }
  
  /**
   * Mutable collector for a DataRes; its public fields mirror the message fields one to one and
   * may be set directly or through the chained setters below.
   */
  public static final class Builder extends Message.Builder<DataRes> {
  
    public Integer msg_type;
    public Long msg_id;
    public Long group_id;
    public String content;
    public Long tag_id;
    public Long topic_id;
    public Long reply_id;
    public Long comment_id;
    public Long user_id;
    public String nickname;
    public String ext;
    public Integer reply_me_num;
    public Integer comment_me_num;
    public Integer follow_me_num;
    public Integer unread_num;
    public String avatar;
    public Long from_uid;
    public String from_uname;
    public String from_avatar;
    public Integer zan_num;
    public Integer cai_num;
    public Integer zan_me_num;
    public Integer system_msg_num;
  
    public Builder() {
      super();
    }
    
    /**
     * Seeds all twenty-three fields from an existing message, so a caller can change one counter
     * and build again; a null source returns early and leaves the builder empty.
     */
    public Builder(DataRes message) {
      super(message);
      if (message == null) return;
      this.msg_type = message.msg_type;
      this.msg_id = message.msg_id;
      this.group_id = message.group_id;
      this.content = message.content;
      this.tag_id = message.tag_id;
      this.topic_id = message.topic_id;
      this.reply_id = message.reply_id;
      this.comment_id = message.comment_id;
      this.user_id = message.user_id;
      this.nickname = message.nickname;
      this.ext = message.ext;
      this.reply_me_num = message.reply_me_num;
      this.comment_me_num = message.comment_me_num;
      this.follow_me_num = message.follow_me_num;
      this.unread_num = message.unread_num;
      this.avatar = message.avatar;
      this.from_uid = message.from_uid;
      this.from_uname = message.from_uname;
      this.from_avatar = message.from_avatar;
      this.zan_num = message.zan_num;
      this.cai_num = message.cai_num;
      this.zan_me_num = message.zan_me_num;
      this.system_msg_num = message.system_msg_num;
    }
    
    // wire-runtime 1.2.0 sets each parsed field through its method here.
    public Builder msg_type(Integer msg_type) { this.msg_type = msg_type; return this; }
    public Builder msg_id(Long msg_id) { this.msg_id = msg_id; return this; }
    public Builder group_id(Long group_id) { this.group_id = group_id; return this; }
    public Builder content(String content) { this.content = content; return this; }
    public Builder tag_id(Long tag_id) { this.tag_id = tag_id; return this; }
    public Builder topic_id(Long topic_id) { this.topic_id = topic_id; return this; }
    public Builder reply_id(Long reply_id) { this.reply_id = reply_id; return this; }
    public Builder comment_id(Long comment_id) { this.comment_id = comment_id; return this; }
    public Builder user_id(Long user_id) { this.user_id = user_id; return this; }
    public Builder nickname(String nickname) { this.nickname = nickname; return this; }
    public Builder ext(String ext) { this.ext = ext; return this; }
    /**
     * Counter setters accept null, which build() turns back into 0.
     */
    public Builder reply_me_num(Integer reply_me_num) { this.reply_me_num = reply_me_num; return this; }
    public Builder comment_me_num(Integer comment_me_num) { this.comment_me_num = comment_me_num; return this; }
    public Builder follow_me_num(Integer follow_me_num) { this.follow_me_num = follow_me_num; return this; }
    public Builder unread_num(Integer unread_num) { this.unread_num = unread_num; return this; }
    public Builder avatar(String avatar) { this.avatar = avatar; return this; }
    /**
     * from_uid, from_uname and from_avatar are kept apart from user_id, nickname and avatar; each
     * setter changes only its own field.
     */
    public Builder from_uid(Long from_uid) { this.from_uid = from_uid; return this; }
    public Builder from_uname(String from_uname) { this.from_uname = from_uname; return this; }
    public Builder from_avatar(String from_avatar) { this.from_avatar = from_avatar; return this; }
    public Builder zan_num(Integer zan_num) { this.zan_num = zan_num; return this; }
    public Builder cai_num(Integer cai_num) { this.cai_num = cai_num; return this; }
    public Builder zan_me_num(Integer zan_me_num) { this.zan_me_num = zan_me_num; return this; }
    public Builder system_msg_num(Integer system_msg_num) { this.system_msg_num = system_msg_num; return this; }

    @Override
    public DataRes build() {
      // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
      return build(true);
    }

    /**
     * Passing false skips the defaults, so the result may hold nulls.
     */
    public DataRes build(boolean skipValidityCheck) {
      return new DataRes(this, skipValidityCheck);
    }
  }
}
