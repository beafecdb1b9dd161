/*
 * Builds a bottom share sheet from a ShareDialogConfig and carries out the chosen share. The
 * constructor fills the channel row from CHANNELS. It fills a second row from config.textViewList
 * only when rowCount is at least 2 and the list exists, and hides that row otherwise. A channel
 * tap calls share with its type. share dismisses the sheet, checks WeChat for the two WeChat types
 * and asks the config's ShareLoadListener for a ShareItem. The callback then either copies the
 * link or opens the system share chooser.
 */
package com.baidu.next.tieba.share;

import com.baidu.next.tieba.R;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.ActivityConfig.ShareDialogConfig;
import com.baidu.next.tieba.account.WxApiManager;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.share.ShareItem;
import com.ralnevio.v4.shareapi.ShareLoadListener;

/**
 * The share sheet. The first row holds the share channels; with a row count of 2 a second row
 * holds the config's extra actions (delete, report, refresh, ...). A channel asks the config's
 * ShareLoadListener for the share data of its type, then hands it on.
 */
public class ShareDialog extends Dialog {
    /**
     * These values are passed to ShareLoadListener.load and also tested in share, so a change
     * affects both the data requested and how it is handled.
     */
    public static final int TYPE_WX_FRIEND = 1;
    public static final int TYPE_WX_TIMELINE = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_COPY_LINK = 4;

    /**
     * Each entry is {type, label string}, and the order here is the left-to-right order of the
     * channel row; channels get no icon, since 0 is passed to addItem.
     */
    private static final int[][] CHANNELS = {
            {TYPE_WX_FRIEND, R.string.share_channel_wx_friend},
            {TYPE_WX_TIMELINE, R.string.share_channel_wx_timeline},
            {TYPE_QQ, R.string.share_channel_qq},
            {TYPE_COPY_LINK, R.string.share_channel_copy_link}};

    private ShareDialogConfig config;

    public ShareDialog(ShareDialogConfig config) {
        super(config.getContext());
        this.config = config;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.share_dialog_layout, null);
        setContentView(content);

        LinearLayout channelRow = (LinearLayout) content.findViewById(R.id.share_channel_row);
        for (final int[] channel : CHANNELS) {
            // Each listener captures its own entry, so a tap shares that entry's type.
            addItem(channelRow, channel[1], 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(channel[0]);
                }
            });
        }

        LinearLayout outsideRow = (LinearLayout) content.findViewById(R.id.share_outside_row);
        // Both conditions are needed: rowCount 1, or rowCount 2 with a null list, hides the
        // outside row.
        if (config.rowCount >= 2 && config.textViewList != null) {
            for (final Pair<Integer, Pair<Integer, View.OnClickListener>> item : config.textViewList) {
                // first = label text, second.first = icon, second.second = action
                addItem(outsideRow, item.first, item.second.first, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet closes before the action runs, and an item with a null action
                        // only closes it.
                        dismiss();
                        if (item.second.second != null) {
                            item.second.second.onClick(v);
                        }
                    }
                });
            }
        } else {
            outsideRow.setVisibility(View.GONE);
        }

        // Cancel only closes the sheet and starts no share.
        content.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds one clickable label with width 0 and weight 1, so n items split the row equally, e.g.
     * four channels each take a quarter. An icon of 0 means no drawable; any other value is drawn
     * above the text, and the padding adds 30 px above and below.
     */
    private void addItem(LinearLayout row, int label, int icon, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 30, 0, 30);
        if (icon != 0) {
            item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        item.setOnClickListener(listener);
        row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Loads the share data of the channel and passes it on: copy link puts the link on the
     * clipboard, every other channel goes to the system share chooser. The two WeChat channels
     * first ask WxApiManager whether the messenger is there.
     */
    public void share(final int type) {
        // Dismissing first closes the sheet even when the share stops early below.
        dismiss();
        final Context context = getContext();
        // Only the two WeChat types are checked; QQ and copy link skip straight to loading.
        if ((type == TYPE_WX_FRIEND || type == TYPE_WX_TIMELINE) && !WxApiManager.getInstance().isWxSupported()) {
            ToastUtils.show(context, context.getString(R.string.share_wx_not_installed));
            return;
        }
        ShareLoadListener shareData = config.getShareData();
        // Without a loader the call ends silently, with the sheet already closed.
        if (shareData == null) {
            return;
        }
        // Loading may finish later, so the callback uses the context captured above rather than
        // the dismissed dialog.
        shareData.load(type, new ShareLoadListener.ShareResultListener() {
            @Override
            public void onSuccess(ShareItem shareItem) {
                if (type == TYPE_COPY_LINK) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only linkUrl is copied; the title serves as the clip's label.
                    clipboard.setPrimaryClip(ClipData.newPlainText(shareItem.title, shareItem.linkUrl));
                    ToastUtils.show(context, context.getString(R.string.share_link_copied));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, shareItem.title);
                // The text is the content and the link joined by one space, e.g. content "Hi" and
                // link "L" give "Hi L".
                intent.putExtra(Intent.EXTRA_TEXT, shareItem.content + " " + shareItem.linkUrl);
                Intent chooser = Intent.createChooser(intent, shareItem.title);
                // Android requires NEW_TASK to start an activity from a context that is not an
                // Activity, and the config's context may be one.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            }

            @Override
            public void onError(String msg) {
                // A load failure shows the loader's message as a toast.
                ToastUtils.show(context, msg);
            }
        });
    }
}
