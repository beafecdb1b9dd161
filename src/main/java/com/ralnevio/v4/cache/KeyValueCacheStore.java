/*
 * Reads and writes string values in a BdKVCache obtained from CacheManager for one namespace, on a
 * background BdAsyncTask. Keys are scoped by login state: the current account or temp, then the
 * suffix, then the namespace. Every read or write finishes by passing its result to the single
 * ResultListener, with writes passing null, so one listener hears all operations of this store.
 */
package com.ralnevio.v4.cache;

import android.text.TextUtils;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.cache.BdKVCache;
import com.baidu.next.tieba.BaseApplication;
import com.ralnevio.v4.cache2.CacheManager;

public class KeyValueCacheStore {

	private BdKVCache cache;
	private String namespace;
	
	private ResultListener listener;
	
	public void setResultListener( ResultListener listener ) {
		this.listener = listener;
	}
	
	public KeyValueCacheStore(String namespace) {
		this.namespace = namespace;
		this.cache = CacheManager.getInstance().getCache(namespace);
	}
	
	public void readDefault() {
		read( "" );
	}
	
	public void read( String suffix ) {
		// With namespace feed, suffix p1 and account acc, the key is acc_p1_feed; an empty suffix
		// gives acc__feed, and a logged-out user gets temp_p1_feed.
		suffix = this.keyPart(suffix);
		String key;
		if( BaseApplication.isLogin() ) {
			key = BaseApplication.getCurrentAccount() + "_" + suffix + this.namespace;
		} else {
			key = "temp_" + suffix + this.namespace;
		}
		new CacheTask(0).execute(new String[]{key});
	}
	
	public void writeDefault( String value ) {
		write( "", value );
	}
	
	public void write(String suffix, String value) {
		suffix = keyPart( suffix );
		String key;
		if( BaseApplication.isLogin() ) {
			key = BaseApplication.getCurrentAccount() + "_" + suffix + this.namespace;
		} else {
			key = "temp_" + suffix + this.namespace;
		}
		new CacheTask(1).execute(new String[]{key, value});
	}
		
	private String keyPart( String suffix ) {
		return TextUtils.isEmpty( suffix) ? "_" : suffix + "_";
	}
	
	
	/**
	 * mode 0: 读取，1: 永久写入，2: 带过期时间写入
	 */
	private class CacheTask extends BdAsyncTask {

		/**
		 * Mode 0 reads params[0]; mode 1 stores params[1] under params[0] forever; mode 2 also
		 * needs params[2], parsed as a long, for the expiry.
		 */
		private int mode = 0;
		
		public CacheTask( int mode ) {
			this.mode = mode;
		}
		
		protected String runOperation( String... params ) {
			String result = null;
			if( mode == 0 ) {
				result = (String)cache.get(params[0]);
			} else if( mode == 2 ) {
				cache.set(params[0], params[1],Long.parseLong(params[2]));
			} else if( mode == 1 ) {
				cache.setForever(params[0], params[1]);
			}
			return result;
		}
		
		protected void deliverResult( String result ) {
			super.onPostExecute(result);
			if( listener != null ) {
				listener.onResult( result );
			}
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return runOperation( (String[])params );
		}

		@Override
		protected void onPostExecute( Object result ) {
			deliverResult( (String)result );
		}
		
	}
	
	public static interface ResultListener {
		 public void onResult( String result );
	}
}
