/*
 * Robolectric tests of the gallery activity against Firebase auth, database and storage. Before
 * each test, a new user is created and saved to preferences, a five-byte image is uploaded, and
 * its download URL is kept. Each test then pushes posts under WarspearWallpaper/Wallpaper/All,
 * opens the gallery, and finds its own row by a unique size value. The checks cover likes through
 * the liked count, its colour and the stored field, and downloads through the saved file and
 * toasts. They also cover the permission request, back handling and tampered preferences.
 */
package com.DorsaRen.WarspearWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Jobs 6 to 8: the gallery, likes and downloads. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The liked-count colours the tests expect: BLUE when this user's like is "True", GREY
     * otherwise.
     */
    private static final int BLUE = 0xFF2196F3;
    private static final int GREY = 0xFF9E9E9E;

    private final String name = "User" + System.nanoTime();
    /**
     * nanoTime makes this size unique, so row() and stored() find this test's post among posts
     * left by other tests.
     */
    private final String size = "1280x" + System.nanoTime();
    /**
     * After a download, the saved file is compared byte for byte with these five bytes.
     */
    private final byte[] image = {1, 2, 3, 4, 5};
    private String url;
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        TestApp.online();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(name + "@mail.example", "password1");
        // Stores the account the way a login leaves it. commit writes synchronously, before the
        // gallery reads the preferences.
        TestApp.prefs().edit().putString("user_name", name).putString("user_email", name + "@mail.example")
                .putString("user_password", "password1").commit();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Files.write(picked.toPath(), image);
        // A one-element array lets the success lambda hand back the URL.
        String[] uploaded = new String[1];
        FirebaseStorage.getInstance().getReference("WarspearWallpaper/Wallpaper").child(name + ".png").putFile(Uri.fromFile(picked))
                .addOnSuccessListener(snapshot -> uploaded[0] = snapshot.getDownloadUrl().toString());
        // waitFor idles the main looper until the upload listener has run.
        TestApp.waitFor(() -> uploaded[0] != null);
        url = uploaded[0];
    }

    private DatabaseReference addWallpaper(String wallpaper, Map<String, Object> likes) {
        // Starting from the likes makes each liker's name a field of the post, next to wallpaper,
        // date and size. stored(name) later reads that field back.
        Map<String, Object> post = new HashMap<>(likes);
        post.put("wallpaper", wallpaper);
        post.put("date", "01/12/2026 10:00:00");
        post.put("size", size);
        // push creates a new child with a unique key, so posts never overwrite each other.
        DatabaseReference added = FirebaseDatabase.getInstance().getReference("WarspearWallpaper/Wallpaper/All").push();
        added.updateChildren(post);
        return added;
    }

    private Activity open() {
        // Granting both permissions before the build means the gallery shows at once.
        // permissionsAreAsked builds without them to test the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The test continues only once the adapter holds this test's post.
        TestApp.waitFor(() -> row() != null);
        return activity;
    }

    /** This test's row, as the list shows it now. */
    private View row() {
        ListView list = activity.findViewById(R.id.listview_all);
        ListAdapter adapter = list.getAdapter();
        // The adapter may still be null before the first data arrives, so the loop checks for null
        // first.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (size.equals(((Map<?, ?>) adapter.getItem(i)).get("size"))) {
                // A null convertView makes the adapter build a fresh view from the current data.
                // Clicks on it run the adapter's listeners for position i.
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    /** A field of this test's wallpaper as the database holds it. */
    private String stored(String field) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference("WarspearWallpaper/Wallpaper/All").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    HashMap<String, Object> post = child.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {
                    });
                    // Posts are matched by size. If several share it, the last child in the
                    // snapshot wins.
                    if (size.equals(post.get("size"))) {
                        value[0] = post.get(field);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idles the main looper once so the queued single-value callback has run before value[0]
        // is read.
        TestApp.waitFor(() -> true);
        return (String) value[0];
    }

    @Test
    public void galleryGreetsAndListsEveryWallpaper() {
        Map<String, Object> likes = new HashMap<>();
        // Two of the three likers say "True", so the count reads "2". It is GREY because this user
        // is not among the likers.
        likes.put("Bob", "True");
        likes.put("Carol", "False");
        likes.put("Dave", "True");
        addWallpaper(url, likes);
        open();
        TestApp.waitForToast("WELLCOME, " + name);
        TextView liked = row().findViewById(R.id.text_liked);
        assertEquals("2", liked.getText().toString());
        assertEquals(GREY, liked.getCurrentTextColor());
        assertEquals("01/12/2026 10:00:00", ((TextView) row().findViewById(R.id.text_date)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_all).getVisibility());
    }

    @Test
    public void permissionsAreAskedAndTheAnswerShowsTheGallery() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without granted permissions, the gallery asks with request code 1000 and keeps the list
        // hidden until the answer arrives.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, activity.findViewById(R.id.listview_all).getVisibility());
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals("Warspear Wallpaper", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_all).getVisibility());
    }

    @Test
    public void likeUnlikeAndLikeAgain() {
        addWallpaper(url, new HashMap<>());
        open();
        TextView liked = row().findViewById(R.id.text_liked);
        assertEquals("0", liked.getText().toString());
        assertEquals(GREY, liked.getCurrentTextColor());
        String[] expected = {"True", "False", "True"};
        // Each click toggles this user's like. The field goes "True", "False", "True", and the
        // count shows 1 BLUE, then 0 GREY, then 1 BLUE.
        for (String state : expected) {
            row().findViewById(R.id.ic_like).performClick();
            // The field named after this user holds the like state.
            TestApp.waitFor(() -> state.equals(stored(name)));
            TestApp.waitFor(() -> ((TextView) row().findViewById(R.id.text_liked)).getText().toString().equals(state.equals("True") ? "1" : "0"));
            assertEquals(state.equals("True") ? BLUE : GREY, ((TextView) row().findViewById(R.id.text_liked)).getCurrentTextColor());
        }
    }

    @Test
    public void aLikeAfterAWallpaperIsRemovedGoesToTheTappedOne() {
        DatabaseReference removed = addWallpaper(url, new HashMap<>());
        // Both posts share this test's size. After the first is removed, row() can only find the
        // second, and the like must land on that one.
        addWallpaper(url, new HashMap<>());
        open();
        // The row count is taken before removal so the wait can expect exactly one row fewer.
        int rows = ((ListView) activity.findViewById(R.id.listview_all)).getAdapter().getCount();
        removed.removeValue();
        TestApp.waitFor(() -> ((ListView) activity.findViewById(R.id.listview_all)).getAdapter().getCount() == rows - 1);
        row().findViewById(R.id.ic_like).performClick();
        TestApp.waitFor(() -> "True".equals(stored(name)));
    }

    @Test
    public void downloadSavesTheWallpaperAndCloseHidesTheMenu() throws Exception {
        addWallpaper(url, new HashMap<>());
        open();
        row().findViewById(R.id.wallpaper).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        assertEquals(url, TestApp.text(activity, R.id.text_url));
        activity.findViewById(R.id.button1).performClick();
        TestApp.waitForToast("Downloaded successfully!");
        // The progress toast reaches 100% as well as the success toast.
        TestApp.waitForToast("Download (100%)");
        // The download is saved as WarspearWallpaper/<name>.png under external storage, the same
        // name the image was uploaded with.
        File saved = new File(Environment.getExternalStorageDirectory(), "WarspearWallpaper/" + name + ".png");
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        activity.findViewById(R.id.ic_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.menu).getVisibility());
    }

    @Test
    public void downloadErrorsAreRed() {
        // The ".gone" suffix points at a storage object that does not exist.
        addWallpaper(url + ".gone", new HashMap<>());
        open();
        row().findViewById(R.id.wallpaper).performClick();
        activity.findViewById(R.id.button1).performClick();
        assertEquals(Color.RED, TestApp.waitForToast("Object does not exist at location.").getCurrentTextColor());
        // The second attempt runs with the check pointed at a closed port, so a red toast
        // mentioning "refused" is expected.
        TestApp.setCheckUrl("http://127.0.0.1:1/");
        activity.findViewById(R.id.button1).performClick();
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> TestApp.text(toast).contains("refused")
                        && ((TextView) toast.getView().findViewById(R.id.text)).getCurrentTextColor() == Color.RED));
    }

    @Test
    public void tamperedAccountDataClosesTheGallery() {
        addWallpaper(url, new HashMap<>());
        // An email of "[NULL]" in preferences makes the gallery show a red toast and finish.
        TestApp.prefs().edit().putString("user_email", "[NULL]").commit();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Color.RED, TestApp.waitForToast("Application modified!").getCurrentTextColor());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesTheGalleryForAnOrdinaryUser() {
        addWallpaper(url, new HashMap<>());
        open();
        // For a user who is not the admin, back finishes the gallery and never reveals the fab,
        // unlike the admin flow in PublishTest.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id._fab).getVisibility());
        assertTrue(activity.isFinishing());
    }
}
