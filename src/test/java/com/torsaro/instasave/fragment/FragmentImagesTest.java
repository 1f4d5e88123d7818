package com.torsaro.instasave.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.MediaProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentImagesTest {

    @Test
    public void savedPhotosListPreviewShareAndClose() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File folder = new File(Environment.getExternalStorageDirectory(), "InstaSave");
        folder.mkdirs();
        File photo = new File(folder, "IMG_1.jpg");
        photo.createNewFile();
        FragmentInstagram.addImageToGallery(photo.getPath(), RuntimeEnvironment.getApplication());
        FragmentInstagram.addImageToGallery(new File(folder, "IMG_gone.jpg").getPath(), RuntimeEnvironment.getApplication());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layoutImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.imageGridView);
        assertEquals(1, grid.getAdapter().getCount());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_thumb).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgShowImageLayoutDialog).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgShowImageLayout).getVisibility());

        activity.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.imgShowDialogClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.imgShowImageLayoutDialog).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgShowImageLayout).getVisibility());
    }
}
