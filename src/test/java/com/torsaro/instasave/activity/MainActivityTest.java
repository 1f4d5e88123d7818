/*
 * Checks MainActivity's first launch and a second one in the same application. The first makes the
 * save folder, stores its path, builds four pages and shows the policy dialog. The second must not
 * show the dialog again.
 */
package com.torsaro.instasave.activity;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.utils.Key;
import com.torsaro.instasave.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startMakesSaveFolderAndAsksPolicyOnlyUntilAccepted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        File folder = new File(Environment.getExternalStorageDirectory(), "InstaSave");
        assertTrue(folder.isDirectory());
        Preference preference = new Preference(activity);
        // The stored save path is the folder's full path under external storage.
        assertEquals(folder.getPath(), preference.getValue(Key.savePath));
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpagerInsta)).getAdapter().getCount());
        assertEquals("Service", ((TextView) activity.findViewById(R.id.toolbar_title_setting)).getText().toString());

        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.accept_policy).performClick();
        assertFalse(policy.isShowing());
        // Accepting stores the string true under Privacy_Policy, in the same preferences the
        // second launch reads.
        assertEquals("true", preference.getValue("Privacy_Policy"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // Shown dialogs are counted for the whole test, so a count of 1 means the second launch
        // added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
