/*
 * The emoji menu is inflated in a bare activity and given the default emoji set as one group. The
 * test checks how the set is split into pages with a delete key, that taps on emojis and on the
 * delete key reach the listener in order, and that emoji codes in text become image spans.
 */
package com.jaldabex.xuetianxia.ChatUI.widget.emojicon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojicon;
import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojiconGroupEntity;
import com.jaldabex.xuetianxia.ChatUI.model.EaseDefaultEmojiconDatas;
import com.jaldabex.xuetianxia.ChatUI.utils.EaseSmileUtils;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EaseEmojiconMenuTest {

    @Test
    public void pagesTheEmojisWithADeleteKeyAndTheirCodesShowAsImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EaseEmojiconMenu menu = (EaseEmojiconMenu) LayoutInflater.from(activity).inflate(R.layout.ease_layout_emojicon_menu, null);
        // One group, shown by the ee_1 icon, holding every default emoji.
        menu.init(Arrays.asList(new EaseEmojiconGroupEntity(R.drawable.ee_1, Arrays.asList(EaseDefaultEmojiconDatas.getData()))));
        final List<String> input = new ArrayList<>();
        menu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                input.add(emojicon.getEmojiText());
            }

            @Override
            public void onDeleteImageClicked() {
                input.add("delete");
            }
        });
        activity.setContentView(menu);
        // Runs the pending main-thread work so the pager has built its pages before they are
        // looked up.
        ShadowLooper.idleMainLooper();

        ViewPager pager = (ViewPager) menu.findViewById(R.id.pager_view);
        assertEquals(2, pager.getAdapter().getCount());
        GridView first = (GridView) pager.getChildAt(0);
        GridView second = (GridView) pager.getChildAt(1);
        // The last cell of each page is the delete key: the first page has 20 emojis plus delete,
        // and the second the remaining 4 plus delete, so the default set holds 24 emojis.
        assertEquals(21, first.getAdapter().getCount());
        assertEquals(5, second.getAdapter().getCount());
        Views.tap(Views.rowAt(first, 0));
        Views.tap(Views.rowAt(first, 20));
        // Switches to the second page without animation before tapping its cells.
        pager.setCurrentItem(1, false);
        Views.tap(Views.rowAt(second, 3));
        Views.tap(Views.rowAt(second, 4));
        // The first emoji's text is its code, [微笑]; both last cells report delete.
        assertEquals(Arrays.asList("[微笑]", "delete", "[点赞]", "delete"), input);

        Spannable text = EaseSmileUtils.getSmiledText(activity, "好[微笑]看[点赞][微笑]");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(3, spans.length);
        List<Integer> starts = new ArrayList<>();
        for (ImageSpan span : spans) starts.add(text.getSpanStart(span));
        // Sorted so that the check does not depend on the order in which getSpans returns the
        // spans.
        starts.sort(null);
        // Each code becomes one span starting at its first character: 好 is at 0 and [微笑] takes 1
        // to 4, 看 is at 5 and [点赞] takes 6 to 9, and the second [微笑] starts at 10.
        assertEquals(Arrays.asList(1, 6, 10), starts);
    }
}
