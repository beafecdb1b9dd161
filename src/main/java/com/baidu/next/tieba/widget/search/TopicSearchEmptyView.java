/*
 * Static factories for the no-result views. Each one builds a vertical column, centred
 * horizontally, with a grey hint placed well below the top. The topic version adds a tappable line
 * that passes the keyword to OnCreateTopicListener. The tag and user versions take a keyword but
 * show only their hint.
 */
package com.baidu.next.tieba.widget.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;

/**
 * The views shown when a search finds nothing. The topic one offers to create a topic named
 * after the keyword.
 */
public class TopicSearchEmptyView {

    public interface OnCreateTopicListener {
        void onCreateTopic(String topicTitle);
    }

    public static View createTopicEmptyView(Context context, final String keyword,
                                            final OnCreateTopicListener listener) {
        LinearLayout layout = createLayout(context, "没有找到相关话题");
        TextView createButton = new TextView(context);
        // The keyword is joined by string concatenation, so a null keyword shows as the text
        // "null".
        createButton.setText("创建话题「" + keyword + "」");
        createButton.setGravity(Gravity.CENTER);
        createButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ds30));
        createButton.setTextColor(context.getResources().getColor(R.color.color_f62792));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.ds24);
        createButton.setPadding(padding, padding, padding, padding);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The keyword is captured when the view is built, so a new search needs a
                    // newly built view.
                    listener.onCreateTopic(keyword);
                }
            }
        });
        layout.addView(createButton);
        return layout;
    }

    public static View createTagEmptyView(Context context, String keyword) {
        return createLayout(context, "没有找到相关标签");
    }

    public static View createUserEmptyView(Context context, String keyword) {
        return createLayout(context, "没有找到相关用户");
    }

    private static LinearLayout createLayout(Context context, String hint) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The large top padding places the hint down the screen; the other sides have no padding.
        layout.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.ds200), 0, 0);
        TextView hintView = new TextView(context);
        hintView.setText(hint);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ds30));
        hintView.setTextColor(context.getResources().getColor(R.color.color_999999));
        layout.addView(hintView);
        return layout;
    }
}
