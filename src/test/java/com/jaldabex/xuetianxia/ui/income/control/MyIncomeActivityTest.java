/*
 * Exercises the older income screens by building each activity straight from an Intent under
 * Robolectric, against a backend started for each test. Setup signs in as the teacher and then
 * adds one income of 45.5 for user 2, dated now, so the seven-, thirty- and ninety-day sums each
 * include it. One test checks the summary screen's totals, records and chart. Another follows the
 * detail screen into the per-day screen through the list it passes in its Intent. The last leaves
 * the detail screen while the backend is held, then lets the pending answers arrive.
 */
package com.jaldabex.xuetianxia.ui.income.control;

import static com.jaldabex.xuetianxia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.teacher.TeacherMode;
import com.jaldabex.xuetianxia.view.IncomeDetailNinetyDayTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import backend.Backend;
import backend.State;

/** The older income screens that nothing starts, started with their Intents: totals, records and the days' income. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    /**
     * Kept so the tests can lock and edit backend.state, the tables the backend's answers are read
     * from.
     */
    private Backend backend;

    @Before
    public void todaysIncome() throws Exception {
        backend = Backend.start();
        // Signed in first: the app sets the clock's zone (GMT+8) on its first answer, and today is its today.
        SignIn.teacher();
        // Inserting under the state's monitor keeps the write from interleaving with the backend,
        // which the last test shows waits on this same lock.
        synchronized (backend.state) {
            JsonObject income = new JsonObject();
            income.addProperty("user_id", 2);
            income.addProperty("consumer_id", 3);
            income.addProperty("type", 1);
            income.addProperty("target_type", 1);
            income.addProperty("target_id", 2);
            income.addProperty("amount", 45.5);
            income.addProperty("detail", "小红 购买《高等数学精讲》");
            // Stamped with State.now() so the income falls on today, which is the last day, index
            // 6, of the seven-day list checked below.
            income.addProperty("updated_at", State.now());
            backend.state.insert("incomes", income);
        }
    }

    @Test
    public void theTotalsRecordsAndTheWeeksChartShow() {
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyIncomeActivity.class)).setup().get();
        // Both totals arrive asynchronously, so they are polled together before anything on the
        // screen is tapped.
        Wait.until("the totals", () -> "860.00".equals(text(income.getWindow().getDecorView(), R.id.ye_income_total))
                && "30.00".equals(text(income.getWindow().getDecorView(), R.id.ye_income_yesterday)));
        Wait.until("the records", () -> TeacherMode.shows(income.findViewById(R.id.rv_list), "小红 购买《高等数学精讲》")
                && TeacherMode.shows(income.findViewById(R.id.rv_list), "+ ￥ 330.0"));
        // The chart counts as drawn once the graph container has exactly one child.
        Wait.until("the week's chart", () -> ((ViewGroup) income.findViewById(R.id.graph)).getChildCount() == 1);
        Views.tap(income.findViewById(R.id.include_tv_next));
        // The next-step button only starts the withdrawal screen. The test reads the Intent
        // Robolectric recorded instead of building that screen.
        assertEquals(WithdrawalApplyActivity.class.getName(), shadowOf(income).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDetailSumsTheLastSevenThirtyAndNinetyDays_andListsTheDays() {
        IncomeDetailActivity detail = Robolectric.buildActivity(IncomeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity.class)).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Page 0 of the detail pager is the seven-day tab. Its sum is exactly the 45.5 inserted in
        // setup.
        Wait.until("the seven days' income", () -> "45.5".equals(((TextView) pager.getChildAt(0).findViewById(R.id.ye_income)).getText().toString()));
        Views.tap(pager.getChildAt(0).findViewById(R.id.graph));
        Intent days = shadowOf(detail).getNextStartedActivity();
        assertEquals(IncomeEveryDayDetailActivity.class.getName(), days.getComponent().getClassName());
        // The per-day values travel as a serializable list under sList. It holds seven entries,
        // with today's 45.5 last at index 6 and the oldest day, at index 0, at zero.
        ArrayList<?> list = (ArrayList<?>) days.getSerializableExtra("sList");
        assertEquals(7, list.size());
        assertEquals(45.5, (Double) list.get(6), 0);
        assertEquals(0.0, (Double) list.get(0), 0);
        // Built from the very Intent the detail screen started, so this screen reads that sList.
        IncomeEveryDayDetailActivity everyDay = Robolectric.buildActivity(IncomeEveryDayDetailActivity.class, days).setup().get();
        Wait.until("the days", () -> TeacherMode.shows(everyDay.findViewById(R.id.lv_everydayIncom), "45.5"));
        // Index 2 is the ninety-day tab. The wait searches the fragment manager for an
        // IncomeDetailNinetyDayTab that has a view showing the 45.5 sum.
        pager.setCurrentItem(2);
        Wait.until("the ninety days' income", () -> detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof IncomeDetailNinetyDayTab && f.getView() != null
                        && "45.5".equals(((TextView) f.getView().findViewById(R.id.ye_income)).getText().toString())));
    }

    @Test
    public void leavingTheDetailBeforeItsIncomeComesIsNoCrash() {
        ActivityController<IncomeDetailActivity> detail;
        // The answers wait while the test holds the state, as on a slow network, and the teacher leaves meanwhile
        synchronized (backend.state) {
            detail = Robolectric.buildActivity(IncomeDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity.class)).setup();
            Wait.until("the seven and thirty days' tabs", () -> detail.get().getSupportFragmentManager().getFragments().size() == 2);
            detail.pause().stop().destroy();
        }
        // Called only after the synchronized block ends, because the held answers cannot come
        // while the test still owns backend.state.
        Wait.answered();
    }
}
