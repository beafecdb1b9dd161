/*
 * Drives the discover tab's search overlay inside a MainActivity built for each test from the
 * launcher intent over a reset store. Text is typed into the overlay's search bar, and results are
 * read by walking the overlay's child fragments and their list adapters: pages collects the added
 * children and topicsShown keeps the rows of the topic page. idle runs the main looper after each
 * click or text change so posted fragment transactions and UI work finish before the checks.
 */
package com.baidu.next.tieba.search;

import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.maintab.FragmentTabHost;
import com.baidu.next.tieba.widget.RefreshListView;
import com.baidu.next.tieba.widget.search.SearchBar;
import com.baidu.next.tieba.widget.search.TopicSearchItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The search overlay, opened from the discover tab's search bar: a keyword finds the store's
 * topic, blank text searches nothing, cancel closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchOverlayTest {

    /**
     * Built in setUp and torn down in tearDown, so each test works on its own activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Resetting first leaves only the store's seed data, which the single expected topic with
        // id 2001 depends on.
        StubServer.shared().store().reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void findsATopicIgnoresBlankTextAndCancels() throws Exception {
        MainActivity activity = controller.get();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        // Clicking the indicator of tab 1 attaches its fragment, so its view exists when the next
        // line looks up the search bar.
        tabHost.getTabSpec(1).indicator.performClick();
        idle();
        tabHost.getTabSpec(1).content.getView().findViewById(R.id.search_bar).performClick();
        idle();
        // The overlay is added into the search_wrapper container; its absence from that container
        // at the end is the proof that cancel removed it.
        Fragment overlay = activity.getSupportFragmentManager().findFragmentById(R.id.search_wrapper);
        assertTrue(overlay instanceof SearchFragment);

        EditText edit = ((SearchBar) overlay.getView().findViewById(R.id.search_bar)).getEditView();
        edit.setText("照片");
        // Results arrive from an asynchronous server request, so the test waits for any topic row
        // before asserting there is exactly one.
        waitFor(() -> !topicsShown(overlay).isEmpty());
        List<TopicSearchItemView.ItemData> topics = topicsShown(overlay);
        assertEquals(1, topics.size());
        assertEquals("2001", topics.get(0).getTopicId());
        assertEquals("你拍过最满意的一张照片", topics.get(0).getTitle());

        // Blank text: the pages go back to blank holders, and submitting it only warns.
        edit.setText("   ");
        idle();
        // Every added page must be a HolderFragment, so no result page may survive whitespace-only
        // text.
        for (Fragment page : pages(overlay)) {
            assertTrue(page instanceof HolderFragment);
        }
        // Calling onEditorAction acts as a press of the keyboard's search key; the toast is the
        // only sign that the blank query was refused.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        overlay.getView().findViewById(R.id.search_cancel).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.search_wrapper));
    }

    /**
     * Null entries and fragments that are not added are skipped, since the child manager's list
     * can keep empty or removed slots; order follows that list.
     */
    private static List<Fragment> pages(Fragment overlay) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : overlay.getChildFragmentManager().getFragments()) {
            if (f != null && f.isAdded()) {
                pages.add(f);
            }
        }
        return pages;
    }

    /** The rows of the topic tab (the first page). */
    private static List<TopicSearchItemView.ItemData> topicsShown(Fragment overlay) {
        List<TopicSearchItemView.ItemData> rows = new ArrayList<>();
        for (Fragment page : pages(overlay)) {
            // Only result pages whose type argument is 0 count as the topic tab; a page whose view
            // is not yet created is skipped rather than read.
            if (page instanceof SearchResultFragment && page.getView() != null && page.getArguments().getInt("type") == 0) {
                RefreshListView list = (RefreshListView) page.getView().findViewById(R.id.refresh_list_view);
                ListAdapter adapter = list.getListView().getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Items of other kinds in the adapter are ignored, so the count reflects topic
                    // rows only.
                    if (adapter.getItem(i) instanceof TopicSearchItemView.ItemData) {
                        rows.add((TopicSearchItemView.ItemData) adapter.getItem(i));
                    }
                }
            }
        }
        return rows;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
