/*
 * Checks that a video added through FragmentInstagram.addVideoToGallery appears in the video grid,
 * and that tapping it opens VideoPlayer with its path and position 0.
 */
package com.torsaro.instasave.fragment;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.activity.MainActivity;
import com.torsaro.instasave.activity.VideoPlayer;
import com.torsaro.instasave.utils.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.MediaProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentVideoTest {

    @Test
    public void savedVideosListAndATapOpensThePlayer() {
        // Registered before the activity is built, so addVideoToGallery's insert reaches this
        // provider and the grid can read it back.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the path is recorded; no file is written.
        String path = new File(Environment.getExternalStorageDirectory(), "InstaSave/VID_1.mp4").getPath();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentInstagram) {
                ((FragmentInstagram) fragment).addVideoToGallery(path, activity);
            }
        }

        // Opens the video page, then runs the looper so the grid gets its rows.
        activity.findViewById(R.id.layoutVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.videoGridView);
        assertEquals(1, grid.getAdapter().getCount());

        // Builds the first item's view with no view to reuse and clicks it, as a tap on the grid
        // would.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(path, player.getStringExtra(Key.videoPath));
        // -1 as the default shows that the extra was really set to 0, the tapped index.
        assertEquals(0, player.getIntExtra(Key.videoPosition, -1));
    }
}
