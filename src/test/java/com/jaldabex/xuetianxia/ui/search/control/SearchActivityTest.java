/*
 * Robolectric tests of course search: hot words, suggestions while typing, result pages with
 * load-more, the search history, and an empty query. open builds a SearchActivity once its
 * Intent's target is checked. results takes the Intent that the search screen started, checks its
 * keyword extra and builds the result screen. Suggestions need the main looper's clock moved on
 * before they are awaited. The counts of result rows include two rows besides the courses, as in 3
 * + 2.
 */
package com.jaldabex.xuetianxia.ui.search.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.main.control.CourseTabTest;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import backend.Backend;

/** Searching courses: hot words, suggestions while typing, results, the history kept; an empty query. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startBackend() throws Exception {
        // The returned Backend is not kept; a test that changes the data starts one itself.
        Backend.start();
    }

    private static SearchActivity open(Intent intent) {
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static SearchResultActivity results(SearchActivity search, String keyword) {
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The keyword must travel as the keyword extra of the result screen's Intent.
        assertEquals(keyword, intent.getStringExtra("keyword"));
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void suggestsWhileTypingShowsTheResultsAndKeepsTheHistory() {
        // The search box of the course tab, with its hot word
        MainActivity main = CourseTabTest.courseTab();
        // The course tab's search box shows the hot word 英语 before it is tapped.
        Wait.until("the hot word", () -> "英语".contentEquals(((android.widget.TextView) main.findViewById(R.id.tv_search)).getText()));
        Intent intent = CourseTabTest.tapUntilStarted(main, main.findViewById(R.id.rl_search));
        // search_type course tells the search screen which kind of item to look for.
        assertEquals("course", intent.getStringExtra("search_type"));
        SearchActivity search = open(intent);
        ViewGroup hot = search.findViewById(R.id.flow_view_group);
        Wait.until("the hot words", () -> hot.getChildCount() == 2);
        assertNotNull(Views.find(hot, "数学"));

        // Suggestions come a second after typing stops
        ((EditText) search.findViewById(R.id.et_search)).setText("数学");
        // Moving the main looper's clock one second runs the lookup that typing scheduled with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until("the suggestions", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView suggestions = popup.getContentView().findViewById(R.id.lv_pop_filter);
        assertEquals(Arrays.asList("初中数学：一元一次方程", "高等数学精讲", "周末数学答疑直播"), Views.column(suggestions, R.id.tv_single_text));

        // The results of the keyword; a course opens its page
        Views.tap(search.findViewById(R.id.if_btn_search));
        SearchResultActivity result = results(search, "数学");
        ListView list = result.findViewById(R.id.xlv_search_result);
        // 3 + 2: three courses match 数学, plus the two extra rows that every count here includes.
        Wait.until("the results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 + 2);
        assertNotNull(Views.first(list, row -> Views.find(row, "高等数学精讲")));
        // Row 2 opens course id 2, 高等数学精讲.
        Views.tap(Views.rowAt(list, 2));
        Intent course = shadowOf(result).getNextStartedActivity();
        assertEquals(RecordCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(2, course.getIntExtra("id", 0));

        // A hot word searches too; the history keeps both, the newest first
        Views.click(hot, "英语");
        results(search, "英语");
        // The same Intent builds a fresh screen, whose history must show the two keywords from
        // before.
        SearchActivity again = open(intent);
        ListView history = again.findViewById(R.id.lv_search);
        assertEquals("英语", Views.column(history, R.id.tv_single_text).get(0));
        assertEquals("数学", Views.column(history, R.id.tv_single_text).get(1));
    }

    @Test
    public void aLaterLookupWithNoSuggestionsEmptiesTheShownPopup() {
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", "course"));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("数学");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until("the suggestions", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_filter);
        assertEquals(3, Views.column(suggestions, R.id.tv_single_text).size());

        // 数学作文 matches no course, so this second lookup returns nothing.
        box.setText("数学作文");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.answered();
        // The list taken from the first popup is the one emptied, so the shown popup is reused,
        // not replaced.
        assertEquals(Collections.emptyList(), Views.column(suggestions, R.id.tv_single_text));
    }

    /** Eight more courses of 数学 in the stand-in, so that its results take two pages of ten. */
    private static void moreMaths(Backend backend) {
        synchronized (backend.state) {
            // Each copy of course 2 is a new 数学 course: 3 + 8 = 11 results, 10 on the first page
            // and 1 on the second.
            for (int i = 0; i < 8; i++) backend.state.insert("courses", backend.state.find("courses", 2).deepCopy());
        }
    }

    @Test
    public void aLoadMoreThatFailsIsAskedAgain_andBringsTheNextPage() throws Exception {
        moreMaths(Backend.start());
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", "course"));
        ((EditText) search.findViewById(R.id.et_search)).setText("数学");
        Views.tap(search.findViewById(R.id.if_btn_search));
        ListView list = results(search, "数学").findViewById(R.id.xlv_search_result);
        // The first page holds 10 courses, plus the 2 extra rows.
        Wait.until("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);

        // The next page's request fails; once the server is back, a tap on the list's end asks for it again
        Backend.stop();
        // Bringing row 10, past the last course, into view reaches the list's end, where the next
        // page is requested.
        Views.rowAt(list, 10);
        Wait.answered();
        // The eight copies are added again to the backend that is started anew.
        moreMaths(Backend.start());
        // 查看更多 is the text the list's end shows, and tapping it asks for the page again.
        Views.click(list, "查看更多");
        // 11 + 2: the single course of the second page is added to the ten already shown.
        Wait.until("the second page", () -> list.getAdapter().getCount() == 11 + 2);
    }

    @Test
    public void anEmptyQueryIsRefused_unlessAHotWordStandsInIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", "course");
        SearchActivity search = open(intent);
        Views.tap(search.findViewById(R.id.if_btn_search));
        // An empty box with no default_search only shows this toast and starts nothing.
        assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // default_search fills in for the empty box, so the same tap searches 英语.
        SearchActivity withHotWord = open(intent.putExtra("default_search", "英语"));
        Views.tap(withHotWord.findViewById(R.id.if_btn_search));
        SearchResultActivity result = results(withHotWord, "英语");
        ListView list = result.findViewById(R.id.xlv_search_result);
        // Two courses match 英语, plus the two extra rows.
        Wait.until("the results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
    }
}
