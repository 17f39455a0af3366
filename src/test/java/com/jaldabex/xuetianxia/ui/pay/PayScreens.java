package com.jaldabex.xuetianxia.ui.pay;

import static com.jaldabex.xuetianxia.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.Dialogs;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.Backend;

/** The paying screens as a user sees and taps them, and the stand-in's rows they change. */
public final class PayScreens {

    private PayScreens() {
    }

    /**
     * The buy screen of a course as a visitor reaches it on the course page: 立即学习 asks to sign
     * in, then 立即学习 again shows the price and 立即支付 opens the payment in the stand-in.
     */
    public static ActivityController<BuyCourseActivity> buy(Backend backend, int courseId, String phone, String password) {
        CourseBean course = new CourseBean();
        course.setId(courseId);
        Activity list = Robolectric.setupActivity(Activity.class);
        EnterLiveOrVideoUtils.startactivity(list, course);
        RecordCourseActivity page;
        // A phone lays the page out before the network answers.
        synchronized (backend.state) {
            page = next(list, RecordCourseActivity.class).get();
        }
        Wait.until("the buy button", () -> page.findViewById(R.id.tv_buy) != null);
        Views.tap(page.findViewById(R.id.tv_buy));
        SignIn.as(phone, password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.tap(page.findViewById(R.id.tv_buy));
        Wait.until("the price dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialogs.tap("立即支付");
        Wait.until("the buy screen", page::isFinishing);
        return next(page, BuyCourseActivity.class);
    }

    /** Starts the screen that the last tap asked for (the last one started), after checking that it is this one. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Waits until the screen shows this text (a snackbar included). */
    public static void shows(Activity activity, String text) {
        Wait.until("the text " + text, () -> find(activity.getWindow().getDecorView(), text) != null);
    }

    /** Waits until a list no longer shows this text. */
    public static void gone(RecyclerView list, String text) {
        Wait.until("no row " + text, () -> Views.first(list, row -> Views.find(row, text)) == null);
    }

    /** Waits until a list shows these texts, in this order from its top. */
    public static void rows(RecyclerView list, String... texts) {
        Wait.until("the rows " + String.join(", ", texts), () -> {
            List<String> rows = Views.rows(list, row -> "\n" + Views.texts(row));
            int last = -1;
            for (String t : texts) {
                int row = 0;
                while (row < rows.size() && !rows.get(row).contains("\n" + t + "\n")) row++;
                if (row == rows.size() || row < last) return false;
                last = row;
            }
            return true;
        });
    }

    /** The rows of a stand-in table whose field has this value, read under its lock. */
    public static List<JsonObject> where(Backend backend, String table, String field, Object value) {
        synchronized (backend.state) {
            return backend.state.where(table, field, value);
        }
    }

    /** A user's balance in the stand-in. */
    public static double balance(Backend backend, int userId) {
        synchronized (backend.state) {
            return backend.state.user(userId).getAsJsonObject("profile").get("account_remain").getAsDouble();
        }
    }
}
