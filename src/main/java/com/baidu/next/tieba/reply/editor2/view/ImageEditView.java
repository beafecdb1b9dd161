/*
 * An image block in the reply editor: a preview with a small edit field on each side that serves
 * as a caret position before or after the picture. Text typed into either field is moved at once
 * into a new block before or after this one, through the EditorLinearLayout given by setListener,
 * and the field is then cleared, so the side fields stay empty. Backspace in the right field or a
 * tap on the delete control removes the image with removeAndMerge, while backspace in the left
 * field goes to the layout's onBackspace. setImageData reads only the file's dimensions to fit the
 * preview to the screen width, then passes the path to the image loader.
 */
package com.baidu.next.tieba.reply.editor2.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.reply.editor2.EditorLinearLayout;
import com.baidu.next.tieba.reply.view.PreviewSimpleDraweeView;
import com.baidu.next.tieba.util.DisplayUtil;
import com.baidu.next.tieba.util.FrescoLoader;
import com.ralnevio.v4.holder.DataHolder;
import com.ralnevio.v4.input.InputHelper;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;

/**
 * 图片编辑框<br>
 */
public class ImageEditView extends FrameLayout {

	private DataHolder dataHolder = null;
	/** 图片预览 */
	private PreviewSimpleDraweeView previewView = null;
	/** 右编辑框 */
	private EditText rightEditText = null;
	/** 左编辑框 */
	private EditText leftEditText = null;
	/** 当前视图的图片信息 */
	private ImageFileInfo imageInfo;

	private EditorLinearLayout editorLayout = null;

	public EditText getRightEditText() {
		return rightEditText;
	}

	public EditText getLeftEditText() {
		return leftEditText;
	}

	/**
	 * Type code 2 marks image blocks; text blocks return 1 and link blocks 3.
	 */
	public int getType() {
		return 2;
	}

	/**
	 * Returns the info passed to setImageData, which is null until that call.
	 */
	public ImageFileInfo getWriteImageInfo() {
		return imageInfo;
	}

	public ImageEditView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.editor_imaga_editor, this);
		previewView = (PreviewSimpleDraweeView) findViewById(R.id.editor_image);

		rightEditText = (EditText) findViewById(R.id.right_edittext);//右编辑框
		// 布局完成后按高度设置字号
		rightEditText.post(new Runnable() {

			@Override
			public void run() {
				// This runs after layout, when the height is known, and sets the text size in
				// pixels equal to the field height so the caret fills the field.
				rightEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightEditText.getHeight());
			}
		});

		rightEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					// The right field sits after the image, so backspace there deletes the whole
					// image, and the event is consumed.
					editorLayout.removeAndMerge(ImageEditView.this);
					return true;
				}
				return false;
			}
		});
		// 监听一下右边的编辑器
		rightEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field fires this watcher again with empty text, and the emptiness
				// check stops it from inserting again.
				if (!TextUtils.isEmpty(s.toString())) {
					editorLayout.insertAfter(ImageEditView.this, s.toString());
					//  清空编辑框
					rightEditText.setText("");
				}
			}
		});

		leftEditText = (EditText) findViewById(R.id.left_edittext);
		leftEditText.post(new Runnable() {

			@Override
			public void run() {
				leftEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftEditText.getHeight());
			}
		});

		leftEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						// The left field sits before the image, so backspace there is handled by
						// the layout's onBackspace rather than by deleting the image.
						editorLayout.onBackspace(ImageEditView.this);
						return true;
					}
				}
				return false;
			}
		});

		leftEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					// The typed text becomes a new block before the image, and the field is
					// cleared again.
					editorLayout.insertBefore(ImageEditView.this, s.toString());
					leftEditText.setText("");
				}
			}
		});

		findViewById(R.id.editor_image_delete).setOnClickListener(new OnClickListener() {//图片删除组件

			@Override
			public void onClick(View v) {
				editorLayout.removeAndMerge(ImageEditView.this);
			}
		});

		findViewById(R.id.left_click_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the area on either side of the image sends the keyboard to the field on
				// that side.
				InputHelper.showKeyboardAt(getContext(), leftEditText, 0);
			}
		});

		findViewById(R.id.right_click_view).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputHelper.showKeyboardAt(getContext(), rightEditText, 0);
			}
		});

		// On Android, setting even a null click listener makes the view clickable, so taps on the
		// image area are consumed here and do not reach the views behind it.
		findViewById(R.id.image_view_parent).setOnClickListener(null);
	}

	// 将添加的布局的图片信息写入
	public void setImageData(ImageFileInfo imageFileInfo) {
		imageInfo = imageFileInfo;
		if (imageInfo != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 此参数设置为true时，Bitmap里是null，但是有原始图片的大小信息
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageInfo.getFilePath(), options);
			int srcHeight = options.outHeight;
			int srcWidth = options.outWidth;

			// The preview may be at most the screen width minus a ds30 margin on each side.
			int maxWidth = DisplayUtil.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.ds30) * 2;
			int screenWidth = (int) (srcWidth * DisplayUtil.scale);
			int screenHeight = (int) (srcHeight * DisplayUtil.scale);

			// A size of zero, for example when the file cannot be decoded, skips the preview
			// sizing, which also avoids dividing by zero below.
			if (screenWidth == 0 || screenHeight == 0) {
				PipelineDraweeController controller = FrescoLoader.buildController(imageInfo.getFilePath(), screenWidth, screenHeight, previewView.getController());
				previewView.setController(controller);
				return;
			}
			int previewWidth = screenWidth > maxWidth ? maxWidth : screenWidth;
			// The height keeps the aspect ratio, for example a 1500x1000 scaled image with a 1000
			// maximum width gives a 1000 wide preview that is 1000*1000/1500 = 666 high.
			int divHeight = previewWidth * screenHeight / screenWidth;

			previewView.setPreWidth(previewWidth);
			previewView.setPreheight(divHeight);

			PipelineDraweeController controller = FrescoLoader.buildController(imageInfo.getFilePath(), screenWidth, screenHeight, previewView.getController());
			previewView.setController(controller);
		}
	}

	public void setListener(EditorLinearLayout editorLayout) {
		this.editorLayout = editorLayout;
	}

	/**
	 * True as soon as any direct child has focus; the loop stops at the first one found.
	 */
	public boolean hasFocusedChild() {
		boolean b = false;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).hasFocus()) {
				b = true;
				break;
			}
		}
		return b;
	}
}
