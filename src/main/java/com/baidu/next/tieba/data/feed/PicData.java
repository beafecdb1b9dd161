/*
 * Carries one picture's address, size and caption: parseJson builds it from server JSON, and the
 * Parcelable methods copy the same four fields into and out of a Parcel so the object can pass
 * between screens.
 */
package com.baidu.next.tieba.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import org.json.JSONObject;

/**
 * 图片数据: one element of a reply's media.pic list, or element 0 of a group topic's pic array.
 * Parcelable because it rides in an Intent extra (ChatRoomResourceActivityConfig).
 */
public class PicData extends OrmObject implements Parcelable {

    private String big_url;
    private int width;
    private int height;
    private String description;

    /**
     * Public no-argument constructor, used by parseJson.
     */
    public PicData() {
    }

    public static PicData parseJson(JSONObject json) {
        PicData pic = new PicData();
        // A null object leaves big_url and description null and both sizes 0.
        if (json != null) {
            pic.big_url = json.optString("big_url");
            // optInt returns 0 for a missing or non-numeric width, and the same holds for height
            // below.
            pic.width = json.optInt("width");
            pic.height = json.optInt("height");
            pic.description = json.optString("description");
        }
        return pic;
    }

    public String getBig_url() {
        return big_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Field order here must match PicData(Parcel).
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(big_url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(description);
    }

    /**
     * Reads the fields back in the order they were written: string, int, int, string. A mismatch
     * would shift every later value.
     */
    protected PicData(Parcel in) {
        big_url = in.readString();
        width = in.readInt();
        height = in.readInt();
        description = in.readString();
    }

    /**
     * Android rebuilds a PicData from a Parcel through this static field named CREATOR.
     */
    public static final Parcelable.Creator<PicData> CREATOR = new Parcelable.Creator<PicData>() {
        @Override
        public PicData createFromParcel(Parcel source) {
            return new PicData(source);
        }

        @Override
        public PicData[] newArray(int size) {
            return new PicData[size];
        }
    };
}
