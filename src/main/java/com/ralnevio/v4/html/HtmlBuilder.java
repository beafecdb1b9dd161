/*
 * Converts the children of an editor LinearLayout into one HTML string. toHtml walks the children
 * in layout order and, by view type, adds a text paragraph, an image paragraph or a link-card
 * paragraph to a shared StringBuilder. Text and link titles pass through appendEscaped, while the
 * image URL is written as it stands. The builder and the showLinkText flag are instance fields
 * reset at the start of each toHtml call, so a call must finish before the next one starts on the
 * same instance.
 */
package com.ralnevio.v4.html;

import android.view.View;
import android.widget.LinearLayout;

import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.reply.editor2.view.EditTextView;
import com.baidu.next.tieba.reply.editor2.view.ImageEditView;
import com.baidu.next.tieba.reply.editor2.view.YunPanInput;
import com.ralnevio.v4.sharedata.ShareData;

public class HtmlBuilder {

	private boolean showLinkText;
	private StringBuilder builder;
	
	public String toHtml(boolean showLinkText, LinearLayout layout) {
		this.showLinkText = showLinkText;
		builder = new StringBuilder();
		
		// Children that are none of the three handled view types are skipped and add nothing to
		// the output.
		for(int i=0; i<layout.getChildCount(); i++){
			View childView = layout.getChildAt(i);
			if (childView instanceof EditTextView) {// editText类型
				appendText((EditTextView) childView);
			} else if (childView instanceof ImageEditView) { //图片
				appendImage((ImageEditView) childView);
			} else if (childView instanceof YunPanInput) {
				appendCloudLink((YunPanInput)childView);
			}
		}
		return builder.toString();
	}
	
	private void appendCloudLink(YunPanInput cloudView) {
		ShareData sd = cloudView.getLink();
		builder.append("<p class=\"res\"><a class=\"res-card\" href=\"javascript:;\">");
		// The title is written only when showLinkText is false; when it is true, the anchor is
		// left empty. String.valueOf turns a null title into the text "null".
		if (!showLinkText) {
			String title = String.valueOf(sd.getTitle());
			appendEscaped(title, 0, title.length());
		}
		builder.append("</a></p>");
	}

	private void appendImage(ImageEditView imageView) {
		builder.append("<p class=\"img\">");
		builder.append("<img class=\"image\" ");
		builder.append("src=\"");
		ImageFileInfo imageInfos = imageView.getWriteImageInfo();
		String picId = imageInfos.serverPicInfo.originPic.picUrl;
		builder.append(picId);
		builder.append("\"");
		builder.append("/>");
		builder.append("</p>");
	}

	private void appendText(EditTextView view) {
		builder.append("<p class=\"text\">");
		String str = view.getText().toString();
		// Escaping covers the whole string, so newlines typed in the field become line breaks
		// inside this one paragraph.
		appendEscaped(str, 0, str.length());
		builder.append("</p>");
	}
	
	
	/**
	 * Writes the characters in [start, end) to the builder with HTML-special characters replaced.
	 * For example, "a<b&c" becomes "a&lt;b&amp;c", and a newline becomes "<br/>" followed by the
	 * newline.
	 */
	private void appendEscaped(CharSequence text, int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);

			if (c == '\n') {
				builder.append("<br/>\n");
			} else if (c == '<') {
				builder.append("&lt;");
			} else if (c == '>') {
				builder.append("&gt;");
			} else if (c == '&') {
				builder.append("&amp;");
			} else if (c == ' ') {
				// A run of n spaces becomes n-1 "&nbsp;" followed by one plain space. For example,
				// three spaces become "&nbsp;&nbsp; ".
				while (i + 1 < end && text.charAt(i + 1) == ' ') {
					builder.append("&nbsp;");
					i++;
				}
				builder.append(' ');
			} else if (c < ' ') {
				// Control characters other than newline become numeric references; a tab (code 9),
				// for example, is written as "&#9;".
				builder.append("&#" + (int)c + ";");
			} else {
				builder.append(c);
			}
		}
	}
	
}
