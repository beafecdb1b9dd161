/*
 * Loads the home recommendation feed from cache and network and hands the merged FeedItem lists to
 * a LoadCallback. loadFeed picks the path by load type: 0 resets the page, reads the cache and
 * asks for user cards; 1 resets the page; other values page on from lastTimestamp. The loading
 * flag keeps requests from overlapping. requestNetwork sends the HTTP task, and its callback
 * passes the data string to parseResponse, which drops seen keys, attaches users, inserts hot-user
 * cards and updates paging state.
 */
package com.ralnevio.v4.recommend3;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.data.feed.CommentData;
import com.ralnevio.v4.cache.KeyValueCacheStore;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.feed.FeedEntry;
import com.ralnevio.v4.feed.FeedItem;
import com.ralnevio.v4.feed.FeedResponse;
import com.ralnevio.v4.feed.HotUserCard;
import com.ralnevio.v4.paging.PageState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页推荐流数据加载器。
 * * 可加载并解析两类主要数据：
 * 1. 普通Feed流（来自 feed_list）
 * 2. 插入在指定位置的“推荐关注”卡片（来自 card_user）
 * * 最终，它会将这两类数据整合成一个列表，并通过interface {@link LoadCallback} 回调给UI层。
 */
public class RecommendFeedLoader {

    // --- 核心属性 ---
    // 当前请求的页码
    private int pageNum = 1;
    // 每页请求的数据量
    private int pageSize = 20;
    // 用于翻页的关键参数，代表本次服务器返回数据的最后一条的时间戳，需要在下一次翻页请求时带上
    private String lastTimestamp = "0";

    // --- 内存状态 ---
    // 一个标志位，防止在网络请求未完成时重复触发加载
    private boolean loading;
    // 一个标志位，标记当前显示的是缓存数据还是网络数据（在parseResponse中使用）
    private boolean fromCache;
    // 列表数据的回调接口，由调用者（如Activity）设置
    private LoadCallback listener;

    // 用于存储已展示的条目的uni_key，避免因网络延迟或重复请求导致的列表数据重复。
    private SparseArray<String> seenKeys = new SparseArray<>();
    /**
     * Every cache read and write goes through this one store, created with the name "home".
     */
    private KeyValueCacheStore cache = new KeyValueCacheStore("home");

    /**
     * 触发一次数据加载，无网络时只读取缓存。
     *
     */
    public void loadFeed(int loadType) {
        // Offline, the cache is read only when a listener is set, and loading is left untouched,
        // so a later call made online can proceed.
        if (!BdUtilHelper.isNetOk()) {
            if (listener != null) {
                loadCache();

            }
            return;
        }
        // 如果当前正在加载，则忽略本次请求，防止重复触发。
        if (loading) {
            return;
        }
        loading = true;

        // --- 在发起网络请求前，对状态进行统一管理 ---
        switch (loadType) {
            // Type 0 shows cached items at once and still goes to the network; any type other than
            // 0 and 1 keeps pageNum and fetches the next page.
            case 0:
                resetPage(); // 重置页码
                loadCache(); // 读取缓存
                break;
            case 1:
                resetPage(); // 重置页码
                break;
        }
        // 分发数据加载
        requestNetwork(loadType);
    }

    /**
     * 重置分页状态，用于刷新操作。
     */
    private void resetPage() {
        pageNum = 1;
    }

