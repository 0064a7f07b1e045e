/*
 * Drives the app drawer as a user would. Each test starts from the three installed apps and a
 * launched MainActivity, and waits until the drawer's grid has loaded. It then taps, long-presses
 * or types into the static search field AllApps.editSearchKeyword, and checks either the grid's
 * labels or the intents the launcher started. TestLauncher does the installing, looper stepping
 * and view lookups. appInfoAndUninstallActOn checks the long-press dialog used by both the full
 * list and the search results.
 */
package com.galmezo.pixellauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.Switch;
import android.widget.TextView;

import com.galmezo.pixelxlauncher.SettingsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllAppsTest {

    /**
     * Expected drawer contents in order. showsLabels compares the whole visible list, so Pixel
     * Launcher must also appear, and last, even though installApps does not register it.
     */
    private static final String[] ALL = {"Calculator", "Camera", "Chrome", "Pixel Launcher"};
    private ActivityController<MainActivity> launcher;
    /**
     * The drawer's grid. findViewById searches the whole activity, so the grid is found even while
     * the home page is the current page.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        TestLauncher.installApps();
        launcher = TestLauncher.start();
        grid = launcher.get().findViewById(R.id.recyclerApps);
        // Every test begins only once the full list is on screen. A false here means loading did
        // not finish within waitUntil's 200 rounds.
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, ALL)));
    }

    @Test
    public void drawerListsEveryLaunchableAppInFourColumns() {
        // The drawer is a four-column grid, and its labels use the light Roboto face, compared by
        // its asset path.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        TextView label = TestLauncher.item(grid, "Camera").findViewById(R.id.item_app_label);
        assertEquals("fonts/Roboto-Light.ttf", TestLauncher.fontOf(label));
    }

    @Test
    public void tappingAnItemLaunchesTheApp() {
        TestLauncher.item(grid, "Chrome").performClick();
        // The click must start an activity in Chrome's package. nextStartedActivity removes the
        // intent it returns, so each check consumes what it reads.
        assertEquals("com.example.chrome", TestLauncher.nextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void longPressOffersAppInfoAndUninstall() {
        TestLauncher.longPress(TestLauncher.item(grid, "Camera"));
        // The long-press dialog is reached through the static AllApps.infoDialog and is titled
        // with the item's label.
        assertEquals("Camera", shadowOf(AllApps.infoDialog).getTitle());
        // In the full list, Uninstall is expected to use ACTION_UNINSTALL_PACKAGE. The
        // search-results test below expects ACTION_DELETE instead.
        appInfoAndUninstallActOn("Camera", "com.example.camera", Intent.ACTION_UNINSTALL_PACKAGE);
    }

    @Test
    public void searchFiltersTheDrawerAndFallsBackToTheFullList() {
        AllApps.editSearchKeyword.setText("cam");
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, "Camera")));
        // A keyword that matches nothing, such as xyz, shows the whole list rather than an empty
        // grid.
        AllApps.editSearchKeyword.setText("xyz");
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, ALL)));

        // Ca and then Cam are typed while the serial executor is blocked, so their searches queue
        // behind it. Once released, the grid must end on the result for the last text, Camera
        // alone, not on the result for Ca, which would also list Calculator.
        TestLauncher.typeWhileBusy(() -> {
            AllApps.editSearchKeyword.setText("Ca");
            AllApps.editSearchKeyword.append("m");
        });
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, "Camera")));
        AllApps.editSearchKeyword.setText("ch");
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, "Chrome")));
        // Pressing the keyboard's search action with ch in the box must leave the Chrome result
        // unchanged.
        AllApps.editSearchKeyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, "Chrome")));

        AllApps.editSearchKeyword.setText("");
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, ALL)));
        // With the field empty, the search button only shows a toast, and the full list stays.
        launcher.get().findViewById(R.id.imgBtnSearchApp).performClick();
        assertEquals("No empty fields allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, ALL)));
    }

    @Test
    public void searchResultsLaunchAndOfferAppInfoAndUninstall() {
        AllApps.editSearchKeyword.setText("cam");
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, "Camera")));
        TestLauncher.item(grid, "Camera").performClick();
        assertEquals("com.example.camera", TestLauncher.nextStartedActivity().getComponent().getPackageName());

        // A long press on a search result opens the same dialog, but here Uninstall is expected to
        // use ACTION_DELETE.
        TestLauncher.longPress(TestLauncher.item(grid, "Camera"));
        appInfoAndUninstallActOn("Camera", "com.example.camera", Intent.ACTION_DELETE);
    }

    @Test
    public void uncroppedIconsShowWhenComingBackFromSettings() {
        // Icons start cropped to a circle: the circular transformation is still on.
        assertFalse(icon("Camera").isDisableCircularTransformation());
        // The launcher goes through stop and restart, as it would when leaving for settings and
        // coming back. The switch click sets AllApps.isIconChanged, which installApps had reset to
        // false.
        launcher.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((Switch) settings.get().findViewById(com.galmezo.pixelxlauncher.R.id.switchToCrops)).performClick();
        settings.pause().stop().destroy();
        launcher.restart().resume();
        // Waits for the reloaded list and for Camera's uncropped icon together, because the list
        // is refilled in the background after resume.
        assertTrue(TestLauncher.waitUntil(() -> TestLauncher.showsLabels(grid, ALL)
                && icon("Camera").isDisableCircularTransformation()));
    }

    /**
     * With the item's long-press dialog open: "App info" and then "Uninstall" on its package. A
     * long press that also launched the app fails the last check.
     */
    private void appInfoAndUninstallActOn(String label, String packageName, String uninstallAction) {
        // Each click's intent is read right after the click, and it must carry the package as a
        // package: URI.
        AllApps.infoDialog.findViewById(R.id.txtAppInfoLayout).performClick();
        Intent info = TestLauncher.nextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + packageName, info.getDataString());

        // The second long press makes infoDialog the dialog whose Uninstall row is then clicked.
        TestLauncher.longPress(TestLauncher.item(grid, label));
        AllApps.infoDialog.findViewById(R.id.txtUninstallInfo).performClick();
        Intent uninstall = TestLauncher.nextStartedActivity();
        assertEquals(uninstallAction, uninstall.getAction());
        assertEquals("package:" + packageName, uninstall.getDataString());
        // Uninstall is expected to dismiss the dialog as well as start the intent.
        assertFalse(AllApps.infoDialog.isShowing());
        assertNull(TestLauncher.nextStartedActivity());
    }

    /**
     * Drawer icons are CircleImageView, whose circular transformation flag shows whether icons are
     * cropped.
     */
    private CircleImageView icon(String label) {
        return TestLauncher.item(grid, label).findViewById(R.id.item_app_icon);
    }
}
