/*
 * Carries one video's source, cover, length, size and caption: parseJson builds it from server
 * JSON, and the Parcelable methods write and read the same six fields in a fixed order so the
 * object can pass between screens.
 */
package com.baidu.next.tieba.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

import org.json.JSONObject;

/**
 * 视频数据: one element of a reply's media.video list, or element 0 of a group topic's video
 * array. duration is in seconds. Parcelable because it rides in an Intent extra.
 */
public class VideoData extends OrmObject implements Parcelable {

    private String source_url;
    private String cover_url;
    private int duration;
    private int width;
    private int height;
    private String description;

    /**
     * Public no-argument constructor, used by parseJson.
     */
    public VideoData() {
    }

    public static VideoData parseJson(JSONObject json) {
        VideoData video = new VideoData();
        // A null object leaves the three strings null and the three numbers 0.
        if (json != null) {
            // optString gives "" for a missing key, so a parsed video has non-null strings.
            video.source_url = json.optString("source_url");
            video.cover_url = json.optString("cover_url");
            // optInt returns 0 for a missing or non-numeric duration.
            video.duration = json.optInt("duration");
            video.width = json.optInt("width");
            video.height = json.optInt("height");
            video.description = json.optString("description");
        }
        return video;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public int getDuration() {
        return duration;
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

    // Field order here must match VideoData(Parcel).
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source_url);
        dest.writeString(cover_url);
        dest.writeInt(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(description);
    }

    /**
     * Reads in the order the fields were written: two strings, three ints, then one string. Any
     * mismatch would shift the later values.
     */
    protected VideoData(Parcel in) {
        source_url = in.readString();
        cover_url = in.readString();
        duration = in.readInt();
        width = in.readInt();
        height = in.readInt();
        description = in.readString();
    }

    /**
     * Android rebuilds a VideoData from a Parcel through this static field named CREATOR.
     */
    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel source) {
            return new VideoData(source);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };
}
