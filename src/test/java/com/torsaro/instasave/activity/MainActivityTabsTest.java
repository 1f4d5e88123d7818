/*
 * Checks that MainActivity's four tabs, its pager and its toolbar title stay in step whichever way
 * a page is chosen. assertSelected checks one page against all tabs at once. The tests reach a
 * page by tapping a tab, by setting the pager, or by launching while the clipboard service appears
 * to run.
 */
package com.torsaro.instasave.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.service.ClipboardMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    /**
     * The four arrays are indexed by pager page, so entry i of each belongs to page i. A new tab
     * needs an entry in all four, in the same place.
     */
    private static final int[] TABS = {R.id.layoutServise, R.id.layoutInstagram, R.id.layoutImage, R.id.layoutVideo};
    private static final int[] LABELS = {R.id.txtServise, R.id.txtInstagram, R.id.txtImage, R.id.txtVideo};
    private static final int[] INDICATORS = {R.id.service_select, R.id.instagram_select, R.id.image_select, R.id.video_select};
    private static final String[] TITLES = {"Service", "InstaSave", "My Images", "My Video"};

    private void assertSelected(MainActivity activity, int page) {
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.viewpagerInsta)).getCurrentItem());
        assertEquals(TITLES[page], ((TextView) activity.findViewById(R.id.toolbar_title_setting)).getText().toString());
        // Every tab is checked, not just the chosen one. Only the selected label carries
        // tab_selected, and only its indicator is VISIBLE; the rest are GONE.
        for (int i = 0; i < TABS.length; i++) {
            int colour = activity.getResources().getColor(i == page ? R.color.tab_selected : R.color.tab_unselected);
            assertEquals(colour, ((TextView) activity.findViewById(LABELS[i])).getCurrentTextColor());
            assertEquals(i == page ? View.VISIBLE : View.GONE, activity.findViewById(INDICATORS[i]).getVisibility());
        }
    }

    @Test
    public void tappingOrSwipingSelectsThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSelected(activity, 0);
        // Pages are visited from 3 down to 0 so that every tap moves away from the current page.
        // Tapping 0 first would pass without any change.
        for (int page : new int[]{3, 2, 1, 0}) {
            activity.findViewById(TABS[page]).performClick();
            assertSelected(activity, page);
        }
        ((ViewPager) activity.findViewById(R.id.viewpagerInsta)).setCurrentItem(2);
        assertSelected(activity, 2);
    }

    @Test
    public void startPageIsTheDownloadTabWhileTheServiceRuns() {
        // Only the component name is filled in. The shadow ActivityManager then reports
        // ClipboardMonitorService as running, and the launch is expected to open on page 1.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), ClipboardMonitorService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        assertSelected(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
    }
}
