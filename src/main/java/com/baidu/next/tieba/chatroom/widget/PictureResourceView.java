/*
 * Shows a topic's picture with its digest text and an optional resource card, and turns taps on
 * the card's cover or title into a WebViewActivityConfig message. bind stores the topic, sizes the
 * picture through adjustPictureLayout, then loads the image and fills the card; onClick reads the
 * stored topic. Picture height is the screen width scaled by the image's aspect ratio. When the
 * picture is taller than the room left for it, it is cropped and the overlay is pinned to the
 * bottom; otherwise the overlay sits just below it.
 */
package com.baidu.next.tieba.chatroom.widget;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.data.feed.PicData;
import com.baidu.next.tieba.util.DisplayUtil;
import com.baidu.next.tieba.util.FrescoLoader;
import com.ralnevio.v4.group.TopicInfo;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PictureResourceView extends FrameLayout implements View.OnClickListener{
	private SimpleDraweeView picture;
	private View resourceLayout;
	private TextView digestText;

	private View yunpanCard;
	private SimpleDraweeView yunpanCover;
	private TextView yunpanText;

	private TopicInfo feedItem;

	public PictureResourceView(Context context) {
		super(context);
		initViews();
	}

	public PictureResourceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PictureResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.pic_video_resource_layout, this);

		picture = (SimpleDraweeView) findViewById(R.id.chat_room_wall_pic_innner);
		resourceLayout = findViewById(R.id.resource_layout);
		digestText = (TextView) findViewById(R.id.chat_room_wall_txt_innner);
		yunpanCard = findViewById(R.id.chat_room_resource_yunpan_card);
		yunpanCover = (SimpleDraweeView) findViewById(R.id.chat_room_resource_yunpan_cover);
		yunpanText = (TextView) findViewById(R.id.chat_room_resource_yunpan_text);
	}

	/**
	 * A null topic leaves the view unchanged. The resource card shows only when the topic has a
	 * resource, so a reused view follows the new topic. The digest is hidden here but never
	 * shown again; ResourceView binds only topics that have one.
	 */
	public void bind(TopicInfo topicInfo) {
		if (topicInfo == null) return;

		this.feedItem = topicInfo;

		adjustPictureLayout(topicInfo);
		if (!TextUtils.isEmpty(topicInfo.getDigest())) {
			digestText.setText(topicInfo.getDigest());
		} else {
			digestText.setVisibility(View.GONE);
		}

		// The image loads only when a big URL is present; otherwise the view keeps whatever image
		// it had. The size bound is screen height minus ds100, and setImageURI with the raw URL is
		// used when buildController returns null.
		if (topicInfo.getPic() != null && !TextUtils.isEmpty(topicInfo.getPic().getBig_url())) {
			int maxW = DisplayUtil.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.ds100);
			PipelineDraweeController controller = FrescoLoader.buildController(
					topicInfo.getPic().getBig_url(), DisplayUtil.getScreenWidth(), maxW, picture.getController());
			if (controller != null) {
				picture.setController(controller);
			} else {
				picture.setImageURI(topicInfo.getPic().getBig_url());
			}
		}

		if (topicInfo.getResource() != null) {
			yunpanCard.setVisibility(View.VISIBLE);
			// Without a thumbnail the cover keeps its earlier image.
			if (!TextUtils.isEmpty(topicInfo.getResource().getThumbnail())) {
				Uri uri = Uri.parse(topicInfo.getResource().getThumbnail());
				yunpanCover.setImageURI(uri);
			}

			yunpanText.setText(topicInfo.getResource().getTitle());

			// Cover and title get tap listeners only here, when the topic has a resource.
			yunpanCover.setOnClickListener(this);
			yunpanText.setOnClickListener(this);
		} else {
			yunpanCard.setVisibility(View.GONE);
		}
	}

	private void adjustPictureLayout(TopicInfo topicInfo) {
		// Without a picture the earlier layout params stay as they were.
		if (topicInfo.getPic() == null) return;

		PicData data = topicInfo.getPic();
		// maxW is the height left for the picture: screen height minus ds260, minus ds120 more
		// with a digest and ds160 more with a resource.
		int maxW = DisplayUtil.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.ds260);
		if (!TextUtils.isEmpty(topicInfo.getDigest())) {
			maxW -= getResources().getDimensionPixelSize(R.dimen.ds120);
		}

		if (topicInfo.getResource() != null) {
			maxW -= getResources().getDimensionPixelSize(R.dimen.ds160);
		}

		// For example, a 1000×1500 image on a 1080-px-wide screen gives a ratio of 1.5 and a
		// height of 1620 px.
		float ratio = (1.0f * data.getHeight() / data.getWidth());
		float height = DisplayUtil.getScreenWidth() * ratio;
		FrameLayout.LayoutParams pictureParams = (FrameLayout.LayoutParams) picture.getLayoutParams();
		pictureParams.height = (int) height;
		picture.setLayoutParams(pictureParams);
		// A picture at least maxW tall is cropped around its top centre (focus 0.5, 0), and the
		// overlay is pinned to the bottom with a ds112 margin.
		if (height >= maxW) {
			picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
			PointF point = new PointF(0.5f, 0);
			picture.getHierarchy().setActualImageFocusPoint(point);

			FrameLayout.LayoutParams parmas = (FrameLayout.LayoutParams) resourceLayout.getLayoutParams();
			parmas.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.ds112));
			parmas.gravity = Gravity.BOTTOM;
			resourceLayout.setLayoutParams(parmas);
		} else {
			// A shorter picture is drawn from its top edge, and the overlay's top margin equals
			// the picture height, so it starts right below the image.
			picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);

			FrameLayout.LayoutParams parmas = (FrameLayout.LayoutParams) resourceLayout.getLayoutParams();
			Log.d("PictureResourceView", "image height = " + height);
			parmas.setMargins(0, (int) height, 0, 0);
			parmas.gravity = Gravity.TOP;
			resourceLayout.setLayoutParams(parmas);
		}
	}

	@Override
	public void onClick(View v) {
		// Nothing happens without a resource or a source URL; feedItem is set by bind, which is
		// also where these listeners are attached.
		if (feedItem.getResource() == null || TextUtils.isEmpty(feedItem.getResource().getSource_url())) return;

		WebViewActivityConfig config = new WebViewActivityConfig(getContext(),
				feedItem.getResource().getSource_url(),feedItem.getResource().getTitle());
		// Posts a WebViewActivityConfig for the resource's source URL and title through
		// MessageManager.
		MessageManager.getInstance().sendMessage(new CustomMessage(
				2002001, config));
	}
}
