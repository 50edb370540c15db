package com.DorsaRen.WarspearWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Job 9: the admin publishes a wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    private static final String ADMIN = "wallpaper.admin@mail.example";

    /**
     * nanoTime keeps each test's upload name unique.
     */
    private final String name = "published" + System.nanoTime() + ".png";
    /**
     * The test storage writes uploads to this path, so tests can see whether the uploaded object
     * exists or was deleted.
     */
    private final File stored = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/WarspearWallpaper/Wallpaper/" + name);
    private Activity activity;
    private Dialog dialog;

    @Before
    public void openAsAdmin() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(ADMIN, "password1");
        FirebaseAuth.getInstance().signInWithEmailAndPassword(ADMIN, "password1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // For the admin, the first back press reveals the fab instead of finishing the gallery.
        assertEquals(View.GONE, activity.findViewById(R.id._fab).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id._fab).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id._fab).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /** Gives a picked file's path for a content:// Uri, as a media provider does. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection, so column 0 is whatever column was asked
            // for. FileUtil.convertUriToFilePath asks for DATA and reads column 0, so it gets the
            // Uri's path back as the file path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Taps the preview and answers the picker with a new image file, by a file:// or a content:// Uri. */
    private void pickImage(boolean content) throws Exception {
        // The file goes in the cache directory under the unique name, so the upload keeps that
        // name.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8 by 8 bitmap is enough for a decodable PNG. PNG compression ignores the quality
            // value of 100.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        dialog.findViewById(R.id.wallpaper).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The content Uri is media.test followed by the file's absolute path, so its getPath is
        // that absolute path again, which MediaProvider returns.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(content
                ? Uri.parse("content://media.test" + picked.getAbsolutePath()) : Uri.fromFile(picked)));
        TestApp.waitForToast("Upload (100%)");
        // The preview counts as loaded once Glide has set its bitmap drawable.
        TestApp.waitFor(() -> ((ImageView) dialog.findViewById(R.id.wallpaper)).getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(stored.isFile());
    }

    private boolean listed(String size) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview_all)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Map<?, ?> post = (Map<?, ?>) adapter.getItem(i);
            if (size.equals(post.get("size")) && Uri.fromFile(stored).toString().equals(post.get("wallpaper"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adminPublishesAPickedWallpaper() throws Exception {
        pickImage(false);
        String size = "1920x" + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.tt1)).setText(size);
        dialog.findViewById(R.id.upload).performClick();
        TestApp.waitForToast("Wallpaper loaded successfully!");
        assertFalse(dialog.isShowing());
        TestApp.waitFor(() -> listed(size));
    }

    @Test
    public void uploadWithoutAnImageAddsNothing() {
        // The row count is taken first to show that a failed upload adds no post.
        int rows = ((ListView) activity.findViewById(R.id.listview_all)).getAdapter().getCount();
        dialog.findViewById(R.id.upload).performClick();
        TestApp.waitForToast("Please select one logo!");
        assertFalse(dialog.isShowing());
        assertEquals(rows, ((ListView) activity.findViewById(R.id.listview_all)).getAdapter().getCount());
    }

    @Test
    public void cancelDeletesTheUploadedImage() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        pickImage(true);
        dialog.findViewById(R.id.cancel).performClick();
        // After the upload is deleted, the toast shows the deleted object's Uri in red.
        assertEquals(Color.RED, TestApp.waitForToast(Uri.fromFile(stored).toString()).getCurrentTextColor());
        assertFalse(stored.exists());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelBeforeAnUploadJustCloses() {
        // The toast count is taken first, so the test can show that cancelling without an upload
        // shows none.
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        dialog.findViewById(R.id.cancel).performClick();
        // Idles the looper once so the cancel handling finishes before the checks.
        TestApp.waitFor(() -> true);
        assertFalse(dialog.isShowing());
        assertEquals(toasts, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }

    @Test
    public void aClosedDialogNoLongerRefreshesItsPreview() throws Exception {
        ImageView preview = dialog.findViewById(R.id.wallpaper);
        dialog.findViewById(R.id.cancel).performClick();
        Thread.sleep(100);
        TestApp.waitFor(() -> true);
        // The preview is cleared after the dialog closes. If anything reloaded it later, a
        // drawable would appear.
        preview.setImageDrawable(null);
        // Waits over a second and then idles the looper, so any pending refresh would have run
        // before the assertion.
        Thread.sleep(1200);
        TestApp.waitFor(() -> true);
        assertNull(preview.getDrawable());
    }
}
