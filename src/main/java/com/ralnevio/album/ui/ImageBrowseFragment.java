/*
 * Shows the current album's images full screen in a ViewPager and lets the user select or unselect
 * the image on screen with a check icon in the navigation bar. The pager opens at the grid
 * position stored in the SelectionState it shares with the grid fragment through the host
 * activity. onResume calls showContent, and initPager then builds a fresh adapter from that
 * state's current image list and clears the stored position. When the current album id is "-1",
 * the list starts with the "-2" entry that ImageListFragment puts at position 0, so pager page p
 * maps to list position p+1 wherever an image is looked up or the grid is told of a change.
 * Selection changes go through the activity, and a full selection ends the flow via finishIfFull.
 */
package com.ralnevio.album.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseFragment;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.image.SelectImageActivity;
import com.baidu.next.tieba.util.ListUtils;
import com.baidu.next.tieba.widget.NavigationBar;
import com.ralnevio.album.BigImagePagerAdapter;
import com.ralnevio.v4.album.SelectionState;

public class ImageBrowseFragment extends BaseFragment {

    private ViewPager viewPager;
    private ImageView chooseIcon;

    /**
     * Host activity, cast in onCreate. It performs every select or unselect and is told the list
     * position so the grid can redraw that cell.
     */
    private SelectImageActivity activity;
    private BigImagePagerAdapter imageAdapter;
    /**
     * Shared with the grid fragment. It holds the current album id, the image list, the position
     * the grid hands over and the selected set.
     */
    private SelectionState selectionState;
    /**
     * The pager page on screen, without the header offset. It is -1 until initPager or a page
     * change sets it.
     */
    private int currentIndex = -1;
    private NavigationBar navigationBar;
    private ImageView backIcon;
    private View backButton;
    private TextView titleView;

    private View noDataView;

