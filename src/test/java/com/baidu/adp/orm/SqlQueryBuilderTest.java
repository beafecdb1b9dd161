/*
 * Saves five Song rows into one SQLite table, then builds each statement with OrmSqlQuery and the
 * stmt builders and runs it through OrmDBObject, checking either the SQL text or the rows it
 * returns. All checks share one table, so their order matters: the delete near the end changes the
 * count and the minimum title checked after it.
 */
package com.baidu.adp.orm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.orm.db.OrmDataContext;
import com.baidu.adp.orm.stmt.SqlFunction;
import com.baidu.adp.orm.stmt.SqlFunctionCollection;
import com.baidu.adp.orm.stmt.SqlQueryBuilder;
import com.baidu.adp.orm.stmt.SqlSelectBuilder;
import com.baidu.adp.orm.stmt.SqlWhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Builds select and delete statements with the stmt builders (select columns, functions,
 * aggregates, where, group by / having, order, paging) and runs them on the ORM's SQLite tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BdBaseApplication.class)
public class SqlQueryBuilderTest {

    /**
     * Maps Song to the table song in sql_test.db; the built SQL names that table as from song, and
     * the fields below are the columns the queries group, filter and sort by.
     */
    @OrmDataContext(dbName = "sql_test.db", tableName = "song")
    public static class Song extends OrmDBObject {
        private String title;
        private String artist;
        private int plays;

        public Song() {
        }

        Song(String title, String artist, int plays) {
            this.title = title;
            this.artist = artist;
            this.plays = plays;
        }
    }

    @Test
    public void builtStatementsRunOnSqlite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Plays by artist: O'Neil 5 + 20, Lee 40 + 7, Kim 12; the apostrophe in O'Neil tests
        // quoting in where(column, value) below.
        OrmDBObject.saveList(context, Arrays.asList(new Song("Alpha", "O'Neil", 5), new Song("Beta", "O'Neil", 20),
                new Song("Gamma", "Lee", 40), new Song("Zed", "Lee", 7), new Song("Epsilon", "Kim", 12)), Song.class);

        // group by with an aggregate alias, having and order
        String sql = new OrmSqlQuery().from(Song.class)
                .select(new SqlSelectBuilder().columnName(false, "artist")
                        .columnAsName(false, SqlFunctionCollection.sum(false, "plays"), "total"))
                .groupBy("artist").having(SqlFunctionCollection.countRow() + " > 1")
                .orderBy("total", true).buildSelectSql();
        // The true flag of orderBy renders as desc, so false below means ascending.
        assertEquals("select artist , sum(plays) as total from song group by artist having count(*) > 1"
                + " order by total desc", sql);
        List<Map<String, Object>> rows = OrmDBObject.queryForCursor(context, Song.class, sql);
        // Lee sums to 47 and O'Neil to 25; Kim has one row, so count(*) > 1 drops it, and total
        // desc puts Lee first.
        assertEquals(2, rows.size());
        assertEquals("Lee", rows.get(0).get("artist"));
        // The map value must be an Integer, since assertEquals compares the boxed 47 with equals.
        assertEquals(47, rows.get(0).get("total"));
        assertEquals("O'Neil", rows.get(1).get("artist"));
        assertEquals(25, rows.get(1).get("total"));

        // count(*) with a quoted value in where(column, value)
        assertEquals("2", OrmDBObject.queryForString(context, Song.class, new OrmSqlQuery().from(Song.class)
                .select(new SqlSelectBuilder().count(false)).where("artist", "O'Neil").buildSelectSql()));

        // distinct column and function expressions in a where builder
        assertEquals("3", OrmDBObject.queryForString(context, Song.class, new OrmSqlQuery().from(Song.class)
                .select(SqlFunctionCollection.count(true, "artist")).buildSelectSql()));
        // count(distinct artist) above is 3: O'Neil, Lee and Kim. Here length(title) > 5 keeps
        // only Epsilon (7 letters; Alpha and Gamma have 5), the or branch adds Zed by its first
        // letter, and ascending title order gives Epsilon then Zed.
        List<Song> matched = OrmDBObject.list(context, Song.class, new OrmSqlQuery().from(Song.class)
                .where(new SqlWhereBuilder(SqlFunction.length("title") + " > 5")
                        .or(SqlFunction.upper(SqlFunction.substr("title", 1, 1)) + " = 'Z'"))
                .orderBy("title", false));
        assertEquals(2, matched.size());
        assertEquals("Epsilon", matched.get(0).title);
        assertEquals("Zed", matched.get(1).title);

        // paging: page 1 of size 2, and the same rows by offset
        SqlQueryBuilder page = new OrmSqlQuery().from(Song.class).orderBy("plays", false).limit(1, 2);
        // Plays ascending is Alpha 5, Zed 7, Epsilon 12, Beta 20, Gamma 40; limit(1, 2) takes the
        // page at index 1 of size 2, so it skips two rows and returns Epsilon and Beta.
        List<Song> second = OrmDBObject.list(context, Song.class, page);
        assertEquals("Epsilon", second.get(0).title);
        assertEquals("Beta", second.get(1).title);
        List<Song> byOffset = OrmDBObject.list(context, Song.class,
                new OrmSqlQuery().from(Song.class).orderBy("plays", false).limitOffset(2, 2));
        // Skipping two rows and taking two must give the same rows as the page, compared by id.
        assertEquals(second.get(0).getId(), byOffset.get(0).getId());
        assertEquals(second.get(1).getId(), byOffset.get(1).getId());

        // delete statement from the same builders
        OrmDBObject.delete(Song.class, new OrmSqlQuery().from(Song.class)
                .where(new SqlWhereBuilder("plays < 10").and("artist = 'Lee'")));
        // Only Zed has plays below 10 with artist Lee, so one of five rows goes.
        assertEquals(4, OrmDBObject.count(context, Song.class));
        // min(title) over the four rows left compares text, so Alpha comes first.
        assertEquals("Alpha", OrmDBObject.queryForString(context, Song.class, new OrmSqlQuery().from(Song.class)
                .select(SqlFunction.min("title")).buildSelectSql()));
    }
}