    private void loadCache() {
        cache.readDefault();
        cache.setResultListener(new KeyValueCacheStore.ResultListener() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        fromCache = true;
                        // Cached JSON is parsed as a list of FeedItem, so whatever is passed to
                        // saveCache must have that shape.
                        Type type = new TypeToken<List<FeedItem>>(){}.getType();
                        List<FeedItem> list = new Gson().fromJson(result, type);
                        PageState pageState = new PageState();
                        // Cached results always claim more pages, so the list can still page on.
                        pageState.setHas_more(1);
                        // Marking cached keys makes a later network response drop the same
                        // entries.
                        for (FeedItem item : list) {
                            markSeen(item.getUni_key());
                        }
                        if (listener != null) {
                            listener.onResult(0, list, pageState);
                        }
                    } catch (Throwable ignore) {
                    }
                } else if (!BdUtilHelper.isNetOk() && listener != null) {
                    listener.onOffline();
                }
            }
        });
    }

    /**
     * Not called within this class; the caller chooses the JSON to store.
     */
    public void saveCache(String json) {
        cache.writeDefault(json);
    }

    /**
     * 根据加载类型，构建并发起网络请求。
     *
     */
    public void requestNetwork(int loadType) {
        // --- 构建HTTP请求任务 ---
        HttpTask task = new HttpTask(1003182, "ntclient/ntrecom/getRecommFeed");

        // 根据loadType决定发送哪个时间戳参数，这是实现增量加载和历史记录加载的关键。

        // 为刷新或首次加载添加时间戳
        if (loadType == 1 || loadType == 0) {
            // Types 0 and 1 start from timestamp "0"; other types continue from the lastTimestamp
            // saved by parseResponse.
            task.addStringParam("last_timestamp", "0");
        } else {
            // 为加载历史记录添加时间戳
            task.addStringParam("last_timestamp", lastTimestamp);
        }

        if (loadType == 0) {
            // Hot-user cards are requested only on the first load.
            task.addIntParam("need_user_card", 1);
        }

        // 添加分页参数
        task.addIntParam("pn", pageNum);
        task.addIntParam("rn", pageSize);

        // --- 发送请求 ---
        // 使用匿名内部类直接处理回调
        task.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The flag is cleared before parsing, so a listener may start another load from
                // inside its callback.
                loading = false; // 解锁
                if (json == null) {
                    onFailure();
                    return;
                }
                // 业务数据在JSON的"data"字段里
                String jsonStr = json.optString("data");
                fromCache = false;
                parseResponse(jsonStr, loadType);
                // 请求成功后，页码加一，为下一次加载做准备
                pageNum++;
            }

            @Override
            public void onError(int code, String msg) {
                // pageNum keeps its value in both branches, so a retry asks for the same page.
                pageNum = (pageNum == 1) ? pageNum : pageNum--;
                onFailure();
            }
        });
    }

    /**
     * 统一的失败处理方法，负责重置状态和通知UI。
     */
    private void onFailure() {
        loading = false; // 解锁
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /**
     * 解析 data 字段中的 FeedResponse
     *
     * @param jsonStr  data 字段内容
     * @param loadType 加载类型
     */
    private void parseResponse(String jsonStr, int loadType) {
        List<FeedItem> items = new ArrayList<>();
        PageState pageState = new PageState();

        // A null or empty data string, or one that does not parse, reports a failure and no
        // result.
        if (!TextUtils.isEmpty(jsonStr)) {
            FeedResponse res = OrmObject.objectWithJsonStr(jsonStr, FeedResponse.class);
            if (res != null) {
                // 解析feed_list里的entries及其关联的User
                if (res.getFeed_list() != null && res.getFeed_list().size() > 0) {
                    for (FeedEntry entry : res.getFeed_list()) {
                        // 如果id重复，就过滤掉。来自缓存的时候，不做过滤
                        if (!fromCache && markSeen(entry.getUni_key())) {
                            continue;
                        }
                        FeedItem item = new FeedItem();
                        item.setTopic(entry.getTopic());
                        item.setUni_key(entry.getUni_key());
                        item.setRecommend_info(entry.getRecommend_info());
                        // The author is the reply's user when there is a reply, and otherwise the
                        // topic's user, so an entry without a reply is expected to carry a topic.
                        if (res.getUser_list() != null) {
                            // 如果里面的reply不为空
                            if (entry.getReply() != null) {
                                item.setUser(res.getUser_list().get(entry.getReply().getUser_id()));
                            } else {
                                item.setUser(res.getUser_list().get(entry.getTopic().getUser_id()));
                            }
                            if (entry.getReply() != null) {
                                List<CommentData> list = entry.getReply().getComments();
                                if (list != null && list.size() > 0) {
                                    for (CommentData data : list) {
                                        // Each comment's avatar is filled from the same user map
                                        // when that comment's user is listed.
                                        if (res.getUser_list().get(data.getUser_id()) != null) {
                                            data.setUser_avatar(res.getUser_list().get(data.getUser_id()).getAvatar());
                                        }
                                    }
                                }
                            }
                        }
                        item.setReply(entry.getReply());
                        items.add(item);
                    }
                }

                // 用户推荐卡片数据，跟自己的位置相关
                if (res.getCard_user() != null && res.getCard_user().size() > 0) {
                    for (HotUserCard card : res.getCard_user()) {
                        // Cards with a null list or fewer than 5 users are skipped.
                        if ((card.getList() == null) || (card.getList() != null && card.getList().size() < 5)) {
                            continue;
                        }
                        FeedItem cardItem = new FeedItem();
                        cardItem.setHotUserData(card);
                        int pos = card.getPosition();
                        // A position past the end is clamped to the end: with 3 items and position
                        // 10, the card goes at index 3. Cards are inserted in turn, so each
                        // insertion shifts the indices that later cards land on.
                        pos = items.size() < card.getPosition() ? items.size() : pos;
                        items.add(pos, cardItem);
                    }
                }

                // 最后保存一下翻页的状态
                if (loadType == 0 || loadType == 2) {
                    lastTimestamp = res.getLast_timestamp();
                }
                if (res != null && res.getPage() != null) {
                    pageState = res.getPage();
                    // A history page (type 2) with fewer than 2 items is treated as the end even
                    // if the server reports more. Without a server page, the empty default
                    // PageState is sent.
                    if (loadType == 2 && items.size() < 2) {
                        pageState.setHas_more(0);
                    }
                }

                if (listener != null) {
                    listener.onResult(loadType, items, pageState);
                }
            } else {
                onFailure();
            }
        } else {
            onFailure();
        }
    }


    /**
     * 判断key是否已经见过，没见过就记录并返回false
     */
    private boolean markSeen(String key) {
        boolean exist = false;
        // An empty or null key is neither checked nor stored, and it reads as unseen.
        if (!TextUtils.isEmpty(key)) {
            // Keys sit at indices 0 to n-1, so get(i) walks them in insertion order, and each call
            // is a linear scan. For example, the first "k" is stored at index 0 and returns false;
            // a later "k" returns true. Nothing in this class clears seenKeys.
            for (int i = 0; i < seenKeys.size(); i++) {
                if (seenKeys.get(i).equals(key)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                int index = seenKeys.size();
                seenKeys.put(index, key);
            }
            return exist;
        }
        return exist;
    }

    /**
     * 设置加载结果的回调监听器。
     *
     * @param listener 实现LoadCallback接口的监听器。
     */
    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * 定义数据加载结果的回调接口。
     */
    public interface LoadCallback {

        void onLoadFailed();

        /**
         * Also called with cache results, which always carry loadType 0 and has_more 1.
         */
        void onResult(int loadType, List<FeedItem> items, PageState pageState);

        void onOffline();
    }
}
