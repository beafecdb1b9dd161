/*
 * Share payload parsed from a response's data object and converted into a ShareItem for sending.
 * Only the text, link and image URI are filled in the result.
 */
package com.ralnevio.v4.shareapi;

import android.net.Uri;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.ralnevio.v4.share.ShareItem;

public class ShareInfo extends OrmObject {

	private String intro;
	private String pic_url;
	private String title;
	private String url;

	public ShareInfo(String intro, String imgUrl, String title, String url) {
		this.intro = intro;
		this.pic_url = imgUrl;
		this.title = title;
		this.url = url;
	}

	public ShareInfo() {
	}

	public String getIntro() {
		return intro;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public ShareItem toShareItem(int type) {
		ShareItem info = new ShareItem();
		// type 为 1 或 3 时标题与简介互换
		if (type==3 ||type==1){
			// For example, with title "A" and intro "B", type 1 or 3 yields an item titled "B"
			// with content "A"; any other type keeps title "A" and content "B".
			info.content = title;
			info.title = intro;
		}else {
			info.content = intro;
			info.title = title;
		}
		info.linkUrl = url;
		// A null pic_url gives a null imageUri instead of parsing.
		info.imageUri = pic_url == null ? null : Uri.parse(pic_url);
		return info;
	}

}
