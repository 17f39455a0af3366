/*
 * The sender's name and avatar are read from the "weichat" attribute of a received message and
 * kept under the sender's id. The test checks that the profile provider then finds them with the
 * database closed, and that a later message from the same id still gets the name without the
 * attribute. It also checks that an unknown sender gets an empty name, which clears the name shown
 * before.
 */
package com.jaldabex.xuetianxia.ChatUI.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.jaldabex.xuetianxia.ChatUI.DemoHelper;
import com.jaldabex.xuetianxia.ChatUI.controller.EaseUI;
import com.jaldabex.xuetianxia.ChatUI.db.DemoDBManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EaseUserUtilsTest {

    @Test
    public void namesTheSenderFromTheMessageAndRemembersItForLaterLookUps() throws Exception {
        DemoHelper.getInstance().init(RuntimeEnvironment.getApplication());
        EMMessage message = new EMMessage(EMMessage.Direct.RECEIVE, "em_7");
        // The attribute holds user_id and a user object with name and gravatar; the sender id
        // passed in is "em_7".
        message.setAttribute("weichat", new JSONObject("{\"user_id\":7,\"user\":{\"name\":\"小明\",\"gravatar\":\"g/7.png\"}}"));
        TextView nick = new TextView(RuntimeEnvironment.getApplication());

        EaseUserUtils.setUserNick(message, nick);
        assertEquals("小明", nick.getText().toString());

        DemoDBManager.getInstance().closeDB();
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        assertEquals("g/7.png", provider.getUser("em_7").getAvatar());
        // Only senders already seen are known; em_8 has appeared in no message.
        assertNull(provider.getUser("em_8"));

        EaseUserUtils.setUserNick(new EMMessage(EMMessage.Direct.RECEIVE, "em_7"), nick);
        assertEquals("小明", nick.getText().toString());
        EaseUserUtils.setUserNick(new EMMessage(EMMessage.Direct.RECEIVE, "em_8"), nick);
        assertEquals("", nick.getText().toString());
        DemoDBManager.getInstance().closeDB();
    }
}
