/*
 * Contract for loading share data of a given type and reporting either a ShareItem or an error
 * message through the nested callback.
 */
package com.ralnevio.v4.shareapi;

import com.ralnevio.v4.share.ShareItem;

public interface ShareLoadListener {

	public interface ShareResultListener {

		public void onSuccess(ShareItem shareItem);

		public void onError(String msg);

	}

	public void load(int type , ShareResultListener listener);
}
