/*
 * Supplies the list footer that shows load-more progress or a hint. createView inflates the layout
 * and caches its parts. The show, hide and hint methods then toggle the inner view, the spinner,
 * the text and the padding. The methods that change visibility, text or color use the views cached
 * by createView, so it must run before them.
 */
package com.baidu.next.tieba.widget;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.BdIListPage;

public class LoadMoreView extends BdIListPage {

    /**
     * Top and bottom padding in pixels, read once from a dimension resource; createView and show()
     * apply it, and hide() removes it.
     */
    private int paddingSize;

    private Context context = null;
    private TextView textView = null;
    private ProgressBar progressBar = null;

    private View.OnClickListener clickListener = null;
    private View rootView = null;
    private View moreView;

    public LoadMoreView(Context context){
        this.context = context;
        paddingSize = this.context.getResources().getDimensionPixelSize(R.dimen.ds16);
    }

    /**
     * 创建加载更多View
     */
    @Override
    public View createView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.common_loadmore_layout, null);
        rootView.setPadding(0, paddingSize, 0, paddingSize);
        textView = (TextView) rootView.findViewById(R.id.th_more_text);
        moreView = rootView.findViewById(R.id.th_more_view);

        // The inner view starts hidden until show() or showLoading makes it visible.
        moreView.setVisibility(View.GONE);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progress);

        LinearLayout.LayoutParams param
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        moreView.setLayoutParams(param);

        return rootView;
    }

    /**
     * The view made by createView (null before it).
     */
    public View getView() {
        return rootView;
    }

    /**
     * 隐藏加载更多
     */
    public void hide(){
        // Removing the padding along with the inner view stops the footer from taking extra
        // vertical space.
        moreView.setVisibility(View.GONE);
        rootView.setPadding(0, 0, 0, 0);
    }

    /**
     * 显示加载更多
     */
    public void show(){
        moreView.setVisibility(View.VISIBLE);
        rootView.setPadding(0, paddingSize, 0, paddingSize);
    }

    /**
     * 显示菊花图标和加载文字
     */
    public void showLoading(int resId) {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(resId);
        moreView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏菊花图标并显示提示文字
     */
    public void showHint(int resId) {
        // Unlike showLoading, this leaves the inner view's visibility alone, so a hint set after
        // hide() stays hidden.
        progressBar.setVisibility(View.GONE);
        textView.setText(resId);
    }

    /**
     * 展示提示信息
     */
    public void showPlainHint(int resId) {
        progressBar.setVisibility(View.GONE);
        textView.setText(resId);
    }

    /**
     * 设置点击事件
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick() {
        if(clickListener != null){
            // The listener receives the footer's root view.
            clickListener.onClick(rootView);
        }
    }

    /**
     * 设置加载更多view的背景色
     */
    public void setBackgroundColor(int color){
        rootView.setBackgroundColor(color);
    }
}
