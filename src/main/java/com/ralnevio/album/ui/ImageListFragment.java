/*
 * Shows the device's images in a grid, one album at a time, and switches albums through a popup
 * opened from the title. The first load shows a screen of empty placeholders while AlbumLoader
 * fetches album "-1" (all images). That load stores the full image list, with a "-2" entry at
 * position 0, and the album list, with an "all" album prepended, in the SelectionState shared with
 * ImageBrowseFragment. Picking another album filters the stored full list instead of loading
 * again. A tap on a picture hands its position to the browse page through
 * SelectionState.setCurrentIndex. A tap on a check box selects or unselects through the activity,
 * and the camera cell starts a capture if the selection limit allows it.
 */
package com.ralnevio.album.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.data.image.AlbumInfo;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.image.SelectImageActivity;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.widget.ToastUtils;
import com.baidu.next.tieba.widget.NavigationBar;
import com.ralnevio.album.ImageGridAdapter;
import com.ralnevio.v4.album.AlbumCallback;
import com.ralnevio.v4.album.AlbumListCallback;
import com.ralnevio.v4.album.AlbumLoader;
import com.ralnevio.v4.album.CameraClickListener;
import com.ralnevio.v4.album.ImageClickListener;
import com.ralnevio.v4.album.ImageSelectListener;
import com.ralnevio.v4.album.SelectionState;
import com.ralnevio.v4.popup.AlbumPopup;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends BaseFragment {
    private RelativeLayout rootLayout;
    private NavigationBar navigationBar;
    private View backButtonView;
    private ImageView backIcon;
    private View titleLayout;
    private TextView titleView;
    private GridView gridView;

    private SelectImageActivity activity;
    private ImageGridAdapter imageListAdapter;
    private SelectionState selectionState;

    /**
     * Lists the albums kept in selectionState; its select listener switches what the grid shows.
     */
    private AlbumPopup albumPopup;
    private AlbumLoader albumLoader;
    /**
     * True between onPause and onResume; while it is set, refreshIfVisible loads nothing.
     */
    private boolean paused;

    /**
     * Lifecycle method invoked when the fragment is being created.
     * @param bundle Bundle
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.activity = (SelectImageActivity) getActivity();
        this.selectionState = this.activity.getSelectionState();
        this.albumPopup = new AlbumPopup(this.activity);
        // Starts on album "-1". The first grid then matches the first load, and the browse page
        // applies its header offset.
        this.selectionState.setCurrentAlbumId("-1");
        this.albumLoader = new AlbumLoader(this.activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_list, null);
        initViews(view);
        
        return view;
    }

    private void initViews(View v) {
        this.rootLayout = (RelativeLayout) v.findViewById(R.id.album_image_list_root);
        this.navigationBar = (NavigationBar) v.findViewById(R.id.view_navigation_bar);
        this.backButtonView = this.navigationBar.addSystemButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON, this.activity);
        this.backIcon = (ImageView) this.backButtonView.findViewById(R.id.widget_navi_back_button);
        this.backIcon.setImageResource(R.drawable.nav_back_black_selector);
        
        this.navigationBar.getBottomLine().setBackgroundColor(this.getResources().getColor(R.color.cp_bg_line_b));
        this.navigationBar.getControlContainer(NavigationBar.ControlAlign.HORIZONTAL_CENTER).setGravity(Gravity.CENTER);
        this.titleLayout = this.navigationBar.addCustomLayout(NavigationBar.ControlAlign.HORIZONTAL_CENTER, R.layout.album_image_title_layout, null);
        titleLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.ds54), 0, 0, 0);
        this.titleView = (TextView) this.titleLayout.findViewById(R.id.navigationTitle_frs);

        TextView rightBtn = new TextView(this.activity);
        rightBtn.setText(getResources().getString(R.string.image_next));
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize32));
        
        rightBtn.setTextColor(getResources().getColorStateList(R.color.s_color_image_next));
        rightBtn.setClickable(false);
        
        if ("from_topic_detail_image".equals(this.activity.getFrom())) {
            rightBtn.setVisibility(View.INVISIBLE);
        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
        
        this.navigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, rightBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        this.gridView = (GridView) v.findViewById(R.id.gv_image_list);
        // The adapter is given the shared state, so it can read the current selection directly.
        this.imageListAdapter = new ImageGridAdapter(this.activity, this.selectionState);
        this.gridView.setAdapter(this.imageListAdapter);
        // A transparent selector hides the grid's default press highlight.
        this.gridView.setSelector(R.color.transparent);

        // Returns whether the activity accepted the change. Only a select can complete the
        // selection, so finishSelection is checked in that branch alone.
        ImageSelectListener imageSelectListener = new ImageSelectListener() {
            @Override
            public boolean onImageSelect(int position , ImageFileInfo info , boolean shouldSelect) {
                boolean result;
                if (shouldSelect) {
                    result = ImageListFragment.this.activity.selectImage(info);
                    if (ImageListFragment.this.selectionState.shouldFinishSelection()) {
                        ImageListFragment.this.activity.finishSelection();
                    }
                } else {
                    result = ImageListFragment.this.activity.unselectImage(info);
                }
                return result;
            }
        };

        ImageClickListener imageClickListener = new ImageClickListener() {
            @Override
            public void onImageClick(int position , ImageFileInfo info) {
                // The position includes the header. After showPage(1),
                // ImageBrowseFragment.initPager reads it and turns it into a pager page.
                ImageListFragment.this.selectionState.setCurrentIndex(position);
                ImageListFragment.this.activity.showPage(1);
            }
        };

        CameraClickListener cameraClickListener = new CameraClickListener() {
            @Override
            public void onCameraClick(int position , ImageFileInfo info) {
                // A capture is allowed below the limit, or whenever the activity ignores it: with
                // a maximum of 9, 8 selected allows a photo and 9 shows the toast. A file name
                // from the current time in milliseconds is set only when the state asks for one.
                int maxCount = ImageListFragment.this.selectionState.getMaxCount();
                if (ImageListFragment.this.selectionState.getSelectedCount() < maxCount || ImageListFragment.this.activity.ignoreMaxCount()) {
                    if (ImageListFragment.this.selectionState.needCameraFileName()) {
                        ImageListFragment.this.selectionState.setCameraFileName(String.valueOf(System.currentTimeMillis()) + ".jpg");
                    }
                    String path = ImageListFragment.this.selectionState.getCameraFileName();
                    ImageListFragment.this.activity.takePhoto(path);
                } else {
                    ToastUtils.showToast(BaseApplication.getInst(), String.format(ImageListFragment.this.getPageContext().getString(R.string.editor_mutiiamge_max), maxCount), 0);
                }
            }
        };

        View.OnClickListener titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is refilled on each open, so it shows the latest stored album list,
                // including one refreshed by loadAlbumList, and the current album id.
                ImageListFragment.this.albumPopup.setData(ImageListFragment.this.selectionState.getAlbumList(), ImageListFragment.this.selectionState.getCurrentAlbumId());
                ImageListFragment.this.albumPopup.show(ImageListFragment.this.navigationBar);
            }
        };

        AlbumPopup.AlbumSelectListener albumSelectListener = new AlbumPopup.AlbumSelectListener() {
            @Override
            public void onAlbumSelected(int position , AlbumInfo albumInfo) {
                String currentAlbumId = albumInfo.getAlbumId(); 
                String albumName = albumInfo.getName();
                // An empty id, or the album already shown, is ignored, so picking the same album
                // again does not rebuild the grid.
                if (TextUtils.isEmpty(currentAlbumId) || currentAlbumId.equals(ImageListFragment.this.selectionState.getCurrentAlbumId())) {
                    return;
                }
                //得到全量
                List<ImageFileInfo> allImageList = ImageListFragment.this.selectionState.getAllImages();
                //过滤需要显示的数据
                List<ImageFileInfo> showList;
                boolean shutdown;
                // Album "-1" reuses the full list, header included. Any other album gets a new
                // list of the entries whose album id matches, in the full list's order.
                if (currentAlbumId.equals("-1")) {
                    shutdown = true;
                    showList = allImageList;
                } else {
                    shutdown = false;
                    showList = new ArrayList<ImageFileInfo>();
                    for (ImageFileInfo mImageInfo : allImageList) {
                        if (currentAlbumId.equals(mImageInfo.getAlbumId())) {
                            showList.add(mImageInfo);
                        }
                    }
                }
                // The list and the album id are stored before the grid is updated, so the browse
                // page and the popup see the new album.
                ImageListFragment.this.selectionState.setCurrentImages(showList);
                //替换当前显示列表
                ImageListFragment.this.selectionState.setCurrentAlbumId(currentAlbumId);
                ImageListFragment.this.updateImageList(showList,shutdown);
                //更新标题
                ImageListFragment.this.titleView.setText(albumName);
            }
        };

        this.titleLayout.setOnClickListener(titleClickListener);
        this.albumPopup.setAlbumSelectListener(albumSelectListener);
        this.imageListAdapter.setSelectListener(imageSelectListener);
        this.imageListAdapter.setImageClickListener(imageClickListener);
        this.imageListAdapter.setCameraClickListener(cameraClickListener);

        this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view , int firstVisibleItem , int visibleItemCount , int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view , int scrollState) {
                // Loading pauses only during a fling and resumes when the grid stops or is
                // dragged, so cells that fly past do not start fetches.
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    FrescoLoader.resumeLoading();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    FrescoLoader.resumeLoading();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    FrescoLoader.pauseLoading();
                    break;
                default:
                    break;
                }

            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so that refreshIfVisible's check passes.
        this.paused = false;
        if(this.isShow()){
            this.refreshIfVisible();
        }
    }
    
    private void loadInitialData() {
        if (this.selectionState == null && this.activity != null) {
            this.selectionState = this.activity.getSelectionState();
        }
        // Loads only while no full list is stored, so later resumes keep the loaded grid. The
        // placeholders fill the grid until the album load returns.
        if (this.selectionState != null && this.selectionState.getAllImages() == null) {
            this.updateImageList(this.createPlaceholderList(),true);
            this.loadAlbum("-1");
        }
    }
    
    private List<ImageFileInfo> createPlaceholderList(){
        List<ImageFileInfo> list = new ArrayList<ImageFileInfo>();
        // Twenty empty entries plus the header at position 0 give 21 cells, the same layout the
        // real all-images list uses.
        int count = 20;
        for (int i = 0; i < count; i++) {
            list.add(new ImageFileInfo());
        }
        // 列表头部的"-2"条目
        ImageFileInfo tabImgInfo = new ImageFileInfo();
        tabImgInfo.setAlbumnId("-2");
        list.add(0, tabImgInfo);
        return list;
    }
    
    /**
     * An empty id is ignored. albumId is final so the callback can tell whether it answers the
     * all-images request.
     */
    private void loadAlbum(final String albumId){
        if(!TextUtils.isEmpty(albumId)){
            this.albumLoader.loadAlbum(albumId, new AlbumCallback() {
                @Override
                public void onLoadStart() {
                    
                }
                @Override
                public void onLoadFinished(List<AlbumInfo> albumList, List<ImageFileInfo> imageList, String albumName) {
                    boolean shutdown;
                    // The loader's list is copied, so inserting the header changes only the copy.
                    List<ImageFileInfo> copyList = new ArrayList<ImageFileInfo>();
                    copyList.addAll(imageList);
                    //对应相册加载
                    if (albumId.equals("-1")) {
                        shutdown = true;
                        List<AlbumInfo> copyAlbumList = new ArrayList<AlbumInfo>();
                        copyAlbumList.addAll(albumList);
                        // The "all" album takes the picture count before the header is added (120
                        // pictures give "120") and, when there is one, the first picture as its
                        // cover.
                        AlbumInfo albumInfo = new AlbumInfo();
                        albumInfo.setAlbumId("-1");
                        String allAlbumName = activity.getPageContext().getString(R.string.write_album_all);
                        albumInfo.setName(allAlbumName);
                        albumInfo.setCount(String.valueOf(copyList.size()));
                        if (copyList.size() > 0) {
                            albumInfo.setCoverImage(copyList.get(0));
                        }
                        copyAlbumList.add(0, albumInfo);
                        // 列表头部的"-2"条目
                        ImageFileInfo tabImgInfo = new ImageFileInfo();
                        tabImgInfo.setAlbumnId("-2");
                        copyList.add(0, tabImgInfo);
                        
                        titleView.setText(allAlbumName);
                        
                        selectionState.setAlbumList(copyAlbumList);
                        // Only the all-images load stores the full list, which later album
                        // switches filter.
                        selectionState.setAllImages(copyList);
                    }else{
                        // For other albums the title comes from the loader. The album list is
                        // fetched separately, since this callback's albumList goes unused on this
                        // path.
                        shutdown = false;
                        //请求一次相册列表
                        titleView.setText(albumName);
                        loadAlbumList();
                    }
                    // Both paths end here. shutdown is true only for the all-images list, the one
                    // that carries the header.
                    updateImageList(copyList,shutdown);
                }
            });
        }
    }
    
    /**
     * Replaces the stored album list; the popup reads it the next time it opens.
     */
    private void loadAlbumList(){
        this.albumLoader.loadAlbumList(new AlbumListCallback(){
            @Override
            public void onListLoadStart() {
                
            }
            @Override
            public void onListLoaded(List<AlbumInfo> albumList) {
                //REFRESH相册列表
                selectionState.setAlbumList(albumList);
            }
        });
    }
    
    private void updateImageList(List<ImageFileInfo> imageList,boolean shutdown) {
        if (this.imageListAdapter != null) {
            // The list is stored in the shared state only when an adapter exists, so the browse
            // page reads the same list the grid shows.
            this.selectionState.setCurrentImages(imageList);
            
            this.imageListAdapter.setImages(imageList,shutdown);
            
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.albumLoader != null) {
            // Asks the loader to cancel its pending work when the fragment is destroyed.
            this.albumLoader.cancel();
        }
    }
    
    public View getBackButtonView(){
        return this.backButtonView;
    }
    /**
     * 更新指定位置的Selection图标（仅当该位置可见时）
     * @param position int 索引
     */
    public void updateItemSelection(int position , boolean shouldSelect){
        if(this.gridView == null){
            return;
        }
        // GridView keeps children only for visible cells, so the child index is position minus the
        // first visible position: with 12 to 23 visible, position 15 is child 3. Positions outside
        // that range change nothing.
        int first = this.gridView.getFirstVisiblePosition();
        int last = this.gridView.getLastVisiblePosition();
        if(position < first || position > last){
            return;
        }
        View view = this.gridView.getChildAt(position-first);
        if(view != null){
            view.invalidate();
            ImageView icon = (ImageView)view.findViewById(R.id.select_icon);
            // The background of the select icon is what changes, not its source image.
            if(shouldSelect){
                icon.setBackgroundResource(R.drawable.icn_post_photo_s);
            }else{
                icon.setBackgroundResource(R.drawable.icn_post_photo_n);
            }
        }
    }
    
    /**
     * 更新指定图片的Selection图标
     */
    public void updateSelectionForImage(ImageFileInfo imageInfo, boolean selected){
        if(imageInfo == null || this.imageListAdapter == null){
            return;
        }
        // If indexOf gives a negative value, that value falls below any first visible position, so
        // updateItemSelection returns without changes.
        int index = this.imageListAdapter.indexOf(imageInfo);
        this.updateItemSelection(index,selected);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }
    
    private void refreshIfVisible(){
        // Loads only when the fragment is both shown and resumed.
        if(this.isHidden() || this.paused){
            return;
        }
        this.loadInitialData();
    }
    
    public void notifyAdapterChanged(){
        if(this.imageListAdapter != null){
            // Rebinds every grid cell from the adapter's current data.
            this.imageListAdapter.notifyDataSetChanged();
        }
    }
}
