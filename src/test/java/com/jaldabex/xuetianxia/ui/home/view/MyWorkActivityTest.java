/*
 * Drives the signed-in student's works screen and drafts box under Robolectric, checking both what
 * the screens show and what the backend's tables hold afterwards. Each test signs in first. It
 * then builds each next activity from the Intent that the previous screen recorded as started, so
 * the steps follow the app's own navigation. The backend's state is read only inside a block
 * synchronized on that object, the lock shared with whatever else touches it. The drafts test
 * makes its draft through the publish screen, so the works screen it opens afterwards has a draft
 * to count.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import static com.jaldabex.xuetianxia.Views.longPress;
import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.home.Screens.choose;
import static com.jaldabex.xuetianxia.ui.home.Screens.photo;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static com.jaldabex.xuetianxia.ui.home.Screens.shows;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.ui.publish.view.PublishActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

/** My works (MeTab 我的作品 → MyWorkActivity) and the drafts box (DraftsActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyWorkActivityTest {

    /**
     * Replaced in seed before each test; the assertions below read its state tables, whose
     * expected rows and counts assume the data it starts with.
     */
    private Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Backend.start();
    }

    /**
     * Builds the works screen from the Intent the Me tab's works entry would start, taken from
     * MyCommentActivityTest's helper, and runs setup so the activity is created, started and
     * resumed before its list is read.
     */
    private static MyWorkActivity myWorks() {
        return Robolectric.buildActivity(MyWorkActivity.class,
                MyCommentActivityTest.fromMeTab(R.id.ll_my_work, MyWorkActivity.class)).setup().get();
    }

    @Test
    public void itListsMyWorks_whichOpenCountLikesAndAreDeleted() {
        // Signs in before the screen is built, since the list holds the signed-in student's works.
        SignIn.student();
        MyWorkActivity works = myWorks();
        RecyclerView list = works.findViewById(R.id.rv_list);
        // Both titles must be rows of the list, and the count after confirms there are no others.
        row(list, "周末的读书笔记");
        row(list, "三分钟学会解方程");
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping a row opens a detail screen chosen by the work's kind: the notes open the
        // picture detail screen with id 1, and the lesson opens the video detail screen with id 2.
        tap(row(list, "周末的读书笔记").findViewById(R.id.rl_item));
        assertEquals(1, started(works, PickerDetailActivity.class).getIntExtra("id", 0));
        tap(row(list, "三分钟学会解方程").findViewById(R.id.rl_item));
        assertEquals(2, started(works, VideoDetailActivity.class).getIntExtra("id", 0));

        // Wait.until polls because the heart count on the row changes only once the backend has
        // answered the like.
        tap(row(list, "三分钟学会解方程").findViewById(R.id.ll_heart));
        TextView hearts = row(list, "三分钟学会解方程").findViewById(R.id.tv_heart_num);
        Wait.until("the like", () -> "9".contentEquals(hearts.getText()));

        // A long press opens a sheet of actions; choosing 删除 removes the row, shows a confirming
        // toast, and leaves the videos table with four rows and none with id 1.
        longPress(row(list, "周末的读书笔记").findViewById(R.id.rl_item));
        choose("删除");
        Wait.until("the deletion", () -> !shows(list, "周末的读书笔记"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Read under the lock on state so the tables are not read while the backend is changing
        // them.
        synchronized (backend.state) {
            assertNull(backend.state.find("videos", 1));
            assertEquals(4, backend.state.table("videos").size());
        }
    }

    @Test
    public void aSavedDraftShowsInTheDraftsBox_reopensForPublishing_andIsDeleted() throws Exception {
        SignIn.student();
        // PublishActivity as the picture editor's 下一步 opens it, left through 保存并退出
        MediaFile picture = new MediaFile();
        // One picture from the photo helper, with its size and cover type, is passed in the
        // mediaFiles extra together with flag 1, as the picture editor's next step would pass
        // them.
        picture.setPath(photo("note.png", "1.png").getPath());
        picture.setWidth(300);
        picture.setHeight(400);
        picture.setCover_type(2);
        ArrayList<MediaFile> pictures = new ArrayList<>();
        pictures.add(picture);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra("flag", 1).putExtra("mediaFiles", pictures)).setup().get();
        ((EditText) publish.findViewById(R.id.edt_title)).setText("没写完的笔记");
        // The toolbar's navigation button is an ImageButton child with no id of its own, so the
        // loop taps each ImageButton child to press back, which brings up the sheet offering
        // 保存并退出.
        Toolbar toolbar = publish.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) tap(toolbar.getChildAt(i));
        }
        choose("保存并退出");
        // Saving keeps the draft on the device: the toast confirms it, and the publish screen then
        // starts MainActivity.
        assertEquals("保存本地成功", ShadowToast.getTextOfLatestToast());
        started(publish, MainActivity.class);

        // The works list now has a row counting the waiting drafts; tapping it starts the drafts
        // box, which is built from that recorded Intent.
        MyWorkActivity works = myWorks();
        RecyclerView list = works.findViewById(R.id.rv_list);
        tap(row(list, "有1个作品待发布 >"));
        Intent box = started(works, DraftsActivity.class);
        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class, box).setup().get();
        RecyclerView kept = drafts.findViewById(R.id.rv_drafts);

        tap(row(kept, "没写完的笔记"));
        // Tapping the draft reopens the publish screen; -1 is the default so that a missing
        // editPosition extra cannot pass as 0.
        Intent reopened = started(drafts, PublishActivity.class);
        assertEquals(0, reopened.getIntExtra("editPosition", -1));
        // Building the publish screen from that Intent shows the kept title again, so the draft
        // carried its text with it.
        PublishActivity again = Robolectric.buildActivity(PublishActivity.class, reopened).setup().get();
        assertEquals("没写完的笔记", ((EditText) again.findViewById(R.id.edt_title)).getText().toString());

        // Deleting through the row's delete icon and confirming with 确定 empties the list and the
        // Session's drafts value, which holds a JSON array as text and so reads [] when no draft
        // is left.
        tap(row(kept, "没写完的笔记").findViewById(R.id.if_delete));
        choose("确定");
        assertFalse(shows(kept, "没写完的笔记"));
        assertEquals("[]", Session.getString("drafts"));
    }
}
