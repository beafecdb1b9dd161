/*
 * Pops up a non-focusable list of the users queued in the current chat-room group and records
 * whether the signed-in account is among them. Every showAsDropDown triggers loadQueue, whose HTTP
 * callback fills the ChatQueueAdapter and sets inQueue, or closes the popup when the list is empty
 * or can't be read. dismiss closes the popup after a 250 ms delay and only while the activity is
 * not finishing, whereas dismissPopup closes it at once.
 */
package com.baidu.next.tieba.chatroom.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.chatroom.ChatRoomActivity;
import com.baidu.next.tieba.chatroom.ChatRoomView;
import com.ralnevio.v4.adapter3.ChatQueueAdapter;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.group.TopicSummary;
import com.ralnevio.v4.group.TopicSummaryList;

import org.json.JSONObject;

public class UserQueuePopup extends PopupWindow {

    private View contentView;
    private ListView listView;
    private ChatQueueAdapter adapter;

    private boolean inQueue = false;

    private ChatRoomActivity activity;

    public UserQueuePopup(ChatRoomActivity activity, ChatRoomView chatRoomView) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.user_queue_popup_window, null);
        listView = (ListView) contentView.findViewById(R.id.user_queue_list_view);
        adapter = new ChatQueueAdapter(activity, chatRoomView, this);
        listView.setAdapter(adapter);
        setContentView(contentView);
        applyLayout();
        setContentView(contentView);
    }

    /**
     * Width is fixed at ds450 and height wraps the list; the popup takes no focus, closes on
     * outside touches and gets a fully transparent background drawable.
     */
    public void applyLayout() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(activity.getResources().getDimensionPixelSize(R.dimen.ds450));
        setFocusable(false);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        loadQueue();
    }

    @Override
    public void dismiss() {
        // The delayed close runs on a Handler bound to the calling thread's looper, so callers
        // must be on a thread that has one, such as the UI thread; if the activity is finishing by
        // then, the close is skipped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    UserQueuePopup.super.dismiss();
                }
            }
        }, 250);
    }

    public void dismissPopup() {
        super.dismiss();
    }

    public void loadQueue() {
        // Without group info, the request goes out with an empty group id; only the first page is
        // requested.
        String groupId = activity.groupInfo != null ? activity.groupInfo.getGroupId() : "";
        HttpTask task = new HttpTask(1003507, "ntclient/group/getTopicUserList");
        task.addStringParam("group_id", groupId);
        task.addIntParam("pn", 1);
        task.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONObject dataJson = json.getJSONObject("data");
                    TopicSummaryList list = new TopicSummaryList();
                    list.parseJson(dataJson);

                    // A non-empty list replaces the adapter's users and sets inQueue when any
                    // entry's user id equals the current account; an empty or missing list closes
                    // the popup.
                    if (list.getList() != null && list.getList().size() != 0) {
                        adapter.setUsers(list.getList());
                        inQueue = false;
                        for (TopicSummary summary : list.getList()) {
                            if (summary.getUser_id().equals(BaseApplication.getCurrentAccount())) {
                                inQueue = true;
                                break;
                            }
                        }
                    } else {
                        inQueue = false;
                        UserQueuePopup.this.dismiss();
                    }
                } catch (Exception e) {
                    if (BaseApplication.getInst().isDebugMode()) {
                        e.printStackTrace();
                    }
                    UserQueuePopup.this.dismiss();
                    inQueue = false;
                }
            }

            @Override
            public void onError(int code, String message) {
                inQueue = false;
            }
        });
    }

    /**
     * Reflects the result of the last completed load, until clearQueueState resets it.
     */
    public boolean isInQueue() {
        return inQueue;
    }

    public void clearQueueState() {
        inQueue = false;
    }

}
