/*
 * Puts a header, three and then four replies, and a load-more footer into a BdTypeListView and
 * checks the laid-out child views. Each reply reaches the delegate adapter registered for its
 * type, which creates a RowHolder on demand and writes its prefix and reply id into the row; the
 * counters on the adapters show how many holders each one made. After the list is changed in place
 * and the adapter notified, the rows are laid out again, and a click on the last position reaches
 * the footer's listener.
 */
package com.baidu.adp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.widget.ListView.AbsDelegateAdapter;
import com.baidu.adp.widget.ListView.BdListAdpter;
import com.baidu.adp.widget.ListView.BdTypeListView;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.adp.widget.ListView.TypeAdapter;
import com.baidu.next.tieba.widget.LoadMoreView;
import com.ralnevio.v4.model2.FeedReplyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A BdTypeListView shows media and word replies, each through the delegate adapter of its type,
 * between a header and the load-more page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BdBaseApplication.class)
public class BdTypeListViewTest {

    /**
     * The row's view is the TextView itself, kept in text so filling can write to it without a
     * lookup.
     */
    static class RowHolder extends TypeAdapter.ViewHolder {
        final TextView text;

        RowHolder(View view) {
            super(view);
            text = (TextView) view;
        }
    }

    /**
     * Fills rows for one reply type; created counts onCreateViewHolder calls so the test can tell
     * new rows from reused ones.
     */
    static class ReplyRowAdapter extends AbsDelegateAdapter<FeedReplyItem, RowHolder> {
        private final String prefix;
        int created = 0;

        ReplyRowAdapter(Context context, BdUniqueId type, String prefix) {
            super(context, type);
            this.prefix = prefix;
        }

        @Override
        protected RowHolder onCreateViewHolder(ViewGroup parent) {
            created++;
            return new RowHolder(new TextView(mContext));
        }

        @Override
        protected View onFillViewHolder(int position, View convertView, ViewGroup parent, FeedReplyItem data,
                                        RowHolder holder) {
            // The prefix names the adapter that filled the row, so the asserts below can tell the
            // two adapters apart.
            holder.text.setText(prefix + data.getReply().getReply_id());
            return convertView;
        }
    }

    /**
     * Builds a FeedReplyItem from JSON; its reply_type picks the adapter, and the asserts show 2
     * and 3 reaching media and 1 reaching word.
     */
    private static FeedReplyItem reply(String id, int type) {
        return OrmObject.objectWithJsonStr("{\"reply\":{\"reply_id\":\"" + id + "\",\"reply_type\":" + type + "}}",
                FeedReplyItem.class);
    }

    @Test
    public void showsTwoItemTypesThroughTheirAdapters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BdTypeListView listView = new BdTypeListView(activity);
        activity.setContentView(listView);

        ReplyRowAdapter media = new ReplyRowAdapter(activity, FeedReplyItem.TYPE_MEDIA, "media:");
        ReplyRowAdapter word = new ReplyRowAdapter(activity, FeedReplyItem.TYPE_WORD, "word:");
        listView.addAdapters(Arrays.<AbsDelegateAdapter>asList(media, word));
        TextView header = new TextView(activity);
        listView.addHeaderView(header);
        LoadMoreView footer = new LoadMoreView(activity);
        footer.createView();
        // A one-element array so the anonymous listener can set a flag the test then reads.
        final boolean[] moreClicked = {false};
        footer.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreClicked[0] = true;
            }
        });
        listView.setNextPage(footer);

        List<IAdapterData> data = new ArrayList<IAdapterData>();
        data.add(reply("r1", 2));
        data.add(reply("r2", 1));
        data.add(reply("r3", 3));
        listView.setData(data);
        // Runs the posted layout so the children checked below exist.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listView.getAdapter() instanceof BdListAdpter);
        assertEquals(1, listView.getHeaderViewsCount());
        // Header, three rows and the footer make five children.
        assertEquals(5, listView.getChildCount());
        assertSame(header, listView.getChildAt(0));
        assertEquals("media:r1", ((TextView) listView.getChildAt(1)).getText().toString());
        assertEquals("word:r2", ((TextView) listView.getChildAt(2)).getText().toString());
        assertEquals("media:r3", ((TextView) listView.getChildAt(3)).getText().toString());
        assertTrue(listView.getChildAt(1).getTag() instanceof RowHolder);
        assertSame(footer.getView(), listView.getChildAt(4));
        // media built holders for r1 and r3, word one for r2.
        assertEquals(2, media.created);
        assertEquals(1, word.created);

        // the same list grows and is shown again after a notify
        data.add(1, reply("r4", 1));
        ((BdListAdpter) listView.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // r4 at index 1 gives header, r1, r4, r2, r3, footer: six children, and the footer moves
        // to index 5.
        assertEquals(6, listView.getChildCount());
        // getData sees four items after the insert made on the list passed to setData.
        assertEquals(4, listView.getData().size());
        assertEquals("word:r4", ((TextView) listView.getChildAt(2)).getText().toString());
        assertEquals("word:r2", ((TextView) listView.getChildAt(3)).getText().toString());
        // No new media holder is made: the rows for r1 and r3 are reused.
        assertEquals(2, media.created);

        // tapping the load-more page goes to the page
        int last = listView.getAdapter().getCount() - 1;
        listView.performItemClick(listView.getChildAt(5), last, listView.getAdapter().getItemId(last));
        assertTrue(moreClicked[0]);
    }
}
