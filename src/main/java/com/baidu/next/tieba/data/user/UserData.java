/*
 * Holds one user's profile and relation data as a plain bean with getters and setters, and moves
 * it between Android components through Parcelable. writeToParcel and the Parcel constructor walk
 * the sixteen fields in one fixed order, and CREATOR calls that constructor when the system
 * rebuilds an object. As an IAdapterData it reports the shared TYPE id. Flags such as is_followed
 * and group_owner are stored as ints and read as booleans by comparing them with 1.
 */
package com.baidu.next.tieba.data.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.widget.ListView.IAdapterData;

public class UserData extends OrmObject implements Parcelable, IAdapterData {
    /**
     * Generated once when the class loads and shared by every instance, so all UserData objects
     * report the same type id through getType.
     */
    public static final BdUniqueId TYPE = BdUniqueId.gen();
    /**
     * Equals the int default, so a freshly built UserData with no user_type set already holds this
     * value.
     */
    public static final int USER_TYPE_NORMAL = 0;

    private String user_id;
    private String user_name;
    private long follow_num;
    private long fan_num;
    /**
     * Stored as an int flag; only the value 1 counts as followed in Is_followed.
     */
    private int is_followed;
    private String avatar;
    private String recommend_reason;
    private String nickname;
    private String intro;
    private String mark;
    private String user_url;
    private int gender;
    private int user_type;
    private int user_status;
    private int user_relation;
    private int group_owner;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(long follow_num) {
        this.follow_num = follow_num;
    }

    public long getFan_num() {
        return fan_num;
    }

    public void setFan_num(long fan_num) {
        this.fan_num = fan_num;
    }

    /**
     * Maps the raw flag to a boolean by exact match with 1: 1 gives true, while 0, 2 or -1 all
     * give false. getIs_followed returns the raw int when the other values matter.
     */
    public boolean Is_followed() {
        return is_followed == 1 ? true : false;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRecommend_reason() {
        return recommend_reason;
    }

    public void setRecommend_reason(String recommend_reason) {
        this.recommend_reason = recommend_reason;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getUser_url() {
        return user_url;
    }

    public void setUser_url(String user_url) {
        this.user_url = user_url;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public int getUser_relation() {
        return user_relation;
    }

    public void setUser_relation(int user_relation) {
        this.user_relation = user_relation;
    }


    public int getGroup_owner() {
        return group_owner;
    }

    public void setGroup_owner(int group_owner) {
        this.group_owner = group_owner;
    }

    /**
     * 是否为群主
     */
    public boolean isGroupOwner() {
        // Same exact-match rule as Is_followed: only a group_owner of exactly 1 yields true.
        return group_owner == 1 ? true : false;
    }

    @Override
    public BdUniqueId getType() {
        return TYPE;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the Parcelable content flags are zero.
        return 0;
    }

    /**
     * Leaves every field at its default: null strings and zero counts and flags, including
     * user_type at USER_TYPE_NORMAL.
     */
    public UserData() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here is the wire format: the Parcel constructor must read the same types
        // in the same sequence, so adding, removing or moving a field needs the matching change
        // there, or later fields are read from the wrong positions. Null strings survive, because
        // Parcel writes a marker that readString turns back into null.
        dest.writeString(this.user_id);
        dest.writeString(this.user_name);
        dest.writeLong(this.follow_num);
        dest.writeLong(this.fan_num);
        dest.writeInt(this.is_followed);
        dest.writeString(this.avatar);
        dest.writeString(this.recommend_reason);
        dest.writeString(this.nickname);
        dest.writeString(this.intro);
        dest.writeString(this.mark);
        dest.writeInt(this.gender);
        dest.writeInt(this.user_type);
        dest.writeString(this.user_url);
        dest.writeInt(this.user_status);
        dest.writeInt(this.user_relation);
        dest.writeInt(this.group_owner);

    }

    public UserData(Parcel in) {
        // Reads back in exactly the order writeToParcel used. For example, the third and fourth
        // values are the two longs follow_num and fan_num, and swapping a readInt for a readString
        // would shift every later field.
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.follow_num = in.readLong();
        this.fan_num = in.readLong();
        this.is_followed = in.readInt();
        this.avatar = in.readString();
        this.recommend_reason = in.readString();
        this.nickname = in.readString();
        this.intro = in.readString();
        this.mark = in.readString();
        this.gender = in.readInt();
        this.user_type = in.readInt();
        this.user_url = in.readString();
        this.user_status = in.readInt();
        this.user_relation = in.readInt();
        this.group_owner = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild UserData from a Parcel; createFromParcel
     * goes through createUserData to the Parcel constructor.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return createUserData(source);
        }

        public UserData createUserData(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills.
            return newUserDataArray(size);
        }

        public UserData[] newUserDataArray(int size) {
            return new UserData[size];
        }
    };


}
