/*
 * Shows a web page in an in-app WebView, taking the starting title and url from the launching
 * intent and mirroring load progress and page titles into the navigation bar. Titles reported by
 * pages are cached per URL in titleMap so a page's title can be restored when it finishes loading
 * again. Tapping the right-hand icon runs a script that hands the page HTML to
 * InJavaScriptLocalObj.getSource, which stores it in mSource and posts mShareRunnable. That
 * runnable builds a ShareItem from meta tags and the first img tag found in mSource, then sends
 * the share dialog configuration built by openShare.
 */
package com.baidu.next.tieba.browser;

import com.baidu.next.tieba.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.safe.SafeHandler;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.widget.NavigationBar;
import com.ralnevio.v4.share.ShareItem;
import com.ralnevio.v4.shareapi.ShareLoadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * h5格式打开浏览器activity, 进入时需要传入标题以及链接参数
 * 
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Starts as the intent title and is replaced by every title the page reports;
	 * createShareContent uses it as the share title.
	 */
	private String title;
	private String url;
	private TextView nav_center;
	private WebView webView;
	private ProgressBar progressBar;
	private NavigationBar nav_bar;
	/**
	 * 页面url与标题的对应关系
	 */
	private Map<String, String> titleMap = new HashMap<String, String>();

	/**
	 * findSubString returns the text between one of these start markers and the next double quote
	 * (SHARE_END), so only tags written in exactly this form and attribute order are found; for
	 * <meta name="description" content="Hi"> the result is "Hi".
	 */
	private final static String SHARE_CONTENT_START = "<meta name=\"description\" content=\"";
	private final static String SHARE_IMG_START = "<img src=\"";
	private final static String SHARE_URL_START = "<meta name=\"shareurl\" content=\"";
	private final static String SHARE_END = "\"";

	/**
	 * Last HTML passed to getSource; null until the right-hand icon has been tapped at least once.
	 */
	private String mSource;

	private View mBackBtnLayout;
	private ImageView mBackBtnIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		setContentView(R.layout.webview_activity);
		nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		initNavBar();
		// Registered as "local_obj" because the icon's script calls window.local_obj.getSource.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears at any lower value, so each new load shows it
				// again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				WebViewActivity.this.title = title;
				setTitle(title);

				// Keyed by view.getUrl() when the title arrives, while onPageFinished looks it up
				// by its url argument, so a restore happens only when both strings are equal.
				titleMap.put(view.getUrl(), title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				setTitle("加载中...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				view.loadUrl("javascript:window.WEFAN_BRIDGE.('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

				// Replaces the placeholder set in onPageStarted with the title cached for this
				// URL, if one was seen before.
				String savedTitle = titleMap.get(url);
				if (savedTitle != null) {
					setTitle(savedTitle);
				}
			}
		});
		// Loaded only after both clients are set, so progress and title events of the first page
		// are caught.
		webView.loadUrl(url);
	}

	private void setTitle(String title) {
		nav_center.setText(title);
	}

	private void initNavBar() {
		// nav_center must exist before any client callback calls setTitle; onCreate runs this
		// before loadUrl.
		nav_center = nav_bar.setCenterText(title == null ? "加载中..." : title);
		nav_center.setSingleLine();
		nav_center.setEllipsize(TextUtils.TruncateAt.END);
		nav_bar.setBackgroundColor(getResources().getColor(R.color.cp_cont_g));
		mBackBtnLayout = nav_bar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
				NavigationBar.ControlType.BACK_BUTTON);
		mBackBtnIV = (ImageView) mBackBtnLayout
				.findViewById(R.id.widget_navi_back_button);
		mBackBtnIV.setImageResource(R.drawable.nav_back_black_selector);
		nav_bar.getBottomLine().setBackgroundColor(getResources().getColor(R.color.cp_bg_line_b));
		nav_bar.showBottomLine(true);
		
		ImageView more = new ImageView(this);
		more.setImageResource(R.drawable.icon_aback_more_selector);
		nav_bar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, more, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the share flow; the dialog appears only after the page script calls back
				// into getSource.
				webView.loadUrl("javascript:window.local_obj.getSource(document.getElementsByTagName('html')[0].innerHTML);");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first and closes the activity only when no history
		// remains; returning true consumes the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 打开分享对话框
	 * 
	 * @param share
	 */
	public void openShare(final ShareItem share) {
		// Whatever channel id is requested, the listener hands back the already prepared share
		// item.
		ShareDialogConfig config = new ShareDialogConfig(getPageContext(),
				new ShareLoadListener() {

					@Override
					public void load(int channalId,
							ShareResultListener listener) {
						listener.onSuccess(share);
					}

				}, -1);
		config.addOutsideTextView(R.string.share_dialog_refresh,
				R.drawable.icon_more_refresh, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						webView.reload();
					}
				});
		config.addOutsideTextView(R.string.share_dialog_open,
				R.drawable.icon_more_browser, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// A null URL makes Uri.parse throw, and a missing handler makes
							// startActivity throw; both end in the error toast.
							String currentUrl = webView.getUrl();

							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(currentUrl));
							startActivity(intent);
						} catch (Exception e) {
							showToast(getString(R.string.share_dialog_open_error));
						}
					}
				});
		config.setRowCount(2);
		// The dialog is not shown here; the config travels as a custom message with command id
		// 2007005.
		CustomMessage<ShareDialogConfig> requestMessage = new CustomMessage<ShareDialogConfig>(
				2007005, config);
		sendMessage(requestMessage);
	}

	/**
	 * 供页面脚本回传网页源码，随后打开分享
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void getSource(String html) {
			// The share item is built in mShareRunnable, posted through SafeHandler instead of
			// being run in this bridge callback.
			mSource = html;
			SafeHandler.getInst().post(mShareRunnable);
		}
	}

	/**
	 * 创建分享实体对象，用于准备分享时使用
	 */
	protected ShareItem createShareContent(String newTitle, String newUrl, String newContent, String newImage) {
		ShareItem shareData = new ShareItem();
		// Falls back to a fixed string when the current title is missing; a non-empty newTitle
		// still overrides it below.
		if (StringUtils.isNull(title, true)) {
			shareData.title = getResources().getString(
					R.string.share_from_wefan);
		} else {
			shareData.title = title;
		}
		shareData.linkUrl = webView.getUrl();
		// Without captured HTML the content is the current URL and no image or share-url lookup
		// happens.
		if (StringUtils.isNull(mSource, true)) {
			shareData.content = webView.getUrl();
		} else {
			String description = findSubString(SHARE_CONTENT_START, SHARE_END);
			if (StringUtils.isNull(description, true)) {
				shareData.content = webView.getUrl();
			} else {
				shareData.content = description;
			}
			String imageResult = findSubString(SHARE_IMG_START, SHARE_END);
			if (!StringUtils.isNull(imageResult, true)) {
				// An inline image such as data:image/png;base64,AAAA yields group(1) "AAAA", which
				// is decoded and written to a JPEG file whose URI is shared; any other src is used
				// as a URI directly, and if the file cannot be opened the raw src is used instead.
				Pattern pt = Pattern
						.compile("^data:image/[\\w]+;base64,(.*)");
				Matcher m = pt.matcher(imageResult);
				if (m.matches()) {
					byte[] decoded = Base64.decode(m.group(1), Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0,
							decoded.length);
					try {
						shareData.imageUri = getImageUri(bitmap);
					} catch (FileNotFoundException e) {
						shareData.imageUri = Uri.parse(imageResult);
						e.printStackTrace();
					}
				} else {
					shareData.imageUri = Uri.parse(imageResult);
				}
			}
			// 找分享url
			String shareUrl = findSubString(SHARE_URL_START, SHARE_END);
			// A shareurl meta tag replaces the WebView's current URL as the shared link.
			if (!StringUtils.isNull(shareUrl, true)) {
				shareData.linkUrl = shareUrl;
			}
		}

		// 传入的非空参数覆盖从页面解析出的内容
		if(!TextUtils.isEmpty(newTitle)){
			shareData.title = newTitle;
		}
		if(!TextUtils.isEmpty(newUrl)){
			shareData.linkUrl = newUrl;
		}
		if(!TextUtils.isEmpty(newContent)){
            shareData.content = newContent;
        }
		if(!TextUtils.isEmpty(newImage)){
		    shareData.imageUri = Uri.parse(newImage);
        }
		return shareData;
	}
	
	public Uri getImageUri(Bitmap bitmap) throws FileNotFoundException {

		// SHARE_IMAGE_DIR is used as the file path itself; each call deletes and rewrites that
		// same file, so only the latest image is kept.
		File imageFile = new File(ShareItem.SHARE_IMAGE_DIR);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		imageFile.getParentFile().mkdirs();

		FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		} finally {
			try {
				// The stream is closed even if compress throws; a failing close is only logged.
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return Uri.fromFile(imageFile);
	}

	private String findSubString(String start, String end) {
		String result = null;
		if (StringUtils.isNull(start, true) || StringUtils.isNull(end, true)) {
			return result;
		}
		// Searches the first occurrence of start in mSource and returns the text up to the next
		// end after it, or null if either is absent; createShareContent calls it only after
		// checking mSource.
		int start_position = mSource.indexOf(start);
		if (start_position >= 0) {
			String start_string = mSource.substring(start_position
					+ start.length(), mSource.length());
			int end_position = start_string.indexOf(end);
			if (end_position >= 0) {
				result = start_string.substring(0, end_position);
			}
		}
		return result;
	}

	private final Runnable mShareRunnable = new Runnable() {
		@Override
		public void run() {
			// All overrides are null, so every field comes from the current title, URL and
			// captured HTML.
			ShareItem shareData = createShareContent(null, null, null, null);
			if (shareData != null) {
				openShare(shareData);
			}
		}
	};
}
