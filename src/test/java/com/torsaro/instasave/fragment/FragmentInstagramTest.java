/*
 * Drives the post-loading page of MainActivity under Robolectric: a test enters a link, presses
 * load, and checks the card that the page fills from the post files a PostSite serves. It then
 * uses the card's download, play, profile and close buttons and checks the snackbars for each
 * failure. setUp registers MediaProvider before building the activity, so the media rows the app
 * writes when saving can be read back through BaseActivity.loadImages and loadVideos. Any test
 * that loads a post keeps its PostSite in the site field, so tearDown can stop it. Results that
 * appear only after a load or download are awaited with waitFor.
 */
package com.torsaro.instasave.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.activity.BaseActivity;
import com.torsaro.instasave.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubs.MediaProvider;
import stubs.PostSite;

import static com.torsaro.instasave.Host.settle;
import static com.torsaro.instasave.Host.shows;
import static com.torsaro.instasave.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentInstagramTest {

    /**
     * Gives failedVideoFetchShowsFailedSnackbar a scratch folder for a post of its own; JUnit
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    /**
     * Stays null in tests that never call load, such as
     * openAppFallsBackToTheStoreAndThenToASnackbar.
     */
    private PostSite site;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The folder where saved photos and videos are expected; saved() searches only here.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "InstaSave");

    @Before
    public void setUp() {
        // Registered before the activity is built, so the media rows the app inserts when saving
        // reach this provider and the loadImages and loadVideos checks can read them.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Application application = RuntimeEnvironment.getApplication();
        // Granted up front so load and download don't stop at a permission request;
        // grantAskedByLoad... denies it again to test that path.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so its views exist before
        // any findViewById.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewpagerInsta)).setCurrentItem(1);
    }

    @After
    public void tearDown() {
        // Only tests that called load have a server to stop.
        if (site != null) {
            site.stop();
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Doesn't wait for anything, so each caller waits for the card or the snackbar it expects.
     */
    private void load(File posts, String link) throws Exception {
        // Stored before the click so tearDown stops the server even when a later assertion fails.
        site = new PostSite(posts);
        ((EditText) view(R.id.edit_insta_url)).setText(link);
        view(R.id.btn_load_it).performClick();
    }

    private void loadCard(String path) throws Exception {
        load(new File("stubs/posts"), "https://www.instagram.com/p/" + path);
        waitFor(() -> view(R.id.card_view).getVisibility() == View.VISIBLE);
    }

    /**
     * Gives null when the folder is missing (listFiles then returns null), when no name starts
     * with the prefix, or when more than one does; an exactly-one match proves a single download.
     */
    private File saved(String prefix) {
        File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix));
        return files != null && files.length == 1 ? files[0] : null;
    }

    @Test
    public void photoPostLoadsAndDownloads() throws Exception {
        loadCard("photo1/");
        assertEquals("yellow_sun", text(R.id.text_user_name));
        assertEquals("42", text(R.id.txtLike));
        assertEquals("0", text(R.id.txtTotleView));
        assertEquals(View.GONE, view(R.id.image_action_play).getVisibility());

        // Clicking download on a photo post must show "Photo saved", leave one IMG_ .jpg file that
        // is not empty, and put that file's path first in the image list.
        view(R.id.image_action_download).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Photo saved"));
        File photo = saved("IMG_");
        assertNotNull(photo);
        assertTrue(photo.getName().endsWith(".jpg") && photo.length() > 0);
        // loadImages reads the media rows, so this passes only if the save also inserted a row
        // whose path matches the file.
        assertEquals(photo.getPath(), BaseActivity.loadImages(activity).get(0).getUrl());
    }

    @Test
    public void videoPostLoadsAndDownloadsTheServedFile() throws Exception {
        loadCard("video1/");
        assertEquals("teal_wave", text(R.id.text_user_name));
        assertEquals("7", text(R.id.txtLike));
        assertEquals("1234", text(R.id.txtTotleView));
        // The play icon marks a video post; the photo test above checks that it is GONE.
        assertEquals(View.VISIBLE, view(R.id.image_action_play).getVisibility());

        view(R.id.image_action_download).performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Video saved"));
        File video = saved("VID_");
        assertNotNull(video);
        assertTrue(video.getName().endsWith(".mp4"));
        // A byte-for-byte comparison with the served video.mp4 proves the app wrote the fetched
        // file itself.
        assertArrayEquals(Files.readAllBytes(new File("stubs/posts/video1/video.mp4").toPath()),
                Files.readAllBytes(video.toPath()));
        assertEquals(video.getPath(), BaseActivity.loadVideos(activity).get(0).getUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardControlsPlayOpenProfileAndClose() throws Exception {
        // A shared link carries a query string and no trailing slash.
        loadCard("video1?utm_source=ig_web_copy_link");
        // Each tap on play swaps the views: the first shows the video and hides the cover image,
        // and the second restores the image.
        view(R.id.image_action_play).performClick();
        assertEquals(View.VISIBLE, view(R.id.video_to_download).getVisibility());
        assertEquals(View.GONE, view(R.id.image_to_download).getVisibility());
        view(R.id.image_action_play).performClick();
        assertEquals(View.GONE, view(R.id.video_to_download).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.image_to_download).getVisibility());

        view(R.id.icon_profile).performClick();
        // The profile icon must start the Instagram app on the /_u/ URL of the post's user,
        // teal_wave here.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://instagram.com/_u/teal_wave", profile.getDataString());
        assertEquals("com.instagram.android", profile.getPackage());

        // Close hides the card layout and shows the link input again.
        view(R.id.image_action_close).performClick();
        assertEquals(View.VISIBLE, view(R.id.inputLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.viewmainLayout).getVisibility());
    }

    @Test
    public void openAppFallsBackToTheStoreAndThenToASnackbar() {
        // With activity checks off, every startActivity is only recorded, and the oldest one
        // recorded must be the store page of the app.
        view(R.id.btn_open_insta).performClick();
        assertEquals("market://details?id=com.instagram.android",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With checks on, Robolectric throws ActivityNotFoundException for an intent that nothing
        // resolves, so the store intent fails as well and the page must fall back to a snackbar.
        shadowOf(activity.getApplication()).checkActivities(true);
        view(R.id.btn_open_insta).performClick();
        // Runs the posted main-thread work so the snackbar is in the view tree before shows()
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "No app can open the site"));
    }

    @Test
    public void linkThatIsNoPostLinkShowsSnackbar() throws Exception {
        // The path is a valid post path, but the host is not instagram.com, so the link must be
        // refused without a card.
        load(new File("stubs/posts"), "https://www.example.org/p/photo1/");
        settle();
        assertTrue(shows(activity.getWindow().getDecorView(), "That is not a post link"));
        assertEquals(View.VISIBLE, view(R.id.inputLayout).getVisibility());
    }

    @Test
    public void pageWithoutSharedDataShowsNoCardAndReturnsToTheInput() throws Exception {
        // Loading the media path of photo1 instead of the post page must end in the failure
        // snackbar, with the card hidden, the progress bar gone and the input shown again.
        load(new File("stubs/posts"), "https://www.instagram.com/p/photo1/media/");
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Could not load the post"));
        assertEquals(View.GONE, view(R.id.card_view).getVisibility());
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.inputLayout).getVisibility());
    }

    @Test
    public void grantAskedByLoadLoadsThePostAndLeavesTheServiceAlone() throws Exception {
        // Denying the write permission makes load ask for it instead of fetching the post.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        load(new File("stubs/posts"), "https://www.instagram.com/p/photo1/");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Passes back the request's own code and permissions, as the system would; 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        waitFor(() -> view(R.id.card_view).getVisibility() == View.VISIBLE);
        // The grant answers the request made by load, so it must resume the load and must not
        // start a service, unlike the grant on the service page.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void videoDownloadFinishingAfterTheUserLeftIsStillListed() throws Exception {
        loadCard("video1/");
        view(R.id.image_action_download).performClick();
        // The activity is destroyed while the download is still running.
        controller.pause().stop().destroy();
        // Reads through the application because the activity is gone; a listed video shows the
        // save finished without the activity.
        waitFor(() -> !BaseActivity.loadVideos(activity.getApplication()).isEmpty());
    }

    @Test
    public void failedVideoFetchShowsFailedSnackbar() throws Exception {
        // Builds a post video2 in the temporary folder from video1's images.
        File post = temporary.newFolder("video2");
        for (String name : new String[]{"cover.jpg", "profile.jpg"}) {
            Files.copy(new File("stubs/posts/video1", name).toPath(), new File(post, name).toPath());
        }
        // Rewrites video1's post data in two steps: "/video1/" becomes "/video2/", then
        // "video.mp4" becomes "missing.mp4", so a media URL ending in /video1/video.mp4 ends in
        // /video2/missing.mp4, a file the folder lacks.
        String json = new String(Files.readAllBytes(new File("stubs/posts/video1/post.json").toPath()), "UTF-8");
        Files.write(new File(post, "post.json").toPath(),
                json.replace("/video1/", "/video2/").replace("video.mp4", "missing.mp4").getBytes("UTF-8"));
        // Serves the temporary root, whose video2 folder has the same name as the post path in the
        // link.
        load(temporary.getRoot(), "https://www.instagram.com/p/video2/");
        waitFor(() -> view(R.id.card_view).getVisibility() == View.VISIBLE);

        view(R.id.image_action_download).performClick();
        // Download fails on the missing file, and the failure snackbar must show.
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Could not save the video"));
    }
}
