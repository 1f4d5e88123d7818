/*
 * Tests the service page of MainActivity, where tapping the status image starts or stops
 * ClipboardMonitorService, and the status text and icon follow the change. When storage permission
 * is missing, the tap asks for it, and the grant starts the service. Helpers read the status text,
 * the drawable resource behind the status icon, and the next service started. confirm() drives the
 * yes/no dialog. listRunning fills ActivityManager's running list; the stop test sets it before
 * the second tap, which is then expected to offer stopping.
 */
package com.torsaro.instasave.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.activity.MainActivity;
import com.torsaro.instasave.service.ClipboardMonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentServiseTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // No permission is granted here, so a test begins with the page lacking storage access.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the resource id the drawable was inflated from, which is compared
     * with R.drawable.on_btn and off_btn.
     */
    private int statusIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.imgServiseStatus)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Pops the oldest recorded start; if no service was started this throws a NullPointerException
     * instead of failing an assertion.
     */
    private String startedService() {
        return shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    /** The host lists the service as running, as a device does once it has started. */
    private void listRunning(boolean running) {
        // Only the component is set, the one field that names the service.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(activity, ClipboardMonitorService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(
                running ? Collections.singletonList(info) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    /**
     * Taps the status image, checks the dialog's message, presses its positive button, then runs
     * the main looper so posted work and broadcasts take effect.
     */
    private void confirm(String message) {
        activity.findViewById(R.id.imgServiseStatus).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingPermissionIsAskedThenTheGrantStartsTheServiceAndTheBroadcastShowsIt() {
        assertEquals("Service off", status());
        // Without permission the tap must request read and then write storage, in that order,
        // because assertArrayEquals compares position by position.
        activity.findViewById(R.id.imgServiseStatus).performClick();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Request code 1 is written out here, so it has to equal the code the page uses; both
        // results are PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        // Delivers the status broadcast that updates the text and icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClipboardMonitorService.class.getName(), startedService());
        assertEquals("Service on", status());
        assertEquals(R.drawable.on_btn, statusIcon());
    }

    @Test
    public void confirmDialogStartsAndStopsTheService() {
        // Read access alone lets the tap go straight to the dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        confirm("Are you sure!. You want to start Service?");
        assertEquals(ClipboardMonitorService.class.getName(), startedService());
        assertEquals("Service on", status());
        assertEquals(R.drawable.on_btn, statusIcon());

        // Without this the page would not treat the service as running, and the next tap would not
        // offer to stop it.
        listRunning(true);
        confirm("Are you sure!. You want to stop Service?");
        assertEquals(ClipboardMonitorService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("Service off", status());
        assertEquals(R.drawable.off_btn, statusIcon());
    }

    @Test
    public void statusViewMadeAgainListensOnce() {
        // As the pager does with a page far from the shown one: its view is destroyed, then made again.
        FragmentServise fragment = (FragmentServise) activity.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching destroys and recreates the fragment's view, as the pager does.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        int listening = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            // Counts only registrations of this fragment's receiver; 2 would mean the old view's
            // registration was never removed.
            if (wrapper.broadcastReceiver == fragment.statusReceiver) {
                listening++;
            }
        }
        assertEquals(1, listening);
    }
}
