/*
 * Pages through a serialized list of pictures passed in the intent, starting at a given index. A
 * label shows the one-based position against the total. Both the page listener and the first
 * direct call feed the same label update.
 */
package com.baidu.next.tieba.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.baidu.next.tieba.ActivityConfig.BigImageActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.image.ImageData;
import com.ralnevio.album.PreviewPagerAdapter;

import java.util.ArrayList;

/**
 * The big-image viewer (BigImageActivityConfig): pages through the given pictures from the given
 * index, with "n/total" over them. A tap on a picture closes it.
 */
public class BigImageActivity extends BaseActivity<BigImageActivity> {
    private ViewPager viewPager;
    private TextView indexView;
    private PreviewPagerAdapter adapter;
    private ArrayList<ImageData> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        images = (ArrayList<ImageData>) getIntent().getSerializableExtra(BigImageActivityConfig.IMAGE_LIST);
        int index = getIntent().getIntExtra(BigImageActivityConfig.INDEX, 0);

        viewPager = (ViewPager) findViewById(R.id.big_image_pager);
        indexView = (TextView) findViewById(R.id.big_image_index);
        adapter = new PreviewPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // The images go in before setCurrentItem so the pager has pages to move to.
        adapter.setImages(images);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        viewPager.setCurrentItem(index, false);
        // This direct call is needed because setCurrentItem fires no page change when the index is
        // already the current page, as with index 0.
        updateIndex(index);
    }

    private void updateIndex(int position) {
        // position is zero-based, so the second picture of five is shown with the numbers 2 and 5.
        indexView.setText(getString(R.string.album_big_image_title, position + 1, images.size()));
    }
}
