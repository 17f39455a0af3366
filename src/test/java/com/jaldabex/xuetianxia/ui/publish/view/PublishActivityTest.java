/*
 * Drives publishing from the home screen's create button in Robolectric. Gallery, a
 * ContentProvider registered under the MediaStore authority, serves rows from two static lists.
 * The album opens from MainActivity. Picked pictures go through ImageEditActivity to
 * PublishActivity, and a picked video goes straight to the form. LabelActivity and
 * CourseLinkActivity hand their results back to the form through returnTo. The tests check toasts,
 * the drafts JSON kept in Session, and the posted videos row with id 6 together with the uploaded
 * bytes in the backend's state.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import static com.jaldabex.xuetianxia.Views.frames;
import static com.jaldabex.xuetianxia.Views.tap;
import static com.jaldabex.xuetianxia.ui.home.Screens.choose;
import static com.jaldabex.xuetianxia.ui.home.Screens.pause;
import static com.jaldabex.xuetianxia.ui.home.Screens.photo;
import static com.jaldabex.xuetianxia.ui.home.Screens.row;
import static com.jaldabex.xuetianxia.ui.home.Screens.shows;
import static com.jaldabex.xuetianxia.ui.home.Screens.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.SignIn;
import com.jaldabex.xuetianxia.Wait;
import com.jaldabex.xuetianxia.ui.home.view.DraftsActivity;
import com.jaldabex.xuetianxia.ui.home.view.MyWorkActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * Publishing from the home's + (AlbumActivity, ImageEditActivity, PublishActivity, with
 * LabelActivity and CourseLinkActivity): the gallery's pictures or video are uploaded through
 * Qiniu's stand-in, then posted to /video/add. Pictures are real (native graphics), so the
 * uploaded files are what the app compressed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishActivityTest {

    /**
     * Replaced before every test; its state is read only under the state's lock.
     */
    private Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Backend.start();
        // The lists are static and shared by every test, so they are emptied here, or rows added
        // by an earlier test would appear in this one's gallery.
        Gallery.pictures.clear();
        Gallery.videos.clear();
        // The user lets the app read the storage when it asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The phone's media store, as the gallery provides it: a row for each picture or video. */
    public static class Gallery extends ContentProvider {
        /**
         * pictures answers the external images URI; videos answers any other URI.
         */
        static final List<Map<String, Object>> pictures = new ArrayList<>();
        static final List<Map<String, Object>> videos = new ArrayList<>();

        /**
         * Builds one row keyed by MediaStore column names. _ID is the 1-based position, so the
         * first row gets 1 and the second 2. width, height and duration are stored as given, even
         * 0 for a picture that has no size.
         */
        static void add(List<Map<String, Object>> rows, File file, String mime, int width, int height, long duration) {
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaStore.MediaColumns.TITLE, file.getName());
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            row.put(MediaStore.MediaColumns.WIDTH, width);
            row.put(MediaStore.MediaColumns.HEIGHT, height);
            row.put(MediaStore.Video.VideoColumns.DURATION, duration);
            // Each later row's DATE_TAKEN is one less than the previous row's: the first row gets
            // the base value, the second base − 1.
            row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 1_700_000_000_000L - rows.size());
            // Every row gets the same bucket id and name, so all files appear in one folder.
            row.put(MediaStore.Images.ImageColumns.BUCKET_ID, 1);
            row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
            rows.add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's projection, so a projection is required.
            // Selection, arguments and sort order are ignored, so every row of the list is
            // returned in the order it was added. Any column a row lacks reads as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The URI must equal the images URI exactly; any other URI, one with an id appended
            // included, gets the video rows.
            for (Map<String, Object> row : uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? pictures : videos) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing writes to the gallery: insert returns null, and delete and update report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The album, as the home's + opens it for a signed-in user, with the gallery in place. */
    private static AlbumActivity album() {
        // The provider has to be registered before the album's first query, or the album would
        // read an empty store.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.iv_create));
        // The album is built from the intent that tapping iv_create started on the main screen.
        return Robolectric.buildActivity(AlbumActivity.class, started(main, AlbumActivity.class)).setup().get();
    }

    /** The album page's grid (photos or videos) once its scan shows this many cells. */
    private static RecyclerView grid(AlbumActivity album, int count) {
        ViewPager pages = album.findViewById(R.id.view_pager);
        Wait.until("the gallery", () -> {
            // The current page's fragment is reached through the adapter's instantiateItem on the
            // current item. Its view may still be null while the pager sets up, which is why the
            // lambda checks it.
            View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
            // getChildCount counts the laid-out cells, so the wait holds only while all count
            // cells fit on screen; the nine-picture test scrolls for that reason.
            return page != null && ((RecyclerView) page.findViewById(R.id.rv_images)).getChildCount() == count;
        });
        // The lookup is repeated because the lambda cannot hand its result out.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView().findViewById(R.id.rv_images);
    }

    /** A finger's tap on a gallery cell; the grid lays out again before the next one. */
    private static void pick(View cell) {
        tap(cell);
        // Idling after each tap lets the grid rebind its cells; otherwise the next getChildAt
        // could return a cell that is about to be replaced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The 下一步 of the window that the selection opens. */
    private static TextView next() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Once anything is picked, the window holding 下一步 must be showing.
        assertTrue(window.isShowing());
        return window.getContentView().findViewById(R.id.tv_next);
    }

    /** lesson.mp4 in the gallery's folder, of which the phone's decoder gives a 320x180 frame. */
    private static File lesson() throws Exception {
        // The video is written next to a gallery picture, so both live in the same folder. Its
        // bytes are plain text, and the publish test later compares the upload against that text.
        File video = new File(photo("lesson.png", "2.png").getParentFile(), "lesson.mp4");
        Files.write(video.toPath(), "a short lesson".getBytes());
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3979E7);
        // The frame is registered for this exact path at time 1. A file without such an entry,
        // such as broken.mp4 below, yields no frame.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1, frame);
        return video;
    }

    /** A teacher picks the gallery's one video: the form that 下一步 opens. */
    private static PublishActivity videoForm() {
        // A teacher is signed in here, so the form that opens is the teacher's, and the course
        // link tests depend on that.
        SignIn.teacher();
        AlbumActivity album = album();
        // ll_video switches the album to its video page before the grid is read; that page must
        // show exactly one cell.
        tap(album.findViewById(R.id.ll_video));
        frames(album.findViewById(R.id.view_pager));
        pick(grid(album, 1).getChildAt(0));
        tap(next());
        return Robolectric.buildActivity(PublishActivity.class, started(album, PublishActivity.class)).setup().get();
    }

    /** The soft keyboard (the system's part): shown, it leaves 300 pixels less of the window to see; then it goes. */
    private static void keyboard(Activity activity, boolean shown) {
        Display display = ShadowDisplay.getDefaultDisplay();
        // Showing takes 300 from the display height and hiding adds it back, so a show then a hide
        // leaves the height as it was (h → h − 300 → h).
        shadowOf(display).setHeight(display.getHeight() + (shown ? -300 : 300));
        // Dispatching a global layout tells the decor view's listeners about the new height.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** Hands the result of the screen that was started for one back to the one that started it. */
    private static void returnTo(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        // This takes the caller's pending for-result request off its queue; with none pending,
        // .intent throws. The result is then delivered with done's code and data, as the system
        // would do on finish.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The label page that the form's add-label control opens. */
    private static LabelActivity labelPage(PublishActivity publish) {
        tap(publish.findViewById(R.id.tv_add_label));
        return Robolectric.buildActivity(LabelActivity.class,
                shadowOf(publish).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** The keyboard shown and hidden, which closes the label page, and its labels back on the form. */
    private static void closeLabelPage(PublishActivity publish, LabelActivity labels) {
        // The hide has to come after the show; the page is expected to be finishing once both have
        // run, which returnTo checks.
        keyboard(labels, true);
        keyboard(labels, false);
        returnTo(publish, labels);
    }

    @Test
    public void twoGalleryPicturesWithATitleAndLabelsArePublished_andShowInMyWorks() throws Exception {
        // Two pictures of different sizes (300x400 and 300x300), picked in this order below.
        Gallery.add(Gallery.pictures, photo("red.png", "1.png"), "image/png", 300, 400, 0);
        Gallery.add(Gallery.pictures, photo("blue.png", "2.png"), "image/png", 300, 300, 0);
        SignIn.student();
        AlbumActivity album = album();
        RecyclerView grid = grid(album, 2);
        pick(grid.getChildAt(0));
        pick(grid.getChildAt(1));
        // The button counts the picks: two picks give 下一步(2).
        assertEquals("下一步(2)", next().getText().toString());
        tap(next());
        Intent edit = started(album, ImageEditActivity.class);

        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        assertTrue(shows(editor.findViewById(R.id.view_pager), "1/2"));
        tap(editor.findViewById(R.id.tvNext));
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                started(editor, PublishActivity.class)).setup().get();
        // On this picture form the course link row is hidden; the teacher's video form below taps
        // it.
        assertEquals(View.GONE, publish.findViewById(R.id.rl_link).getVisibility());

        // A title and a sub-title are needed
        tap(publish.findViewById(R.id.tv_publish));
        // The title is checked before the sub-title, so the empty form reports only the missing
        // title.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.edt_title)).setText("英语手抄报第二期");
        pause();
        tap(publish.findViewById(R.id.tv_publish));
        assertEquals("请输入副标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.edt_content)).setText("这次画了动物");

        // Labels: one of the stand-in's, and a new one that it adds
        LabelActivity labels = labelPage(publish);
        RecyclerView found = labels.findViewById(R.id.rv_label);
        // Tapping a suggested label writes it into the typed field.
        tap(row(found, "#数学竞赛"));
        EditText typed = labels.findViewById(R.id.edt_label);
        assertEquals("#数学竞赛", typed.getText().toString());
        // Appending #动物 makes the backend add a new label. It is stored without the #, as the
        // where lookup by "动物" shows.
        typed.append("#动物");
        row(found, "#动物");
        synchronized (backend.state) {
            assertEquals(1, backend.state.where("labels", "label", "动物").size());
        }
        closeLabelPage(publish, labels);
        // Back on the form, the labels come back in the order they were entered and without
        // separators.
        assertEquals("#数学竞赛#动物", ((EditText) publish.findViewById(R.id.edt_label)).getText().toString());

        pause();
        tap(publish.findViewById(R.id.tv_publish));
        Wait.until("the post", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The form opens the main screen on its first tab, currentItem 0.
        assertEquals(0, started(publish, MainActivity.class).getIntExtra("currentItem", -1));
        JsonObject posted;
        synchronized (backend.state) {
            // The new post is looked up as videos id 6.
            posted = backend.state.find("videos", 6);
            assertEquals(1, posted.get("user_id").getAsInt());
            assertEquals(1, posted.get("type").getAsInt());
            assertEquals("这次画了动物", posted.get("content").getAsString());
            // The post's label field is compared with the id of the 数学竞赛 row, read as a string.
            assertEquals(backend.state.where("labels", "label", "数学竞赛").get(0).get("id").getAsString(), posted.get("label").getAsString());
            // Picture posts carry cover_type 2; the teacher's video post below carries 3.
            assertEquals(2, posted.get("cover_type").getAsInt());
            JsonArray urls = posted.getAsJsonArray("urls");
            assertEquals(2, urls.size());
            // The cover is the first uploaded picture, the one picked first.
            assertEquals(urls.get(0), posted.get("cover"));
            for (int i = 0; i < 2; i++) {
                // Uploaded bytes are kept in files under the same key that appears in urls.
                byte[] uploaded = backend.state.files.get(urls.get(i).getAsString());
                // JPEGs the app made from the two pictures, in the order they were picked
                assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{uploaded[0], uploaded[1]});
            }
        }

        MyWorkActivity works = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        View mine = row(works.findViewById(R.id.rv_list), "英语手抄报第二期");
        ImageView cover = mine.findViewById(R.id.iv_cover);
        // The cover is loaded from the uploaded file, so a drawable appearing shows the upload can
        // be read back.
        Wait.until("the uploaded cover", () -> cover.getDrawable() != null);
    }

    @Test
    public void theGalleryTakesNinePicturesAtMost() throws Exception {
        // Ten files are copied from the same source image, so every cell is alike and only the
        // pick count matters.
        for (int i = 0; i < 10; i++) Gallery.add(Gallery.pictures, photo(i + ".png", "1.png"), "image/png", 300, 400, 0);
        SignIn.student();
        AlbumActivity album = album();
        RecyclerView grid = grid(album, 10);
        for (int i = 0; i < 10; i++) {
            // RecyclerView binds only positions near the screen; scrolling and idling first
            // ensures a view holder exists at position i.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            pick(grid.findViewHolderForAdapterPosition(i).itemView);
        }
        // The tenth pick is refused with a toast, and the count stays at 9.
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("下一步(9)", next().getText().toString());
    }

    /** A picture that the gallery stores as 0x0 is picked, and the form left through 保存并退出 keeps it as a draft. */
    @Test
    public void aPictureStoredAs0x0IsKeptInTheDraftOnLeaving() throws Exception {
        File picture = photo("unsized.png", "1.png");
        // Stored with width and height 0: the gallery row gives no size for this picture.
        Gallery.add(Gallery.pictures, picture, "image/png", 0, 0, 0);
        SignIn.student();
        AlbumActivity album = album();
        pick(grid(album, 1).getChildAt(0));
        tap(next());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, started(album, ImageEditActivity.class)).setup().get();
        tap(editor.findViewById(R.id.tvNext));
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                started(editor, PublishActivity.class)).setup().get();
        Toolbar toolbar = publish.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation icon is an ImageButton child, so tapping each ImageButton
            // taps the back icon and opens the leave choices.
            if (toolbar.getChildAt(i) instanceof ImageButton) tap(toolbar.getChildAt(i));
        }
        choose("保存并退出");
        assertEquals("保存本地成功", ShadowToast.getTextOfLatestToast());
        // Drafts are kept as a JSON array under "drafts" in Session; the saved media path is the
        // gallery file's own path.
        JsonArray drafts = JsonParser.parseString(Session.getString("drafts")).getAsJsonArray();
        assertEquals(1, drafts.size());
        assertEquals(picture.getPath(), drafts.get(0).getAsJsonObject().getAsJsonArray("mediaFileList")
                .get(0).getAsJsonObject().get("path").getAsString());
    }

    @Test
    public void aTeacherPublishesAGalleryVideoLinkedToOneOfTheirCourses() throws Exception {
        File video = lesson();
        // The row's 320x180 size matches the frame registered for the file; its duration is 15,000
        // ms.
        Gallery.add(Gallery.videos, video, "video/mp4", 320, 180, 15_000);
        PublishActivity publish = videoForm();

        tap(publish.findViewById(R.id.rl_link));
        CourseLinkActivity courses = Robolectric.buildActivity(CourseLinkActivity.class,
                shadowOf(publish).peekNextStartedActivityForResult().intent).setup().get();
        RecyclerView mine = courses.findViewById(R.id.rv_course_link);
        // Waiting for the teacher's other course first makes sure the list has loaded before the
        // tap.
        row(mine, "高等数学精讲");
        tap(row(mine, "初中数学：一元一次方程"));
        returnTo(publish, courses);
        assertEquals("初中数学：一元一次方程", ((TextView) publish.findViewById(R.id.tv_link)).getText().toString());

        ((EditText) publish.findViewById(R.id.edt_title)).setText("斜率的意义");
        ((EditText) publish.findViewById(R.id.edt_content)).setText("配合课程第三节");
        tap(publish.findViewById(R.id.tv_publish));
        Wait.until("the post", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (backend.state) {
            JsonObject posted = backend.state.find("videos", 6);
            // The teacher is user 2 and the post is type 2. link holds 1, the course id the
            // backend gives to the tapped course.
            assertEquals(2, posted.get("user_id").getAsInt());
            assertEquals(2, posted.get("type").getAsInt());
            assertEquals(1, posted.get("link").getAsInt());
            assertEquals(3, posted.get("cover_type").getAsInt());
            String key = posted.getAsJsonArray("urls").get(0).getAsString();
            // The upload keeps the file's bytes unchanged.
            assertEquals("a short lesson", new String(backend.state.files.get(key)));
            // The cover is a separate upload, stored under its own key.
            assertTrue(backend.state.files.containsKey(posted.get("cover").getAsString()));
        }
    }

    @Test
    public void labelsClearedOnTheLabelPageLeaveTheFieldEmpty() throws Exception {
        Gallery.add(Gallery.videos, lesson(), "video/mp4", 320, 180, 15_000);
        PublishActivity publish = videoForm();
        LabelActivity labels = labelPage(publish);
        ((EditText) labels.findViewById(R.id.edt_label)).setText("");
        closeLabelPage(publish, labels);
        assertEquals("", ((EditText) publish.findViewById(R.id.edt_label)).getText().toString());
    }

    @Test
    public void aLabelTappedAfterPartOfItsKeywordReplacesWhatWasTyped() throws Exception {
        SignIn.student();
        // Built without an intent, as the label page is also used here on its own.
        LabelActivity labels = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView found = labels.findViewById(R.id.rv_label);
        // Waiting for a row shows that the full label list has loaded before typing.
        row(found, "#英语");
        EditText typed = labels.findViewById(R.id.edt_label);
        typed.append("竞");
        // Typing 竞 narrows the list to the single label that contains it.
        Wait.until("the labels holding 竞", () -> found.getAdapter().getItemCount() == 1);
        tap(row(found, "#数学竞赛"));
        // The tapped label replaces the partial keyword: the field reads #数学竞赛, not 竞#数学竞赛.
        assertEquals("#数学竞赛", typed.getText().toString());
    }

    /** A teacher's linked video, saved twice from one form, makes two drafts; one reopened is posted with its course. */
    @Test
    public void aTeachersVideoSavedTwiceMakesTwoDrafts_andTheReopenedDraftIsPostedWithItsCourseAndLabel() throws Exception {
        Gallery.add(Gallery.videos, lesson(), "video/mp4", 320, 180, 15_000);
        PublishActivity publish = videoForm();
        tap(publish.findViewById(R.id.rl_link));
        CourseLinkActivity courses = Robolectric.buildActivity(CourseLinkActivity.class,
                shadowOf(publish).peekNextStartedActivityForResult().intent).setup().get();
        tap(row(courses.findViewById(R.id.rv_course_link), "初中数学：一元一次方程"));
        returnTo(publish, courses);
        LabelActivity labels = labelPage(publish);
        tap(row(labels.findViewById(R.id.rv_label), "#数学竞赛"));
        closeLabelPage(publish, labels);
        ((EditText) publish.findViewById(R.id.edt_content)).setText("配合课程第三节");
        // 保存并退出, then back to the form (it stays open under the main screen), and again
        Toolbar toolbar = publish.findViewById(R.id.toolbar);
        // Each pass sets a new title, taps the back icon and saves. The form stays open under the
        // main screen, so the second pass reuses it.
        for (String title : new String[]{"斜率的意义", "斜率的几何意义"}) {
            ((EditText) publish.findViewById(R.id.edt_title)).setText(title);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) tap(toolbar.getChildAt(i));
            }
            choose("保存并退出");
            // Each save is allowed to finish before the next pass starts.
            pause();
        }
        // Two saves from one form make two drafts; the second does not overwrite the first.
        assertEquals(2, JsonParser.parseString(Session.getString("drafts")).getAsJsonArray().size());

        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        // The second draft, by its title, is the one reopened.
        tap(row(drafts.findViewById(R.id.rv_drafts), "斜率的几何意义"));
        PublishActivity again = Robolectric.buildActivity(PublishActivity.class,
                started(drafts, PublishActivity.class)).setup().get();
        assertEquals("初中数学：一元一次方程", ((TextView) again.findViewById(R.id.tv_link)).getText().toString());
        tap(again.findViewById(R.id.tv_publish));
        Wait.until("the post", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (backend.state) {
            // The reopened draft keeps both the course link (1) and the 数学竞赛 label id in the post.
            assertEquals(1, backend.state.find("videos", 6).get("link").getAsInt());
            assertEquals(backend.state.where("labels", "label", "数学竞赛").get(0).get("id").getAsString(), backend.state.find("videos", 6).get("label").getAsString());
        }
    }

    @Test
    public void aGalleryVideoWhoseFrameCantBeReadIsLeftOut_andTheOthersAreListed() throws Exception {
        File video = lesson();
        // The phone's decoder reads no frame of this one
        File broken = new File(video.getParentFile(), "broken.mp4");
        // No frame is registered for this path, so the decoder gets nothing from it.
        Files.write(broken.toPath(), "not a video".getBytes());
        // The broken file is added first, so the grid's single cell can only be lesson.mp4.
        Gallery.add(Gallery.videos, broken, "video/mp4", 320, 180, 15_000);
        Gallery.add(Gallery.videos, video, "video/mp4", 320, 180, 15_000);
        SignIn.student();
        AlbumActivity album = album();
        tap(album.findViewById(R.id.ll_video));
        frames(album.findViewById(R.id.view_pager));
        // Two video rows exist, but only the one whose frame can be read becomes a cell.
        grid(album, 1);
    }
}
