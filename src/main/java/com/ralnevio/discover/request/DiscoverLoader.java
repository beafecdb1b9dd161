/*
 * Loads discover content from the network or a local key-value cache and reports parsed rows to a
 * single LoadListener. load picks a message id and endpoint by type, then sendRequest posts it.
 * Results from both the cache and the network pass through parseAndNotify, which builds at most
 * one tag row and one user row. Only the full discover responses (types 0 and 1) are written to
 * the cache, and the requesting flag blocks a second network load until the first one's callback
 * clears it.
 */
package com.ralnevio.discover.request;

import android.text.TextUtils;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.ralnevio.discover.model.DiscoverData;
import com.ralnevio.discover.model.DiscoverItem;
import com.ralnevio.v4.cache.KeyValueCacheStore;
import com.ralnevio.v4.callback.HttpTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscoverLoader {
    private String url;
    private int msgId;
    private int pageSize;
    /**
     * Set by load before a request and cleared in both HttpTask callbacks; while it is true,
     * further online load calls return without doing anything.
     */
    private boolean requesting;
    private LoadListener listener;
    /**
     * Cache store under the "discover" name that holds the last full discover payload as a JSON
     * string.
     */
    private KeyValueCacheStore client = new KeyValueCacheStore("discover");


    public void load(int type) {
        // Offline, the cached payload is shown instead if a listener is set, and requesting is
        // left untouched.
        if (!BdUtilHelper.isNetOk()) {
            if (listener != null) {
                requestDiscover();
            }
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        switch (type) {
            case 0:
                msgId = 1003183;
                url = "ntclient/discover/discover";
                // first load also shows cached data, then continues with the network request
                requestDiscover();
            // Case 0 falls through to here, so types 0 and 1 share the same message id and
            // endpoint.
            case 1:
                msgId = 1003183;
                url = "ntclient/discover/discover";
                break;
            case 2:
                msgId = 1003184;
                url = "ntclient/tag/getHotTags";
                break;
            case 3:
                msgId = 1003185;
                url = "ntclient/discover/nextHotUsers";
                break;
        }
        // Any type other than 0 to 3 reaches here with msgId and url left as the previous call set
        // them.
        sendRequest(type);
    }

    private void requestDiscover() {
        client.readDefault();
        client.setResultListener(new KeyValueCacheStore.ResultListener() {
            @Override
            public void onResult(String data) {
                if (!TextUtils.isEmpty(data)) {
                    parseAndNotify(data, 0);
                } else if (!BdUtilHelper.isNetOk()) {
                    if (listener != null) {
                        listener.onNetError();
                    }
                }
            }
        });

    }

    private void cacheDiscover(String data) {
        client.writeDefault(data);
    }

    /**
     * Uses the msgId and url fields, so load must have set them first. Types 2 and 3 send a page
     * size of 8 and 5, the same minimums parseAndNotify requires before it emits a tag or user
     * row.
     */
    public void sendRequest(final int type) {
        HttpTask task = new HttpTask(msgId, url);
        if (type == 2) {
            pageSize = 8;
            task.addIntParam("rn", pageSize);
        }
        if (type == 3) {
            pageSize = 5;
            task.addIntParam("rn", pageSize);
            task.addIntParam("obj_source", 2);
        }
        task.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                requesting = false;
                if (data == null) {
                    if (listener != null) {
                        listener.onError();
                    }
                } else {
                    String json = data.optString("data");
                    if (type == 0 || type == 1) {
                        cacheDiscover(json);
                    }
                    parseAndNotify(json, type);
                }
            }

            @Override
            public void onError(int code, String msg) {
                requesting = false;
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * An empty string reports onError; otherwise onData always fires, even with an empty list. For
     * example, a payload with 7 tags and 3 users fails both thresholds and yields no rows. When
     * both pass, the tag row comes first.
     */
    private void parseAndNotify(String data, int type) {
        List<DiscoverItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            DiscoverData discoverData = OrmObject.objectWithJsonStr(data, DiscoverData.class);
            if (discoverData != null) {
                if (discoverData.getHotTags() != null && discoverData.getHotTags().size() >= 8) {
                    DiscoverItem item = new DiscoverItem();
                    item.setHotTags(discoverData.getHotTags());
                    items.add(item);
                }
                if (discoverData.getHotUsers() != null && discoverData.getHotUsers().size() >= 5) {
                    DiscoverItem item = new DiscoverItem();
                    item.setHotUsers(discoverData.getHotUsers());
                    // The spread link only travels with the user row.
                    if(discoverData.getSpread_link()!=null){
                        item.setSpread_link(discoverData.getSpread_link());
                    }
                    items.add(item);
                }
            }
            if (listener != null) {
                listener.onData(type, items);
            }
        } else {
            if (listener != null) {
                listener.onError();
            }
        }
    }


    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        public void onError();

        public void onData(int type, List<DiscoverItem> data);

        public void onNetError();
    }
}
