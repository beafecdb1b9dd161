/*
 * Builds a drop-down list of albums from an inflated layout and wraps it in a focusable,
 * full-width PopupWindow. A tap closes the popup and then reports the tapped album to a single
 * listener. The caller fills the list with setData, sets the listener, then calls show with the
 * view the list should hang under. The adapter is created once and refilled on each setData.
 */
package com.ralnevio.v4.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.image.AlbumInfo;
import com.baidu.next.tieba.image.SelectImageActivity;
import com.ralnevio.album.AlbumListAdapter;

import java.util.List;

/**
 * The album list that drops down under the picker's title; a tap picks an album and closes it.
 */
public class AlbumPopup {

    public interface AlbumSelectListener {
        void onAlbumSelected(int position, AlbumInfo albumInfo);
    }

    private PopupWindow popupWindow;
    private AlbumListAdapter adapter;
    private AlbumSelectListener albumSelectListener;

    public AlbumPopup(SelectImageActivity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.album_popwindow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.album_popup_list);
        adapter = new AlbumListAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the listener runs. popupWindow is assigned later in
                // the constructor, but no tap can arrive before then, so it is set by this point.
                popupWindow.dismiss();
                if (albumSelectListener != null) {
                    albumSelectListener.onAlbumSelected(position, adapter.getAlbum(position));
                }
            }
        });
        // The last argument makes the popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the list close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void setData(List<AlbumInfo> albums, String currentAlbumId) {
        adapter.setAlbums(albums, currentAlbumId);
        // Without this notification the list keeps drawing the previous albums.
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void setAlbumSelectListener(AlbumSelectListener albumSelectListener) {
        this.albumSelectListener = albumSelectListener;
    }
}
