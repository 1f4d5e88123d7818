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
    private Typeface typeface;


    /**
     * Formats milliseconds as HH:MM:SS with hours wrapping at 24, so 90,061,000 ms (25 h 1 m 1 s)
     * shows as 01:01:01. Returns "unknow" if formatting throws.
     */
    public static String formatDuration(long l) {

        try {
            return String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(((int) TimeUnit.MILLISECONDS.toHours(l)) % 24), Integer.valueOf(((int) TimeUnit.MILLISECONDS.toMinutes(l)) % 60), Integer.valueOf(((int) TimeUnit.MILLISECONDS.toSeconds(l)) % 60)});
        } catch (Exception e) {
            e.printStackTrace();
            return "unknow";
        }


    }

    /**
     * Lists videos in the app's folder, newest first by date added. Any exception, including a
     * null cursor, is caught and whatever was collected so far is returned.
     */
    public static ArrayList<VideoSetGet> loadVideos(Context context) {
        ArrayList videoList = new ArrayList();
        // The column indexes below read this array by position, so the order here matters.
        String[] strArr = new String[]{"_id", "_display_name", "_data", "duration"};
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        stringBuilder.append("/");
        stringBuilder.append(context.getString(R.string.app_name));
        stringBuilder.append("/");
        // only media stored inside the app's own folder
        String[] strArr2 = new String[]{"%" + stringBuilder.toString() + "%"};
        try {
            Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, strArr, "_data like?", strArr2, "date_added");
            // walk backwards so the newest videos come first
            if (query.moveToLast()) {
                int columnIndex = query.getColumnIndex(strArr[0]);
                int columnIndex2 = query.getColumnIndex(strArr[1]);
                int columnIndex3 = query.getColumnIndex(strArr[2]);
                int columnIndex4 = query.getColumnIndex(strArr[3]);
                do {
                    long j = query.getLong(columnIndex);
                    String string = query.getString(columnIndex2);
                    String string2 = query.getString(columnIndex3);
                    long j2 = query.getLong(columnIndex4);
                    VideoSetGet videoSetGet = new VideoSetGet();
                    videoSetGet.setTimestamp(j);
                    videoSetGet.setTitle(string);
                    videoSetGet.setUrl(string2);
                    videoSetGet.setDuration(j2);
                    videoList.add(videoSetGet);
                } while (query.moveToPrevious());
            }
            query.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    /**
     * Lists images in the app's folder, most recently modified first, keeping only entries whose
     * file still exists. A null cursor gives an empty list.
     */
    public static ArrayList<ImageSetGet> loadImages(Context context) {
        ArrayList imageList = new ArrayList();
        String[] strArr = new String[]{"_id", "_display_name", "_data"};
        ContentResolver contentResolver = context.getContentResolver();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        stringBuilder.append("/");
        stringBuilder.append(context.getString(R.string.app_name));
        stringBuilder.append("/");
        // The LIKE pattern has % on both sides, so any path containing the folder matches. The
        // folder must match the save path MainActivity stores.
        String[] strArr2 = new String[]{"%" + stringBuilder.toString() + "%"};
        try {
            Cursor query = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, strArr, "_data like?", strArr2, "date_modified desc");

            if (query == null) {
                return imageList;
            }

            int columnIndex = query.getColumnIndex(strArr[0]);
            int columnIndex2 = query.getColumnIndex(strArr[1]);
            int columnIndex3 = query.getColumnIndex(strArr[2]);
            while (query.moveToNext()) {
                long j = query.getLong(columnIndex);
                String string = query.getString(columnIndex2);
                String string2 = query.getString(columnIndex3);
                ImageSetGet imageSetGet = new ImageSetGet();
                imageSetGet.setTimestamp(j);
                imageSetGet.setTitle(string);
                imageSetGet.setUrl(string2);


                // skip entries whose file has been deleted from disk
                String url = imageSetGet.getUrl();
                File file = new File(url);
                if (file.exists()) {
                    imageList.add(imageSetGet);
                }

            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageList;
    }

    /**
     * Recursively sets the font on every TextView under the group, and subclasses such as Button
     * change too. Call it only after onCreate has loaded the typeface, or a null typeface is
     * applied.
     */
    public void applyTypeface(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                applyTypeface((ViewGroup) childAt);
            } else if (childAt instanceof TextView) {
                ((TextView) childAt).setTypeface(this.typeface);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Loaded here so that it is set before subclasses call applyTypeface in their own
        // onCreate.
        this.typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Medium.ttf");
    }


}
