/*
 * Opens the tag picker for a result from a signed-in MainActivity and checks that a followed tag
 * and a searched tag come back in the order they were picked. setUp resets the store, binds a
 * session key to user 1001 and signs that user in before the caller is built, so the picker's
 * followed list is that user's; tearDown destroys the caller and signs out again. row finds a
 * tag's view among the list's visible children through the adapter, and searchBar finds the
 * picker's SearchBar by type.
 */
package com.baidu.next.tieba.search;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.findByType;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.SearchTagActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.widget.search.SearchBar;
import com.baidu.next.tieba.widget.search.TagSearchItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import server.Store;
import server.StubServer;

/**
 * The tag picker a caller opens for a result: a followed tag and a searched tag are picked, and
 * "done" hands both back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTagActivityTest {

    /**
     * The activity the picker is started from; the picker's result is read from the picker's own
     * shadow, not delivered here.
     */
    private ActivityController<MainActivity> caller;

    @Before
    public void setUp() {
        Store store = StubServer.shared().store();
        store.reset();
        // 小明 follows 摄影 and 旅行.
        store.sessions.put("bduss-xiaoming", "1001");
        signIn(store.user("1001"), "bduss-xiaoming");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        caller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
    }

    @After
    public void tearDown() {
        caller.pause().stop().destroy();
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickedTagsReturnToTheCaller() throws Exception {
        MainActivity activity = caller.get();
        // The config carries request code 7 and an empty list of already chosen tags; sending it
        // only records a started-for-result intent on the caller's shadow.
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001,
                new SearchTagActivityConfig(activity, 7, new ArrayList<TagData>())));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(7, started.requestCode);
        // Building from the recorded intent gives the picker the extras the config placed on it.
        ActivityController<SearchTagActivity> pickerController = Robolectric.buildActivity(SearchTagActivity.class, started.intent).setup();
        SearchTagActivity picker = pickerController.get();

        // The followed tags, newest first.
        ListView followed = (ListView) picker.findViewById(R.id.listview);
        // Followed rows load asynchronously, so the test polls until the named row is laid out
        // before clicking it.
        waitFor(() -> row(followed, "旅行") != null);
        row(followed, "旅行").performClick();
        idle();

        // A search in the same box, then a tap on the result.
        searchBar(picker).getEditView().setText("音");
        // Typing adds a results fragment tagged search; idling lets that transaction commit before
        // the lookup on the next line.
        idle();
        Fragment results = picker.getSupportFragmentManager().findFragmentByTag("search");
        // Both the fragment's view and its list rows appear later, so both are checked inside the
        // poll; the list sits inside the refresh_list_view wrapper.
        waitFor(() -> results.getView() != null && row((ListView) results.getView().findViewById(R.id.refresh_list_view)
                .findViewById(R.id.listview), "音乐") != null);
        row((ListView) results.getView().findViewById(R.id.refresh_list_view).findViewById(R.id.listview), "音乐").performClick();
        idle();
        // the picked tag clears the box and its results
        assertEquals("", searchBar(picker).getEditView().getText().toString());
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("search"));

        // The done button is found by its text within the nav bar; clicking it must set RESULT_OK
        // and finish the picker.
        findByText(picker.findViewById(R.id.nav_bar), "完成").performClick();
        assertTrue(picker.isFinishing());
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        @SuppressWarnings("unchecked")
        List<TagData> picked = (List<TagData>) shadowPicker.getResultIntent().getSerializableExtra(SearchTagActivityConfig.RESULT_DATA);
        // Two tags in pick order: the followed tag with id 12 first, then the searched tag with id
        // 13.
        assertEquals(2, picked.size());
        assertEquals("12", picked.get(0).getTag_id());
        assertEquals("旅行", picked.get(0).getTag_name());
        assertEquals("13", picked.get(1).getTag_id());
        assertEquals("音乐", picked.get(1).getTag_name());
        // tearDown only closes the caller, so the picker is shut down here.
        pickerController.pause().stop().destroy();
    }

    /** The shown row of the tag with this name, or null. */
    private static View row(ListView list, String tagName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Object item = list.getAdapter().getItem(list.getPositionForView(child));
            if (child instanceof TagSearchItemView && item instanceof TagSearchItemView.ItemData
                    && tagName.equals(((TagSearchItemView.ItemData) item).getTagName())) {
                return child;
            }
        }
        return null;
    }

    private static SearchBar searchBar(Activity picker) {
        // The search bar is looked up by type inside the gridview container of the picker.
        return findByType(picker.findViewById(R.id.gridview), SearchBar.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
