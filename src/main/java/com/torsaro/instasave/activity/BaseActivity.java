/*
 * Shared base for the app's activities. onCreate loads the Poppins font from assets, and
 * applyTypeface pushes it onto every TextView under a view tree, so a subclass must call
 * super.onCreate before applyTypeface. The static helpers query MediaStore for videos and images
 * whose stored path contains the app-named folder on external storage, and turn each row into a
 * model object. formatDuration renders a length in milliseconds as HH:MM:SS.
 */
package com.torsaro.instasave.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.model.ImageSetGet;
import com.torsaro.instasave.model.VideoSetGet;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by applyTypeface, so it holds the font only after super.onCreate
     * has run.
     */
    private Typeface typeface;


    /**
     * Takes hours mod 24, minutes mod 60 and seconds mod 60. For example, 3,725,000 ms is 1 h, 62
     * min (mod 60 gives 2) and 3725 s (mod 60 gives 5), giving "01:02:05". A length of a day or
     * more wraps: 90,000,000 ms is 25 h and prints "01:00:00".
     */
    public static String formatDuration(long millis) {

        try {
            return String.format("%02d:%02d:%02d", (int) TimeUnit.MILLISECONDS.toHours(millis) % 24, (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60, (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }


    }

    /**
     * Returns the videos whose path contains the app folder, newest first. Any exception is caught
     * and the list gathered so far is returned. A null cursor throws at moveToLast, so that case
     * yields an empty list.
     */
    public static ArrayList<VideoSetGet> loadVideos(Context context) {
        ArrayList<VideoSetGet> videoList = new ArrayList<>();
        String[] projection = new String[]{"_id", "_display_name", "_data", "duration"};
        // Gives <external root>/<app_name>/. Wrapping it in % signs lets the LIKE match it
        // anywhere in the path, so files in subfolders match too.
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/";
        // only media stored inside the app's own folder
        String[] selectionArgs = new String[]{"%" + folder + "%"};
        try {
            // The selection argument is bound into the ? placeholder. The ascending date_added
            // order is what the backward walk below relies on.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like?", selectionArgs, "date_added");
            // walk backwards so the newest videos come first
            if (cursor.moveToLast()) {
                int idColumn = cursor.getColumnIndex(projection[0]);
                int nameColumn = cursor.getColumnIndex(projection[1]);
                int dataColumn = cursor.getColumnIndex(projection[2]);
                int durationColumn = cursor.getColumnIndex(projection[3]);
                do {
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    String path = cursor.getString(dataColumn);
                    long duration = cursor.getLong(durationColumn);
                    VideoSetGet videoSetGet = new VideoSetGet();
                    // The MediaStore row id is what gets stored as the timestamp.
                    videoSetGet.setTimestamp(id);
                    videoSetGet.setTitle(name);
                    videoSetGet.setUrl(path);
                    videoSetGet.setDuration(duration);
                    videoList.add(videoSetGet);
                } while (cursor.moveToPrevious());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    /**
     * Differs from loadVideos in four ways: it sorts by date_modified descending and reads
     * forward, and it returns the empty list on a null cursor. It also drops rows whose file no
     * longer exists, so the result can be shorter than the cursor.
     */
    public static ArrayList<ImageSetGet> loadImages(Context context) {
        ArrayList<ImageSetGet> imageList = new ArrayList<>();
        String[] projection = new String[]{"_id", "_display_name", "_data"};
        ContentResolver contentResolver = context.getContentResolver();
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/";
        String[] selectionArgs = new String[]{"%" + folder + "%"};
        try {
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like?", selectionArgs, "date_modified desc");

            if (cursor == null) {
                return imageList;
            }

            int idColumn = cursor.getColumnIndex(projection[0]);
            int nameColumn = cursor.getColumnIndex(projection[1]);
            int dataColumn = cursor.getColumnIndex(projection[2]);
            // The cursor starts before the first row, so an empty result never enters the loop.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                String path = cursor.getString(dataColumn);
                ImageSetGet imageSetGet = new ImageSetGet();
                imageSetGet.setTimestamp(id);
                imageSetGet.setTitle(name);
                imageSetGet.setUrl(path);


                // skip entries whose file has been deleted from disk
                String url = imageSetGet.getUrl();
                File file = new File(url);
                if (file.exists()) {
                    imageList.add(imageSetGet);
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageList;
    }

    /**
     * Walks the tree depth-first. Nested groups recurse, and leaf TextViews, including subclasses
     * such as Button and EditText, get the font; other views are left as they are. The ViewGroup
     * test comes first, so a view that is both kinds is recursed into rather than styled.
     */
    public void applyTypeface(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyTypeface((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(this.typeface);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must happen before any applyTypeface call, which subclasses make only after their
        // super.onCreate returns.
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Medium.ttf");
    }


}
