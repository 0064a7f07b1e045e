/*
 * Checks the home page's search and settings row. Typing fills a separate list of matching apps
 * that launch when tapped. Clearing the box removes that list's adapter and empties the static
 * FragmentSlid.nameArrSearch.
 */
package com.galmezo.pixellauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galmezo.pixelxlauncher.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentSlidTest {

    private MainActivity launcher;

    @Before
    public void setUp() {
        TestLauncher.installApps();
        launcher = TestLauncher.start().get();
    }

    @Test
    public void homeSearchListsMatchingAppsThatLaunch() {
        EditText searchBox = launcher.findViewById(R.id.searchBoxHomeApps);
        RecyclerView rows = launcher.findViewById(R.id.searchRecyclerApps);
        searchBox.setText("C");
        // Only the three installed apps are expected, in name order. Pixel Launcher, which the
        // drawer lists, must not appear here.
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(rows, "Calculator", "Camera", "Chrome")));
        // As in the drawer test, the searches queued behind the blocked executor must end showing
        // only the last text's result.
        TestLauncher.typeWhileBusy(() -> {
            searchBox.setText("Ca");
            searchBox.append("m");
        });
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(rows, "Camera")));
        TestLauncher.item(rows, "Camera").performClick();
        assertEquals("com.example.camera", TestLauncher.nextStartedActivity().getComponent().getPackageName());

        searchBox.setText("");
        TestLauncher.idle();
        // An empty box is expected to drop the adapter rather than show an empty list, so
        // showsLabels would return false at this point.
        assertNull(rows.getAdapter());
        assertTrue(FragmentSlid.nameArrSearch.isEmpty());
    }

    @Test
    public void settingsEntryOpensSettings() {
        launcher.findViewById(R.id.linearHomeSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), TestLauncher.nextStartedActivity().getComponent().getClassName());
    }
}