    /**
     * Lifecycle method invoked when the fragment is being created.
     * 
     * @param bundle Bundle
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The cast throws ClassCastException under any other host activity. The state is read here
        // because initViews, which runs later from onCreateView, already consults singleSelect.
        this.activity = (SelectImageActivity) getActivity();
        this.selectionState = this.activity.getSelectionState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_browse, null);
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content is built only when the fragment counts as shown; showContent checks isHidden
        // again.
        if (this.isShow()) {
            this.showContent();
        }
    }

    /**
     * Indicates to the fragment that the hidden state has been changed. The
     * adapter's images are released when the fragment is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // While hidden, the adapter's image list is cleared. The next initPager builds a new
        // adapter, so nothing is restored here.
        if (hidden && this.imageAdapter != null) {
            this.imageAdapter.setImages(null);
        }

    }

    // 如果相应图片没有选中，则选中
    private void selectCurrentImageIfNeeded() {
        // Used only in single-select mode, where looking at an image selects it. For example, in
        // album "-1" page 0 reads list entry 1, which skips the header. The boolean from
        // selectImage is ignored, so a refused select leaves the icon as the caller set it.
        ImageFileInfo imageFileInfo = "-1".equals(this.selectionState.getCurrentAlbumId()) ? this.imageAdapter.getImage(this.currentIndex + 1)
                : this.imageAdapter.getImage(this.currentIndex);
        if (!this.selectionState.isSelected(imageFileInfo)) {
            this.activity.selectImage(imageFileInfo);
        }
    }

    private void initViews(View v) {
        navigationBar = (NavigationBar) v.findViewById(R.id.navigation_bar);

        // The activity handles the back click, and getBackButton exposes this view.
        backButton = navigationBar.addSystemButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON, activity);
        backIcon = (ImageView) backButton.findViewById(R.id.widget_navi_back_button);
        backIcon.setImageResource(R.drawable.nav_back_black_selector);

        // The title starts empty; updateTitle fills it once the image list is known.
        titleView = navigationBar.setTitleText("");

        View rightView = LayoutInflater.from(getContext()).inflate(R.layout.album_big_image_choose, null);
        chooseIcon = (ImageView) rightView.findViewById(R.id.img_choose);
        // In single-select mode the icon is hidden, since paging selects automatically. INVISIBLE
        // keeps the icon's space in the bar.
        if (this.selectionState.singleSelect) {
            chooseIcon.setVisibility(View.INVISIBLE);
        }

        navigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, rightView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before initPager has built an adapter, or after the fragment has
                // left its activity, are ignored.
                if (ImageBrowseFragment.this.imageAdapter == null || ImageBrowseFragment.this.selectionState == null
                        || ImageBrowseFragment.this.getActivity() == null) {
                    return;
                }
                ImageFileInfo imageFileInfo = "-1".equals(ImageBrowseFragment.this.selectionState.getCurrentAlbumId()) ? ImageBrowseFragment.this.imageAdapter
                        .getImage(ImageBrowseFragment.this.currentIndex + 1)
                        : ImageBrowseFragment.this.imageAdapter.getImage(ImageBrowseFragment.this.currentIndex);
                // The icon and the grid change only if the activity accepts the change. The grid
                // is told the list position, so album "-1" passes currentIndex+1 to skip the
                // header.
                if (ImageBrowseFragment.this.selectionState.isSelected(imageFileInfo)) {
                    if (ImageBrowseFragment.this.activity.unselectImage(imageFileInfo)) {
                        ImageBrowseFragment.this.setCheckState(chooseIcon, false);
                        if ("-1".equals(ImageBrowseFragment.this.selectionState.getCurrentAlbumId())) {
                            ImageBrowseFragment.this.activity.updateListSelection(ImageBrowseFragment.this.currentIndex + 1, false);

                        } else {
                            ImageBrowseFragment.this.activity.updateListSelection(ImageBrowseFragment.this.currentIndex, false);
                        }
                    }
                } else {
                    if (ImageBrowseFragment.this.activity.selectImage(imageFileInfo)) {
                        ImageBrowseFragment.this.setCheckState(chooseIcon, true);
                        if ("-1".equals(ImageBrowseFragment.this.selectionState.getCurrentAlbumId())) {
                            ImageBrowseFragment.this.activity.updateListSelection(ImageBrowseFragment.this.currentIndex + 1, true);

                        } else {
                            ImageBrowseFragment.this.activity.updateListSelection(ImageBrowseFragment.this.currentIndex, true);
                        }
                        // The pop animation plays only after a successful select, never on
                        // unselect.
                        Animation anim = AnimationUtils.loadAnimation(ImageBrowseFragment.this.activity, R.anim.album_choose_icon);
                        chooseIcon.startAnimation(anim);
                    }
                }
                // This is checked after both branches, so a select that fills the allowed count
                // ends selection at once.
                finishIfFull();
            }
        });

        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // 更新标题
                ImageBrowseFragment.this.currentIndex = index;
                ImageBrowseFragment.this.updateTitle(ImageBrowseFragment.this.currentIndex + 1);

                if (ImageBrowseFragment.this.imageAdapter == null || ImageBrowseFragment.this.selectionState == null) {
                    return;
                }
                // 更新图片选中图标
                ImageFileInfo imageFileInfo = "-1".equals(ImageBrowseFragment.this.selectionState.getCurrentAlbumId()) ? ImageBrowseFragment.this.imageAdapter
                        .getImage(ImageBrowseFragment.this.currentIndex + 1)
                        : ImageBrowseFragment.this.imageAdapter.getImage(ImageBrowseFragment.this.currentIndex);
                boolean selected = ImageBrowseFragment.this.selectionState.isSelected(imageFileInfo);
                setCheckState(chooseIcon, selected);
                if (ImageBrowseFragment.this.selectionState.singleSelect) {
                    ImageBrowseFragment.this.selectCurrentImageIfNeeded();
                }
            }

            @Override
            public void onPageScrolled(int arg0 , float arg1 , int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Shown when there is nothing to browse; showContent hides it again.
        noDataView = v.findViewById(R.id.album_no_data);
    }

    /**
     * 更新当前显示图片的Selection图标（仅当传入的图片是当前显示的图片时）
     */
    public void updateSelectionIcon(ImageFileInfo imageInfo , boolean selected) {
        // Images are matched by file path rather than by object, so a different ImageFileInfo for
        // the same file still updates the icon. A null path on either side leaves the icon
        // untouched.
        if (imageInfo == null || imageInfo.getFilePath() == null) {
            return;
        }
        if (this.imageAdapter == null) {
            return;
        }
        ImageFileInfo currentInfo = "-1".equals(this.selectionState.getCurrentAlbumId()) ? this.imageAdapter.getImage(this.currentIndex + 1)
                : this.imageAdapter.getImage(this.currentIndex);
        if (currentInfo == null || currentInfo.getFilePath() == null) {
            return;
        }
        if (currentInfo.getFilePath().equals(imageInfo.getFilePath())) {
            setCheckState(chooseIcon, selected);
        }
    }

