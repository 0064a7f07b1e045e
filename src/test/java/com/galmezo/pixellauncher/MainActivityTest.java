/*
 * Starts MainActivity with a saved status bar color, then checks the pager, the window colors and
 * the back key in one pass. Red is written to the PREFERENCES file before start, so onResume reads
 * it. No navigation bar color is saved, so that bar must come out transparent.
 */
package com.galmezo.pixellauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestLauncher.installApps();
    }

    @Test
    public void startsOnHomeAndDrawerPagesWithSavedBarColorsAndBackLeavesSearch() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE)
                .edit().putString("colorStatusBar", String.valueOf(Color.RED)).commit();
        MainActivity activity = TestLauncher.start().get();

        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<Class<?>> pages = new ArrayList<>();
        // getFragments lists only the pages already created. Both are expected at once, home page
        // first, because the pager also builds the page next to the current one.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            pages.add(page.getClass());
        }
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(List.of(FragmentSlid.class, AllApps.class), pages);
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());

        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getNavigationBarColor());

        // A touch on the drawer's search field, followed by typing, is expected to set
        // MainActivity.isSearchApps, which onBackPressed checks.
        AllApps.editSearchKeyword.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        AllApps.editSearchKeyword.setText("cam");
        assertTrue(MainActivity.isSearchApps);
        activity.onBackPressed();
        assertFalse(MainActivity.isSearchApps);
        assertEquals("", AllApps.editSearchKeyword.getText().toString());
        // With search already left, a second back press must do nothing: the activity keeps
        // running instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
