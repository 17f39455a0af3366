/*
 * Tests the feedback form reached from the settings screen. Before each test a student signs in,
 * MySettingActivity is opened, 意见反馈 is tapped and SuggestionActivity is built from the started
 * intent. One test picks a kind, fills both fields, submits and reads the kept row back from the
 * backend. The other checks that blank fields are refused, and that the text field is capped in
 * length and shows a remaining-characters counter.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.home.view.MySettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** 意见反馈 from 设置 (which 我的 opens): kept by the stand-in; both fields required; at most 400 characters. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {

    private Backend backend;
    /**
     * Built again in openFeedback for each test.
     */
    private SuggestionActivity suggest;

    @Before
    public void openFeedback() throws Exception {
        backend = Backend.start();
        SignIn.student();
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class)).setup().get();
        Views.tap(setting.findViewById(R.id.rl_suggest));
        suggest = Robolectric.buildActivity(SuggestionActivity.class, Wait.started(SuggestionActivity.class)).setup().get();
    }

    /** The feedback kept from this screen (sign-in error reports go to the same table). */
    private List<JsonObject> feedback() {
        synchronized (backend.state) {
            // Copies the table, so the removeIf below does not change the backend's own list.
            List<JsonObject> rows = new ArrayList<>(backend.state.table("feedback"));
            // Sign-in error rows share the table but have no phone field, so keeping only rows
            // that have one isolates this screen's submissions.
            rows.removeIf(r -> !r.has("phone"));
            return rows;
        }
    }

    @Test
    public void feedbackOfAKindIsKept() {
        Views.tap(suggest.findViewById(R.id.cb_product));
        ((EditText) suggest.findViewById(R.id.et_suggest)).setText("希望课程能支持倍速播放");
        // The counter shows the characters left: 400 − 11 = 389 for this 11-character text.
        assertEquals("389", ((TextView) suggest.findViewById(R.id.tv_num)).getText().toString());
        ((EditText) suggest.findViewById(R.id.et_info)).setText("13800000001");
        Views.tap(suggest.findViewById(R.id.btn_submit));

        // Submitting is asynchronous, so the success toast is waited for; the screen then closes
        // itself.
        Wait.until("the thanks", () -> "提交意见成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(suggest.isFinishing());
        JsonObject kept = feedback().get(0);
        // The cb_product kind is stored as type "2".
        assertEquals("2", kept.get("type").getAsString());
        assertEquals("希望课程能支持倍速播放", kept.get("content").getAsString());
        assertEquals("13800000001", kept.get("phone").getAsString());
    }

    @Test
    public void bothFieldsAreRequiredAndTheTextStopsAt400Characters() {
        ((EditText) suggest.findViewById(R.id.et_suggest)).setText("  ");
        ((EditText) suggest.findViewById(R.id.et_info)).setText("13800000001");
        Views.tap(suggest.findViewById(R.id.btn_submit));
        assertEquals("所填项不能为空哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.et_suggest)).setText("好");
        ((EditText) suggest.findViewById(R.id.et_info)).setText("");
        Views.tap(suggest.findViewById(R.id.btn_submit));
        assertEquals("所填项不能为空哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());
        assertTrue(feedback().isEmpty());

        EditText text = suggest.findViewById(R.id.et_suggest);
        // Builds a 401-character string: new char[401] holds only '\0', and each one is replaced
        // with 字. The field keeps 400 of them, so the counter reads 400 − 400 = 0.
        text.setText(new String(new char[401]).replace('\0', '字'));
        assertEquals(400, text.getText().length());
        assertEquals("0", ((TextView) suggest.findViewById(R.id.tv_num)).getText().toString());
    }
}
