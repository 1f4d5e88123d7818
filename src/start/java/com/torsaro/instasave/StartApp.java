/*
 * Runs MainActivity under Robolectric with native graphics and reports each screen both as text
 * and as a PNG. start sets up the media provider, the storage grant and the post site, and then
 * run drives the screens in order. Between a click and its result, run uses Host.waitFor to run
 * the main looper. show pairs print's text dump with a drawn capture of the same window, while
 * frames only advances the clock and redraws.
 */
package com.torsaro.instasave;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import stubs.MediaProvider;
import stubs.PostSite;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric is the Android host, with the stand-ins of stubs/ (the media
 * provider, the post site serving stubs/posts). It launches MainActivity, prints what the screen
 * shows and saves a PNG of each window to target/screen-<name>.png. Given -Dlink=<post link>, it
 * then pastes that link on the Download tab, loads it and downloads it.
 * Run it with: mvn -Pstart test [-Dlink=https://www.instagram.com/p/video1/]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // What a device would do: its media provider, the storage permission, the post site.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostSite site = new PostSite(new File("stubs/posts"));
        // stop sits in finally, so the site is stopped even when a wait times out. Without -Dlink
        // the property is null, and run ends after the main screen.
        try {
            run(System.getProperty("link"));
        } finally {
            site.stop();
        }
    }

    private void run(String link) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The policy dialog is only up while it has not been accepted, so it is checked for null
        // and for showing. It is accepted before the main window is captured.
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy != null && policy.isShowing()) {
            show(policy.getWindow().getDecorView(), "policy");
            System.out.println("(pressing Accept)");
            policy.findViewById(R.id.accept_policy).performClick();
        }
        show(activity.getWindow().getDecorView(), "main");
        if (link == null) {
            return;
        }
        System.out.println("(Download tab: pasting " + link + ", pressing Load)");
        activity.findViewById(R.id.layoutInstagram).performClick();
        // Frames advance the clock by about a second, so the pager settles on the Download page
        // before the link is typed.
        frames(activity.getWindow().getDecorView());
        ((EditText) activity.findViewById(R.id.edit_insta_url)).setText(link);
        activity.findViewById(R.id.btn_load_it).performClick();
        // Either outcome ends the wait, the card or the failure message, so a bad link still gets
        // its post capture. The card check below decides whether to go on.
        Host.waitFor(() -> activity.findViewById(R.id.card_view).isShown()
                || Host.shows(activity.getWindow().getDecorView(), "Could not load the post"));
        show(activity.getWindow().getDecorView(), "post");
        if (!activity.findViewById(R.id.card_view).isShown()) {
            return;
        }
        System.out.println("(pressing Download)");
        activity.findViewById(R.id.image_action_download).performClick();
        String[] messages = {"Photo saved", "Could not save the photo", "Video saved", "Could not save the video"};
        Host.waitFor(() -> Arrays.stream(messages).anyMatch(m -> Host.shows(activity.getWindow().getDecorView(), m)));
        show(activity.getWindow().getDecorView(), "download");
        // Lists every file in the InstaSave folder with its byte count, whichever save message
        // appeared.
        for (File file : new File(Environment.getExternalStorageDirectory(), "InstaSave").listFiles()) {
            System.out.println("saved in the app folder: " + file.getName() + " (" + file.length() + " bytes)");
        }
    }

    /** Draws a second of frames, as a display would, so that scrolls and animations run. */
    static void frames(View root) {
        // The root must already be laid out, since createBitmap throws on a zero width or height.
        // 60 steps of 16 ms give 960 ms, and each step is followed by a draw pass.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(bitmap));
        }
    }

    static void show(View root, String name) throws Exception {
        System.out.println("== " + name + " ==");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist for the stream to open. The lossless PNG encoder
        // ignores quality 100.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    static void print(View view) {
        // A view that is not VISIBLE, or has no part on screen, is skipped with its whole subtree.
        // Views without an id have a negative id and get an empty prefix.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Only text views with text and image views with an id print a line, so layouts add none.
        // Children follow depth first, in index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(id + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && !id.isEmpty()) {
            System.out.println("[" + id + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
