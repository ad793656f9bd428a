/*
 * Drives the group album flows under Robolectric, with the backend rule seeding the accounts and
 * groups. photo writes a real 8x8 JPEG into a temporary folder and records it as a media-store row
 * in the static Gallery provider. openReadingClubWithPhotos registers that provider under the
 * media store authority, signs in and opens the group, so the album grid's children map one-to-one
 * to the photos. Each test picks, previews or drops photos through the driver, then checks the
 * result in the backend store and on screen. assertPhotoShows waits for the decoded 8-pixel bitmap
 * to appear in the tile.
 */
package com.elnoren.mobile.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnoren.backend.BackendRule;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.ui.AlbumPreviewActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.group.ui.TopicReplyEditorActivity;
import com.elnoren.mobile.testing.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Photos picked in the album, previewed and taken out again in the topic editor; the photos sent show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GroupAlbumTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public TemporaryFolder dcim = new TemporaryFolder();
    private final GroupSteps steps = new GroupSteps();

    /** The phone's gallery as the media store answers: a row per picture file, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so every test in the JVM shares it; openReadingClubWithPhotos clears it first so
         * rows from an earlier test never leak into the grid. Index 0 holds the newest row,
         * because both photo and insert add at the front.
         */
        public static final List<ContentValues> ROWS = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Builds a cursor with exactly the requested columns, copying each value from the row, so
         * a column the row lacks comes back null. Selection and sort order are ignored, and rows
         * always come out in list order, newest first.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : ROWS) {
                // Null args means no bucket filter. Otherwise only args[0] is compared with
                // BUCKET_ID: a query for "camera" returns every row photo made, and any other
                // bucket returns none. An empty args array is indexed at 0 and throws.
                if (args == null || args[0].equals(row.getAsString(MediaStore.Images.Media.BUCKET_ID))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Adding at the front keeps the newest-first order that query reports; the given uri
            // is returned as is, not a per-row uri.
            ROWS.add(0, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports JPEG, matching the only kind of file photo writes.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // No row is ever removed here, so zero rows affected is reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes an 8x8 ARGB bitmap as a quality-90 JPEG under the temporary folder, then puts its
     * path, time and the single "camera" bucket in a row at the front of ROWS. assertPhotoShows
     * later checks for that 8-pixel width.
     */
    private void photo(String name, long time) throws Exception {
        File file = new File(dcim.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DATE_ADDED, time);
        row.put(MediaStore.Images.Media.BUCKET_ID, "camera");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        Gallery.ROWS.add(0, row);
    }

    /** The phone's gallery holds photos IMG_1.jpg ... IMG_count.jpg, the last the newest; the Reading Club is opened from the groups tab. */
    private void openReadingClubWithPhotos(int count) throws Exception {
        // Clearing first limits the static list to this test's photos. With count 3, IMG_1 to
        // IMG_3 get times 1700000100, 1700000200 and 1700000300, and ROWS ends as IMG_3, IMG_2,
        // IMG_1, so grid child 0 is the newest.
        Gallery.ROWS.clear();
        for (int i = 1; i <= count; i++) {
            photo("IMG_" + i + ".jpg", 1700000000L + i * 100);
        }
        // The provider is registered before sign-in, so the album screens opened later resolve the
        // media store authority to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        steps.openGroupsTab("student", "student123");
        steps.driver.clickText("Reading Club");
    }

    /**
     * Looks a view up by its id name in the current screen and casts it; a view that is not a
     * ViewGroup fails with ClassCastException.
     */
    private ViewGroup grid(String id) {
        return (ViewGroup) steps.driver.view(steps.driver.id(id));
    }

    @Test
    public void photosPickedPreviewedAndDroppedBeforeTheTopicIsSent() throws Exception {
        // Trace: one of two photos is ticked in the grid and the count label shows 1, and the
        // other is chosen in the preview, so two reach the editor. One is then deleted in the
        // gallery view, and the stored topic keeps one image.
        openReadingClubWithPhotos(2);
        steps.driver.click(steps.driver.id("btnRight2"));
        steps.driver.click(steps.driver.id("btnOperaPanel"));
        steps.driver.clickText("图片");
        steps.driver.current(AlbumActivity.class);
        assertEquals(2, grid("gvAlbum").getChildCount());

        // Tapping the select tick inside child 0 selects the photo without leaving the grid,
        // whereas clicking the whole tile below opens the preview.
        steps.tapIn(grid("gvAlbum").getChildAt(0), "ivSelect");
        assertTrue(steps.shows("完成(1)"));
        steps.driver.click(grid("gvAlbum").getChildAt(1));
        steps.driver.current(AlbumPreviewActivity.class);
        steps.driver.click(steps.driver.id("cbChoose"));
        steps.driver.click(steps.driver.id("rlBtnOk"));

        steps.driver.current(CreateTopicActivity.class);
        // Two tiles: the photo ticked in the grid plus the one chosen in the preview.
        assertEquals(2, grid("imgGridView").getChildCount());
        steps.driver.click(grid("imgGridView").getChildAt(0));
        steps.driver.current(AlbumGalleryActivity.class);
        steps.driver.click(steps.driver.id("gallery_del"));
        steps.driver.click(steps.driver.id("gallery_back"));
        steps.driver.current(CreateTopicActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "Fair photos");
        steps.driver.click(steps.driver.id("tvSend"));

        // The topic is found by its title; one of the two photos was deleted before sending, so
        // one image is expected.
        Map<String, Object> topic = backend.store().find("topics", "title", "Fair photos");
        assertEquals(1, ((List<?>) topic.get("images")).size());
    }

    @Test
    public void aTopicSentWithThreePhotosKeepsThemAll() throws Exception {
        openReadingClubWithPhotos(3);
        steps.driver.click(steps.driver.id("btnRight2"));
        // These onScreen checks make sure the button and the panel entry lie inside the tall
        // window before they are clicked.
        assertTrue(steps.driver.onScreen("btnOperaPanel"));
        steps.driver.click(steps.driver.id("btnOperaPanel"));
        assertTrue(AppDriver.onScreen(AppDriver.find(steps.driver.view(steps.driver.id("fl_footer_panel")), "图片")));
        steps.driver.clickText("图片");
        // Ticks all three photos, so the done label counts up to 3 and is clicked by that exact
        // text.
        for (int i = 0; i < 3; i++) {
            steps.tapIn(grid("gvAlbum").getChildAt(i), "ivSelect");
        }
        steps.driver.clickText("完成(3)");
        steps.driver.current(CreateTopicActivity.class);
        steps.driver.type(steps.driver.id("etTitle"), "Three photos");
        steps.driver.click(steps.driver.id("tvSend"));

        assertEquals(3, ((List<?>) backend.store().find("topics", "title", "Three photos").get("images")).size());
        // Opening the sent topic by its title shows its body, whose image tile must load a bitmap
        // as wide as the sent photos.
        steps.driver.clickText("Three photos");
        steps.driver.current(TopicBodyActivity.class);
        assertPhotoShows((ImageView) steps.driver.view(steps.driver.id("ivImage")));
    }

    /** The photo sent (8 pixels wide) shows in the tile, inside the window. */
    private void assertPhotoShows(ImageView tile) {
        assertTrue(steps.driver.await(() -> tile.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth() == 8));
        assertTrue(AppDriver.onScreen(tile));
    }

    @Test
    public void aReplyKeepsThePhotosPickedForIt() throws Exception {
        // Clicking the reply box brings up the image button. The first tile of the selected-image
        // strip opens a popup whose own image button leads to the album. Both photos are ticked
        // and the reply is sent, so the store's reply for topic 3701 must carry two images and its
        // row must show the first.
        openReadingClubWithPhotos(2);
        steps.driver.clickText("Book list for March");
        steps.driver.click(steps.driver.id("etReplyText"));
        assertTrue(steps.driver.onScreen("btnSelectImage"));
        steps.driver.click(steps.driver.id("btnSelectImage"));
        assertTrue(AppDriver.onScreen(grid("rvSelectedImage").getChildAt(0)));
        steps.driver.click(grid("rvSelectedImage").getChildAt(0));
        // The options live in the popup's content view, not in the activity's hierarchy, so they
        // are reached through Robolectric's latest popup window.
        View options = Shadows.shadowOf(steps.driver.app()).getLatestPopupWindow().getContentView();
        assertTrue(AppDriver.onScreen(options.findViewById(steps.driver.id("btnSelectImage"))));
        steps.driver.click(options.findViewById(steps.driver.id("btnSelectImage")));
        steps.driver.current(AlbumActivity.class);
        steps.tapIn(grid("gvAlbum").getChildAt(0), "ivSelect");
        steps.tapIn(grid("gvAlbum").getChildAt(1), "ivSelect");
        steps.driver.clickText("完成(2)");
        steps.driver.current(TopicReplyEditorActivity.class);
        steps.driver.type(steps.driver.id("etReplyText"), "Photos of the fair.");
        steps.driver.click(steps.driver.id("btnSubmit"));

        // The reply is looked up by topicId 3701, the topic opened by its title above.
        assertEquals(2, ((List<?>) backend.store().find("topicReplies", "topicId", 3701).get("img_data")).size());
        assertPhotoShows((ImageView) steps.row("lvTopic", "Photos of the fair.").findViewById(steps.driver.id("ivImage0")));
    }

    @Test
    public void aPhotoTakenOutInTheAlbumLeavesTheReport() throws Exception {
        // With one photo, the report's image strip starts with a single tile and grows by one when
        // the photo is picked. Picking it again from the photo's tile unticks it, the done label
        // reads 0, and the strip falls back to one tile.
        openReadingClubWithPhotos(1);
        steps.driver.clickText("Book list for March");
        // The long press goes to the title text view of the topic row, which opens the action list
        // where the report action is chosen.
        steps.row("lvTopic", "Book list for March").findViewById(steps.driver.id("tvTitle")).performLongClick();
        steps.driver.clickText("举报");
        steps.driver.current(GroupReportActivity.class);
        steps.driver.click(grid("rvSelectedImage").getChildAt(0));
        steps.driver.clickText("从相册选择");
        steps.tapIn(grid("gvAlbum").getChildAt(0), "ivSelect");
        steps.driver.clickText("完成(1)");
        steps.driver.current(GroupReportActivity.class);
        assertEquals(2, grid("rvSelectedImage").getChildCount());

        steps.driver.click(grid("rvSelectedImage").getChildAt(1));
        steps.driver.clickText("从相册选择");
        // Child 0 is the only photo and is already picked, so this tap unticks it, which is why
        // the done label below reads 0.
        steps.tapIn(grid("gvAlbum").getChildAt(0), "ivSelect");
        steps.driver.clickText("完成(0)");
        steps.driver.current(GroupReportActivity.class);
        assertEquals(1, grid("rvSelectedImage").getChildCount());
    }
}
