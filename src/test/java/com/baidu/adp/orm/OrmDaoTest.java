/*
 * Uses OrmDBObject on two annotated classes in one database file: Note, whose title is unique, and
 * Upgraded, whose table has a stored version below the one the class declares. Rows are saved
 * through each object's own save and read through static helpers such as list, count, findById and
 * queryForString. The async save, list and delete take a callback, and the tests poll until it has
 * been called. The last two tests delete their own rows in a finally block, and the last counts
 * rows relative to the count taken before its save.
 */
package com.baidu.adp.orm;

import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.orm.db.OrmDataContext;
import com.baidu.adp.orm.stmt.SqlWhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Saves, lists (with where clauses), updates and deletes rows of an OrmDBObject class on SQLite,
 * synchronously and through the async save, list and delete tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BdBaseApplication.class)
public class OrmDaoTest {

    /**
     * Database file and table for this class's rows.
     */
    @OrmDataContext(dbName = "orm_test.db", tableName = "note")
    public static class Note extends OrmDBObject {
        /**
         * Each field is a column; the tags list is stored and read back whole, as
         * saveListUpdateAndDelete checks.
         */
        private String title;
        private int stars;
        private boolean pinned;
        private List<String> tags;

        public Note() {
        }

        Note(String title, int stars, boolean pinned, String... tags) {
            this.title = title;
            this.stars = stars;
            this.pinned = pinned;
            // Copied into an ArrayList; with no tags the list is empty, not null.
            this.tags = new ArrayList<String>(Arrays.asList(tags));
        }

        /**
         * The title column is unique: saving a new Note whose title is already stored updates that
         * row, as saveListUpdateAndDelete shows.
         */
        public static String[] uniqueColumns() {
            return new String[]{"title"};
        }
    }

    /** A table at version 2 whose update list holds the step from version 1. */
    @OrmDataContext(dbName = "orm_test.db", tableName = "upgraded")
    public static class Upgraded extends OrmDBObject {
        private String title;

        /**
         * Version the class declares for its table, one above the version the test stores.
         */
        public static int currentVersion() {
            return 2;
        }

        /**
         * Update steps by index: index 0 is empty and index 1 adds the legacy column with default
         * moved, the step run when the stored version is 1.
         */
        public static String[][] updateSqls() {
            return new String[][]{{}, {"alter table upgraded add column legacy text default 'moved'"}};
        }
    }

    @Test
    public void storedVersionRunsTheUpdateSteps() {
        Context context = RuntimeEnvironment.getApplication();
        // Records version 1 for the upgraded table before any row of it is saved.
        OrmTableVersion stored = new OrmTableVersion();
        stored.setTableName("upgraded");
        stored.setTableVersion(1);
        assertTrue(stored.save(context) > 0);

        Upgraded row = new Upgraded();
        row.title = "t";
        // Saving the first row brings the table from version 1 to 2, so the added column exists.
        assertTrue(row.save(context) > 0);
        // The new row gets the added column's default.
        assertEquals("moved", OrmDBObject.queryForString(context, Upgraded.class, "select legacy from upgraded"));
    }

    @Test
    public void saveListUpdateAndDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Note a = new Note("a", 3, true, "x", "y");
        Note b = new Note("b", 1, false);
        Note c = new Note("c", 4, false, "z");
        assertTrue(a.save(context) > 0);
        assertTrue(b.save(context) > 0);
        assertTrue(c.save(context) > 0);

        // stars >= 3, ordered by stars, gives c (4) then a (3).
        List<Note> good = OrmDBObject.list(context, Note.class, new OrmSqlQuery().from(Note.class)
                .where(new SqlWhereBuilder("stars >= 3")).orderBy("stars", true));
        assertEquals(2, good.size());
        assertEquals("c", good.get(0).title);
        assertEquals("a", good.get(1).title);
        // The listed a has the id that save gave the original object.
        assertEquals(a.getId(), good.get(1).getId());
        assertTrue(good.get(1).pinned);
        assertEquals(Arrays.asList("x", "y"), good.get(1).tags);

        // an object with an id is updated in place
        a.stars = 5;
        // Saving an object that already has an id returns that same id rather than inserting a new
        // row.
        assertEquals(a.getId(), a.save(context));
        // a new object with the same unique title updates the saved row
        Note b2 = new Note("b", 2, true);
        // b2 has no id but shares b's title, so it takes over b's row and id; the count stays at
        // 3.
        b2.save(context);
        assertEquals(b.getId(), b2.getId());
        assertEquals(3, OrmDBObject.count(context, Note.class));
        Note readB = OrmDBObject.list(context, Note.class, new OrmSqlQuery().from(Note.class).where("title", "b")).get(0);
        // The row now holds b2's values: 2 stars and pinned.
        assertEquals(2, readB.stars);
        assertTrue(readB.pinned);
        assertEquals(5, OrmDBObject.list(context, Note.class, new OrmSqlQuery().from(Note.class).where("title", "a")).get(0).stars);
        assertEquals("a", ((Note) OrmDBObject.findById(context, Note.class, a.getId())).title);

