/*
 * Binds a list of AlbumInfo entries to rows of a pop-up album list. Each row shows the album name,
 * its image count and a square thumbnail of its last image, loaded through Fresco. setAlbums
 * supplies the data and the id of the album to highlight, and getView reads both on every bind. A
 * null list or an out-of-range position is treated as empty rather than throwing.
 */
package com.ralnevio.album;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.next.tieba.data.image.AlbumInfo;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

/**
 * 相册列表 列表适配器
 */
public class AlbumListAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumInfo> albums;
    /**
     * Compared with each album's id in getView. The matching row gets the darker background, and a
     * null or unmatched value highlights no row.
     */
    private String selectedAlbumId;
    /**
     * Edge in pixels of the decoded thumbnail, used for both its width and height.
     */
    private int thumbnailSize;

    /**
     * 相册列表 列表适配器的构造函数
     */
    public AlbumListAdapter(Context context) {
        this.context = context;

        // getDimension returns ds82 already converted to pixels as a float, and the cast truncates
        // it, so 81.9 becomes 81.
        thumbnailSize = (int) context.getResources().getDimension(R.dimen.ds82);
    }

    /**
     * 传递数据
     */
    public void setAlbums(List<AlbumInfo> albums, String selectedAlbumId) {
        // Only stores the references and does not call notifyDataSetChanged, so an attached list
        // redraws only when the caller triggers that.
        this.albums = albums;
        this.selectedAlbumId = selectedAlbumId;
    }

    /**
     * 得到相册数量
     */
    @Override
    public int getCount() {
        return albums != null ? albums.size() : 0;
    }

    /**
     * 得到选定位置的相册
     */
    public AlbumInfo getAlbum(int position) {
        AlbumInfo albumInfo = null;
        // Returns null for a null list or a position outside 0 to size-1, and getView then leaves
        // the row unbound.
        if ((albums != null) && (position >= 0) && (position < albums.size())) {
            albumInfo = albums.get(position);
        }
        return albumInfo;
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 刷新View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder albumViewHolder;
        // The holder lives in the view tag, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.album_popwindow_item_view, parent, false);
            albumViewHolder = new AlbumViewHolder();
            albumViewHolder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.th_last_image);
            albumViewHolder.albumName = (TextView) convertView.findViewById(R.id.th_album_name);
            albumViewHolder.albumCount = (TextView) convertView.findViewById(R.id.th_album_num);
            convertView.setTag(albumViewHolder);
        } else {
            albumViewHolder = (AlbumViewHolder) convertView.getTag();
        }

        AlbumInfo album = getAlbum(position);
        if (album != null) {
            albumViewHolder.albumName.setText(album.getAlbumName());
            albumViewHolder.albumCount.setText(String.valueOf(album.getImageCount()));
            String id = album.getAlbumId();
            // The background is set in both branches because a recycled row may still carry
            // another album's highlight.
            if (!TextUtils.isEmpty(id) && id.equals(selectedAlbumId)) {
                convertView.setBackgroundResource(R.color.color_E3E3E3);
            } else {
                convertView.setBackgroundResource(R.color.white_alpha90);
            }

            ImageFileInfo imageFileInfo = album.getLastImage();
            if (imageFileInfo != null && !TextUtils.isEmpty(imageFileInfo.getFilePath())) {
                // Decodes the local file downscaled to about thumbnailSize square and rotated by
                // its EXIF orientation.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageFileInfo.getFilePath()))).
                        setResizeOptions(new ResizeOptions(thumbnailSize, thumbnailSize)).
                        setAutoRotateEnabled(true).
                        build();
                // Passing the old controller lets Fresco reuse it for the recycled view.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().
                        setOldController(albumViewHolder.thumbnail.getController()).setImageRequest(imageRequest).build();
                albumViewHolder.thumbnail.setController(controller);
            }
        }

        return convertView;
    }

    /**
     * 处理相册选择Item的容器
     */
    private class AlbumViewHolder {
        SimpleDraweeView thumbnail;
        TextView albumName;
        TextView albumCount;
    }
}
