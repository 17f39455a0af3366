/*
 * Opens the saved chat screen of a past live section, with the section and course ids set directly
 * as extras. It waits for the list to fill, then checks the messages' order and a row's timestamp.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import static com.jaldabex.xuetianxia.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;
import com.jaldabex.xuetianxia.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The saved chat of a past live section; nothing in the app starts this screen, so it opens with the Intent its code reads. */
@RunWith(RobolectricTestRunner.class)
public class LiveHistoryChatActivityTest {

    @Test
    public void thePastLivesChatIsListedInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveHistoryChatActivity.class)
                .putExtra("section_id", 18).putExtra("course_id", 4);
        LiveHistoryChatActivity activity = Robolectric.buildActivity(LiveHistoryChatActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The adapter is set asynchronously, so this waits for exactly 3 rows before reading them;
        // a fourth row would keep it waiting.
        Wait.until("the saved chat", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String[] said = {"同学们好，今天讲阅读理解", "老师好！", "主旨题终于会做了，谢谢老师"};
        assertEquals(Arrays.asList(said), Views.column(list, R.id.tv_chatcontent));
        // The first row must also show its send time, so rows carry a timestamp besides the text.
        assertNotNull(find(Views.rowAt(list, 0), "2024-05-10 19:01:05"));
    }
}
