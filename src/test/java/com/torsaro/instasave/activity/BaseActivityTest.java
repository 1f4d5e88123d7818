/*
 * Checks BaseActivity's static loaders against rows put straight into the media provider. Each
 * test inserts rows for files in the app's InstaSave folder and in a sibling folder, some with no
 * file behind them, and compares the returned paths in order. formatDuration is checked on its own
 * with two durations.
 */
package com.torsaro.instasave.activity;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torsaro.instasave.model.ImageSetGet;
import com.torsaro.instasave.model.VideoSetGet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.MediaProvider;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "InstaSave");
    /**
     * A sibling of the app folder; its rows must never appear in the results.
     */
    private final File other = new File(Environment.getExternalStorageDirectory(), "Other");

    @Before
    public void setUp() {
        // The provider is registered anew for each test, and both folders are made so that
        // createNewFile has a parent.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        folder.mkdirs();
        other.mkdirs();
    }

    /**
     * Inserts a row with the raw column names: _data for the path, dateColumn for the sort date,
     * and a 5000 ms duration. The file itself is made only when onDisk, and the path is returned
     * as the expected url.
     */
    private String row(Uri table, File dir, String name, String dateColumn, long date, boolean onDisk) throws Exception {
        File file = new File(dir, name);
        if (onDisk) {
            file.createNewFile();
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put(dateColumn, date);
        values.put("duration", 5000L);
        application.getContentResolver().insert(table, values);
        return file.getPath();
    }

    @Test
    public void loadImagesKeepsTheAppFolderNewestFirstAndSkipsVanishedFiles() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String older = row(images, folder, "IMG_1.jpg", "date_modified", 100, true);
        String newer = row(images, folder, "IMG_2.jpg", "date_modified", 300, true);
        // Dates 100, 300, 200 and 400 give the expected [IMG_2, IMG_1]. IMG_3 falls out because
        // its file is missing, and IMG_4 because it lies in the other folder, though by date alone
        // either would rank high.
        row(images, folder, "IMG_3.jpg", "date_modified", 200, false);
        row(images, other, "IMG_4.jpg", "date_modified", 400, true);

        List<String> urls = new ArrayList<>();
        for (ImageSetGet image : BaseActivity.loadImages(application)) {
            urls.add(image.getUrl());
        }
        assertEquals(Arrays.asList(newer, older), urls);
    }

    @Test
    public void loadVideosKeepsTheAppFolderNewestFirst() throws Exception {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String older = row(videos, folder, "VID_1.mp4", "date_added", 100, true);
        String newer = row(videos, folder, "VID_2.mp4", "date_added", 300, true);
        // Videos sort by date_added, not date_modified. VID_3 is the newest, but it lies outside
        // the app folder.
        row(videos, other, "VID_3.mp4", "date_added", 400, true);

        List<String> urls = new ArrayList<>();
        for (VideoSetGet video : BaseActivity.loadVideos(application)) {
            urls.add(video.getUrl());
        }
        assertEquals(Arrays.asList(newer, older), urls);
    }

    @Test
    public void formatDurationWrapsHoursAtADay() {
        // 3725000 ms is 3725 s, or 1 h 2 min 5 s. 90061000 ms is 25 h 1 min 1 s, and the hour is
        // expected to drop the full day.
        assertEquals("01:02:05", BaseActivity.formatDuration(3725000));
        assertEquals("01:01:01", BaseActivity.formatDuration(90061000));
    }
}
