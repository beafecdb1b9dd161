/*
 * Lays out tags as wrapped rows of clickable TextViews, using horizontal LinearLayouts added to
 * this LinearLayout as a simple flow layout. addTags posts its work so the container's measured
 * width is known by the time it runs. Each tag is measured at its natural size, and a new row
 * starts when the next tag would not fit. A tag click reports its TagData to whatever listener is
 * set at click time.
 */
package com.baidu.next.tieba.reply.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.data.feed.TagData;

import java.util.List;

public class LabelParentView extends LinearLayout {

    private int rowWidth = 0;
    private TagClickListener tagClickListener = null;

    public interface TagClickListener {
        void onTagClick(TagData tagData);
    }

    public LabelParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * A null or empty list adds nothing; repeated calls append rows after the existing ones.
     */
    public void addTags(final List<TagData> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                // The usable row width: measured width minus horizontal padding.
                rowWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int width = 0;
                LinearLayout row = newRow();

                for (final TagData data : tags) {
                    TextView labelTv = createTagView(data.getTag_name());
                    //控制换行
                    labelTv.measure(0, 0);
                    // width counts the pixels used in the current row, gaps included. With
                    // rowWidth 600, tags of 250, 250 and 200, and a gap g, the first two share a
                    // row (250 + g + 250), and the third wraps because 500 + g + 200 exceeds 600.
                    if (width + labelTv.getMeasuredWidth() > rowWidth) {
                        row = newRow();
                        ((LayoutParams)row.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.ds6);
                        width = 0;
                    }

                    LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    // Only tags after the first in a row get the left gap, and that gap is added
                    // to width after the fit check.
                    if (row.getChildCount() > 0) {
                        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.ds12);
                        width += getResources().getDimensionPixelSize(R.dimen.ds12);
                    }
                    row.addView(labelTv, params);

                    width += labelTv.getMeasuredWidth();

                    labelTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(tagClickListener != null) {
                                tagClickListener.onTagClick(data);
                            }
                        }
                    });

                }
            }
        });
    }



    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        row.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(row);
        return row;
    }

    /**
     * Text size is given in raw pixels from the ds24 dimension; the horizontal padding is four
     * times the vertical padding.
     */
    private TextView createTagView(String content) {
        TextView labelTv = new TextView(getContext());
        labelTv.setText(content);
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ds24));
        labelTv.setTextColor(getResources().getColor(R.color.cp_cont_b));
        labelTv.setBackgroundResource(R.drawable.replay_label_bg);

        final int ds = getResources().getDimensionPixelSize(R.dimen.ds4);
        labelTv.setPadding(ds * 4, ds, ds * 4, ds);
        return labelTv;
    }
}
