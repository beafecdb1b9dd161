/*
 * Checks that OrmObject fills data classes from JSON by field name, reaching into nested objects,
 * lists of objects and maps whose values are objects or lists. ReplyDetailData.parse is checked on
 * a reply-detail answer, including the user names it takes from the users map. TopicPage is filled
 * from the PAGE text, stored as one row through toContentValues and read back with
 * objectWithCursor. The same assertPage checks then run on both results.
 */
package com.baidu.adp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.data.user.UserData;
import com.ralnevio.v4.model3.ReplyDetailData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * OrmObject fills the app's data objects, nested lists and maps included, from JSON and from a
 * database row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BdBaseApplication.class)
public class OrmObjectTest {

    /**
     * A topic page as the server sends it: the topic, a page of replies and the users by id.
     */
    public static class TopicPage extends OrmObject {
        /**
         * Field names match the JSON keys and are private with no setters; the mapper fills them
         * and the test reads them directly.
         */
        private int has_more;
        private boolean is_hot;
        private TopicData topic_info;
        /**
         * Replies, each with its own comment list and user object.
         */
        private List<ReplyData> list;
        /**
         * Users by id; the value type comes from the map's declared generic type.
         */
        private Map<String, UserData> users;
        /**
         * A map whose values are lists, including one that is empty.
         */
        private Map<String, List<TagData>> tag_groups;
    }

    /**
     * u2's fan_num is null, which assertPage expects to read as 0; the none group maps to an empty
     * list.
     */
    private static final String PAGE = "{\"has_more\":1,\"is_hot\":true,"
            + "\"topic_info\":{\"topic_id\":\"t1\",\"title\":\"Cats\",\"follow_num\":12,"
            + "\"tags\":[{\"tag_id\":\"g1\",\"tag_name\":\"pets\"},{\"tag_id\":\"g2\",\"tag_name\":\"cute\"}]},"
            + "\"list\":[{\"reply_id\":\"r1\",\"user_id\":\"u1\",\"content\":\"hi\",\"zan_num\":3,"
            + "\"comments\":[{\"comment_id\":\"c1\",\"user_id\":\"u2\",\"content\":\"hello\"}],"
            + "\"user\":{\"user_id\":\"u1\",\"nickname\":\"Ann\"}},"
            + "{\"reply_id\":\"r2\",\"user_id\":\"u2\",\"content\":\"yo\",\"comments\":[]}],"
            + "\"users\":{\"u1\":{\"user_id\":\"u1\",\"nickname\":\"Ann\",\"fan_num\":7},"
            + "\"u2\":{\"user_id\":\"u2\",\"nickname\":\"Bob\",\"fan_num\":null}},"
            + "\"tag_groups\":{\"animals\":[{\"tag_id\":\"g1\",\"tag_name\":\"pets\"}],\"none\":[]}}";

    @Test
    public void replyDetailFromJson() throws Exception {
        // Reply, topic, comment page and users all sit under data.
        ReplyDetailData detail = ReplyDetailData.parse(new JSONObject("{\"data\":{"
                + "\"reply\":{\"reply_id\":\"r1\",\"user_id\":\"u1\",\"zan_num\":4,"
                + "\"comments\":[{\"comment_id\":\"c1\",\"content\":\"first\"},{\"comment_id\":\"c2\",\"content\":\"second\"}]},"
                + "\"topic\":{\"topic_id\":\"t1\",\"tags\":[{\"tag_name\":\"pets\"}]},"
                + "\"comment\":{\"has_more\":1,\"page\":{\"current_pn\":2},"
                + "\"list\":[{\"comment_id\":\"c3\",\"user_id\":\"u2\",\"obj_user_id\":\"u1\",\"content\":\"re\"}]},"
                + "\"users\":{\"u1\":{\"user_id\":\"u1\",\"nickname\":\"Ann\"},\"u2\":{\"user_id\":\"u2\",\"nickname\":\"Bob\"}}}}"));
        assertEquals(4, detail.getReply().getZan_num());
        assertEquals("second", detail.getReply().getComments().get(1).getContent());
        assertEquals("pets", detail.getTopic().getTags().get(0).getTag_name());
        assertEquals(1, detail.getComment().getHas_more());
        assertEquals(2, detail.getComment().getPage().getCurrent_pn());
        CommentData comment = detail.getComment().getList().get(0);
        assertEquals("re", comment.getContent());
        // The comment carries only user ids; its user and object-user names come from the users
        // map, u2 giving Bob and u1 giving Ann.
        assertEquals("Bob", comment.getUserData().getNickname());
        assertEquals("Ann", comment.getObj_user_name());
        // The reply's user_id u1 resolves to Ann through the same map.
        assertEquals("Ann", detail.getReplyUser().getNickname());
    }

    @Test
    public void nestedListsAndMapsFromJsonAndFromCursor() {
        TopicPage page = OrmObject.objectWithJsonStr(PAGE, TopicPage.class);
        assertPage(page);

        // one table row holding the page, nested values as JSON text, read back through a Cursor
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // A null path gives an in-memory database that is gone once closed; column names match the
        // field names, with the boolean as integer and nested values as text.
        db.execSQL("create table page (has_more integer, is_hot integer, topic_info text, list text,"
                + " users text, tag_groups text)");
        // toContentValues gives one value per field for the insert, the nested ones in a form the
        // text columns hold.
        db.insert("page", null, page.toContentValues());
        Cursor cursor = db.rawQuery("select * from page", null);
        assertTrue(cursor.moveToFirst());
        // objectWithCursor reads the row at the cursor's position, so moveToFirst must come first
        // and the cursor must still be open.
        TopicPage fromRow = OrmObject.objectWithCursor(cursor, TopicPage.class);
        cursor.close();
        db.close();
        assertPage(fromRow);
    }

    private static void assertPage(TopicPage page) {
        assertNotNull(page);
        assertEquals(1, page.has_more);
        assertTrue(page.is_hot);
        assertEquals("Cats", page.topic_info.getTitle());
        assertEquals(12, page.topic_info.getFollow_num());
        assertEquals(2, page.topic_info.getTags().size());
        assertEquals("cute", page.topic_info.getTags().get(1).getTag_name());

        assertEquals(2, page.list.size());
        ReplyData first = page.list.get(0);
        assertEquals("r1", first.getReply_id());
        assertEquals(3, first.getZan_num());
        assertEquals("hello", first.getComments().get(0).getContent());
        assertEquals("Ann", first.getUser().getNickname());
        assertTrue(page.list.get(1).getComments().isEmpty());

        assertEquals(2, page.users.size());
        assertEquals(7, page.users.get("u1").getFan_num());
        assertEquals("Bob", page.users.get("u2").getNickname());
        // A null fan_num is read as the int default 0.
        assertEquals(0, page.users.get("u2").getFan_num());
        // The map value must be exactly UserData, not some other type.
        assertSame(UserData.class, page.users.get("u2").getClass());

        assertEquals("pets", page.tag_groups.get("animals").get(0).getTag_name());
        // An empty JSON array stays an empty list.
        assertTrue(page.tag_groups.get("none").isEmpty());
    }
}
