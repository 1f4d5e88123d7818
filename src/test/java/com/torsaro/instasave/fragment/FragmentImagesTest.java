/*
 * Saves one real JPEG in the app folder and enters both it and a missing file in the gallery
 * through FragmentInstagram.addImageToGallery. It then checks the images page of MainActivity end
 * to end. The grid should list only the file on disk, and tapping it opens the preview overlay,
 * where the colour of Glide's decoded bitmap is checked. Sharing must hand out a readable content
 * uri with the same bytes, and closing restores the grid.
 */
package com.torsaro.instasave.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.Host;
import com.torsaro.instasave.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import stubs.MediaProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make Bitmap encode and decode real pixel data, which the colour check below
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentImagesTest {

    @Test
    public void savedPhotosListPreviewShareAndClose() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File folder = new File(Environment.getExternalStorageDirectory(), "InstaSave");
        folder.mkdirs();
        File photo = new File(folder, "IMG_1.jpg");
        // An 8 by 8 bitmap filled red is enough for a centre pixel. Quality 100 keeps JPEG colour
        // drift small.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        FragmentInstagram.addImageToGallery(photo.getPath(), RuntimeEnvironment.getApplication());
        // This second entry has no file, so a grid count of 1 shows that the loader skipped it.
        FragmentInstagram.addImageToGallery(new File(folder, "IMG_gone.jpg").getPath(), RuntimeEnvironment.getApplication());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layoutImage).performClick();
        // Idling runs the tasks the tab click queued before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.imageGridView);
        assertEquals(1, grid.getAdapter().getCount());

        // getView with no recycled view builds a fresh item for position 0. Clicking its thumbnail
        // acts as a tap on the first grid cell.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_thumb).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgShowImageLayoutDialog).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgShowImageLayout).getVisibility());
        ImageView preview = activity.findViewById(R.id.imgShowImage);
        // Glide fades from the placeholder to the photo: the photo is the fade's last layer.
        Host.waitFor(() -> preview.getDrawable() instanceof TransitionDrawable);
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) preview.getDrawable()).getDrawable(1)).getBitmap();
        // The centre pixel must be strongly red and weakly green. The test checks a range rather
        // than an exact value, since JPEG shifts colours slightly.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);

        activity.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The read-grant flag lets the receiving app open the content uri.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reading the uri through the activity's content resolver must give back every byte of
            // the saved file.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }

        activity.findViewById(R.id.imgShowDialogClose).performClick();
        // Closing hides the preview overlay and shows the grid layout again, the reverse of the
        // thumbnail tap.
        assertEquals(View.GONE, activity.findViewById(R.id.imgShowImageLayoutDialog).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgShowImageLayout).getVisibility());
    }
}