        // delete returns -1 on failure.
        assertTrue(b.delete(context) != -1);
        assertTrue(OrmDBObject.list(context, Note.class, new OrmSqlQuery().from(Note.class).where("title", "b")).isEmpty());
        // The static delete by query returns the number of rows removed, here c's alone.
        assertEquals(1, OrmDBObject.delete(Note.class, new OrmSqlQuery().from(Note.class).where("title", "c")));
        List<Note> left = OrmDBObject.list(context, Note.class);
        assertEquals(1, left.size());
        assertEquals("a", left.get(0).title);

        // the async tasks
        final AtomicReference<Boolean> saved = new AtomicReference<Boolean>();
        // Saves d (1 star) and e (2 stars); success or failure comes to the callback.
        OrmDBObject.saveAsync(context, Note.class, Arrays.asList(new Note("d", 1, false), new Note("e", 2, false)),
                new OrmDaoAsyncCallback<Note>() {
                    @Override
                    public void onComplete(boolean success, List<Note> objs) {
                        saved.set(success);
                    }
                });
        waitFor(() -> saved.get() != null);
        assertTrue(saved.get());

        final AtomicReference<List<Note>> listed = new AtomicReference<List<Note>>();
        // stars < 3 now matches d and e only, since a has 5 and b and c are gone.
        OrmDBObject.listAsync(context, Note.class, new OrmSqlQuery().from(Note.class).where(new SqlWhereBuilder("stars < 3")),
                new OrmDaoAsyncCallback<Note>() {
                    @Override
                    public void onComplete(boolean success, List<Note> objs) {
                        listed.set(objs);
                    }
                });
        waitFor(() -> listed.get() != null);
        assertEquals(2, listed.get().size());

        final AtomicReference<Boolean> deleted = new AtomicReference<Boolean>();
        // Deletes the two objects the async list returned.
        OrmDBObject.deleteAsync(context, Note.class, listed.get(), new OrmDaoAsyncCallback<Note>() {
            @Override
            public void onComplete(boolean success, List<Note> objs) {
                deleted.set(success);
            }
        });
        waitFor(() -> deleted.get() != null);
        assertTrue(deleted.get());
        // Only a remains.
        assertEquals(1, OrmDBObject.count(context, Note.class));
        assertFalse(OrmDBObject.list(context, Note.class).isEmpty());
    }

    @Test
    public void failedQueryLeavesTheTableToTheListTask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Note q = new Note("q", 1, false);
        assertTrue(q.save(context) > 0);
        try {
            // A query on a missing column gives null rather than throwing.
            assertNull(OrmDBObject.queryForString(context, Note.class, "select missing from note"));

            final AtomicReference<List<Note>> listed = new AtomicReference<List<Note>>();
            // After the failed query the async list must still find q.
            OrmDBObject.listAsync(context, Note.class, new OrmSqlQuery().from(Note.class).where("title", "q"),
                    new OrmDaoAsyncCallback<Note>() {
                        @Override
                        public void onComplete(boolean success, List<Note> objs) {
                            listed.set(objs);
                        }
                    });
            waitFor(() -> listed.get() != null);
            assertEquals(1, listed.get().size());
        } finally {
            // q is deleted even when an assertion fails, so it does not stay in the table.
            q.delete(context);
        }
    }

    @Test
    public void noteWithoutTitleKeepsTheOtherRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Note first = new Note("first", 1, false);
        Note second = new Note("second", 2, false);
        // A Note with a null title, saved next to two titled rows.
        Note untitled = new Note(null, 5, true);
        assertTrue(first.save(context) > 0);
        assertTrue(second.save(context) > 0);
        // Counted before the untitled save, so the check holds whatever rows are already stored.
        long before = OrmDBObject.count(context, Note.class);
        try {
            assertTrue(untitled.save(context) > 0);
            // The untitled note must add one row, and neither titled row may be replaced.
            assertEquals(before + 1, OrmDBObject.count(context, Note.class));
            assertEquals("first", ((Note) OrmDBObject.findById(context, Note.class, first.getId())).title);
            assertEquals("second", ((Note) OrmDBObject.findById(context, Note.class, second.getId())).title);
        } finally {
            // The list delete removes all three rows whatever the assertions gave.
            OrmDBObject.delete(context, Note.class, Arrays.asList(first, second, untitled));
        }
    }
}