    private void showContent() {
        // A hidden fragment builds nothing. Otherwise the placeholder is swapped for the pager
        // before the pager is filled.
        if (this.isHidden()) {
            return;
        }
        this.noDataView.setVisibility(View.GONE);
        this.viewPager.setVisibility(View.VISIBLE);
        this.initPager();

    }

    private void initPager() {
        // Fetches the state again if it was not set in onCreate.
        if (this.selectionState == null && this.activity != null) {
            this.selectionState = this.activity.getSelectionState();
        }

        if (this.selectionState == null || this.selectionState.getCurrentImages() == null) {
            return;
        }
        // The stored value is a list position. For album "-1" it drops by one to become a pager
        // page, and a negative result stops here without touching the existing adapter.
        this.currentIndex = this.selectionState.getCurrentIndex();
        if ("-1".equals(this.selectionState.getCurrentAlbumId())) {
            this.currentIndex--;
        }
        if (this.currentIndex < 0) {
            return;
        }
        // The index is clamped to the last list position; for example, 30 against a 25-entry list
        // becomes 24.
        if (this.currentIndex > this.selectionState.getCurrentImages().size() - 1) {
            this.currentIndex = this.selectionState.getCurrentImages().size() - 1;
        }
        this.updateTitle(this.currentIndex + 1);

        this.imageAdapter = null;

        // A new adapter is built on each call, so the pages always come from the list read just
        // above.
        this.imageAdapter = new BigImagePagerAdapter(this.activity);
        viewPager.setAdapter(this.imageAdapter);
        // 设置初始图片选中图标
        if (this.selectionState.getCurrentImages() != null && this.selectionState.getCurrentImages().size() > 0) {
            // The first icon state uses the unshifted list position, which already points past the
            // header, so it matches the page set below.
            ImageFileInfo imageFileInfo = ListUtils.getItem(this.selectionState.getCurrentImages(), this.selectionState.getCurrentIndex());
            boolean selected = this.selectionState.isSelected(imageFileInfo);
            setCheckState(chooseIcon, selected);
        }
        this.imageAdapter.setImages(this.selectionState.getCurrentImages());

        int index = this.selectionState.getCurrentIndex();
        if ("-1".equals(this.selectionState.getCurrentAlbumId())) {
            index--;
        }
        // The jump to the start page happens without a scroll animation.
        viewPager.setCurrentItem(index, false);
        if (this.selectionState.singleSelect) {
            this.selectCurrentImageIfNeeded();
        }
        // The handed-over position is used up here. A later resume without a new grid tap then
        // finds a negative index above and keeps the current pager.
        this.selectionState.setCurrentIndex(-1);
    }

    /**
     * The drawable and the content description change together, so accessibility services read the
     * same state the icon shows. A null view is ignored.
     */
    private void setCheckState(ImageView imageView , boolean selected) {

        if (imageView != null) {
            if (selected) {
                imageView.setImageResource(R.drawable.icon_top_photo_s);
                imageView.setContentDescription(getString(R.string.check_box_checked));
            } else {
                imageView.setImageResource(R.drawable.icon_top_photo_cancel);
                imageView.setContentDescription(getString(R.string.check_box_not_checked));
            }
        }

    }

    private void updateTitle(int current) {
        String title;
        // With no image list, the title is left unchanged.
        if (this.selectionState == null || this.selectionState.getCurrentImages() == null) {
            return;
        }
        // The header in album "-1" is not counted: a 21-entry list there gives 20, while any other
        // album uses its list size as is.
        int bigImageCount = "-1".equals(this.selectionState.getCurrentAlbumId()) ? this.selectionState.getCurrentImages().size() - 1 : this.selectionState.getCurrentImages().size();
        title = this.activity.getString(R.string.album_big_image_title, current, bigImageCount);
        title = TextUtils.isEmpty(title) ? "" : title;
        this.titleView.setText(title);

    }

    private void finishIfFull() {
        // Asks the shared state whether the selection is complete and, if so, calls the activity's
        // finishSelection.
        if (this.selectionState.shouldFinishSelection()) {
            this.activity.finishSelection();
        }
    }

    /**
     * Null until onCreateView has run initViews.
     */
    public View getBackButton() {
        return this.backButton;
    }
}
