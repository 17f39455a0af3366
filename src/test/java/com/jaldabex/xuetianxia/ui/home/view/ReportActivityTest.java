/*
 * Checks the report screen's validation and submission for post 3. Submitting needs a chosen type
 * and then a reason, and each refusal shows a toast and leaves the reports table empty. A complete
 * report finishes the screen, thanks the user, and leaves one row in the backend's reports table.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Reporting a post or a comment (ReportActivity, from the post's or the comment's sheet). */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Backend.start();
    }

    @Test
    public void aTypeAndAReasonAreRequired_thenTheStandInHoldsTheReport() {
        SignIn.student();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("id", 3).putExtra("flag", "video")).setup().get();
        // The type list must show its entries before any check; row only looks them up here.
        RecyclerView types = report.findViewById(R.id.rv_type);
        row(types, "垃圾广告");
        row(types, "侵犯版权");

        // With no type chosen, the first check refuses.
        tap(report.findViewById(R.id.tv_submit));
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());

        // Tapping a type row marks it selected; with a type chosen, submitting is refused next for
        // the missing reason.
        tap(row(types, "人身攻击"));
        assertTrue(row(types, "人身攻击").isSelected());
        pause();
        tap(report.findViewById(R.id.tv_submit));
        assertEquals("请描述举报理由", ShadowToast.getTextOfLatestToast());
        synchronized (backend.state) {
            assertTrue(backend.state.table("reports").isEmpty());
        }

        ((EditText) report.findViewById(R.id.edt_reason)).setText("评论区骂人");
        // The counter shows the characters typed over a limit of 500: 评论区骂人 has five characters,
        // hence 5/500.
        assertEquals("5/500", ((TextView) report.findViewById(R.id.tv_num)).getText().toString());
        pause();
        tap(report.findViewById(R.id.tv_submit));
        Wait.until("the report", report::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        synchronized (backend.state) {
            // The kept row ties the report to user 1, the signed-in student, and post 3; type 3 is
            // what choosing 人身攻击 sends, and the video flag is stored as its table.
            JsonObject kept = backend.state.table("reports").get(0);
            assertEquals(1, kept.get("user_id").getAsInt());
            assertEquals(3, kept.get("vid").getAsInt());
            assertEquals(3, kept.get("type").getAsInt());
            assertEquals("评论区骂人", kept.get("reason").getAsString());
            assertEquals("video", kept.get("table").getAsString());
        }
    }
}
