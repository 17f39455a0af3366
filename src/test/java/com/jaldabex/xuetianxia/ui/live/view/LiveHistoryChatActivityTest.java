package com.jaldabex.xuetianxia.ui.live.view;

import static com.jaldabex.xuetianxia.Screen.find;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J76 the saved chat of a past live section; nothing in the app starts this screen, so it opens with the Intent its code reads. */
@RunWith(RobolectricTestRunner.class)
public class LiveHistoryChatActivityTest {

    @Test
    public void j76_thePastLivesChatIsListedInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveHistoryChatActivity.class)
                .putExtra("section_id", 18).putExtra("course_id", 4);
        LiveHistoryChatActivity activity = Robolectric.buildActivity(LiveHistoryChatActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        Wait.until("the saved chat", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        String[] said = {"同学们好，今天讲阅读理解", "老师好！", "主旨题终于会做了，谢谢老师"};
        for (int i = 0; i < said.length; i++) assertEquals(list.getChildAt(i), parentRow(list, find(list, said[i])));
        assertEquals(list.getChildAt(0), parentRow(list, find(list, "2024-05-10 19:01:05")));
    }

    private static View parentRow(ListView list, View view) {
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }
}
