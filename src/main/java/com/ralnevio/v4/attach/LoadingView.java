/*
 * Loading overlay that is placed into a parent through ViewAttacher. It inflates one layout that
 * holds a loading panel and a network-error panel with a refresh button. showLoading and
 * showNetError swap which panel is visible, and tapping refresh goes back to the loading panel
 * before notifying the RefreshListener so the caller can reload.
 */
package com.ralnevio.v4.attach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.next.tieba.R;

public class LoadingView extends ViewAttacher {

	
	private Context context;
	private View loadingLayout;
	private View netLayout;
	private Button refreshButton;
	
	private RefreshListener refreshListener;

	public LoadingView(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.common_loading_layout, null) );
		this.context = context;
		initViews();
	}
	
	
	private void initViews() {
		loadingLayout = childView.findViewById( R.id.loading_layout );
		netLayout = childView.findViewById( R.id.net_layout );
		refreshButton = (Button)childView.findViewById( R.id.btn_refresh );
		// The panel switches first, so the loading state shows even when no listener is set.
		refreshButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				showLoading();
				if( refreshListener != null ) {
					refreshListener.onRefresh();
				}
			}
		});
	}
	
	/**
	 * 显示加载视图，隐藏网络异常提示
	 */
	public void showLoading() {
		loadingLayout.setVisibility( View.VISIBLE );
		netLayout.setVisibility( View.GONE );
	}
	
	/**
	 * 显示网络异常时的提示
	 */
	public void showNetError() {
		loadingLayout.setVisibility( View.GONE );
		netLayout.setVisibility( View.VISIBLE );
	}
	
	
	public void setRefreshListener( RefreshListener refreshListener ) {
		this.refreshListener = refreshListener;
	}
	
	public static interface RefreshListener {
		/**
		 * 重新加载数据
		 */
		public void onRefresh();
	}
	

}
