/*
 * Checks SettingsActivity against the shared PREFERENCES file. The cropped-icons switch starts
 * from the saved string, writes enabled or disabled on each toggle and sets AllApps.isIconChanged.
 * The buttons open ColorCustomizeActivity and the default apps settings screen. The second test
 * makes only the general settings screen resolvable, so choosing the default launcher must fall
 * back to it.
 */
package com.galmezo.pixelxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import com.galmezo.pixellauncher.AllApps;
import com.galmezo.pixellauncher.TestLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SharedPreferences preferences;

    @Before
    public void setUp() {
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        // isIconChanged is static and this class does not call installApps, so it is reset here;
        // the assertion after the first toggle depends on that.
        AllApps.isIconChanged = false;
    }

    @Test
    public void settingsSaveTheCroppedIconsSwitchAndOpenColorsAndDefaultApps() {
        // Saved before the activity is built, so the switch starts checked.
        preferences.edit().putString("isCroppedIcons", "enabled").commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch switchToCrops = activity.findViewById(R.id.switchToCrops);
        assertTrue(switchToCrops.isChecked());
        assertEquals("fonts/RobotoCondensed-Light.ttf", TestLauncher.fontOf(activity.findViewById(R.id.settingsTitle)));

        // Each click flips the switch and rewrites the string, so two clicks bring it back to
        // enabled.
        switchToCrops.performClick();
        assertEquals("disabled", preferences.getString("isCroppedIcons", null));
        assertTrue(AllApps.isIconChanged);
        switchToCrops.performClick();
        assertEquals("enabled", preferences.getString("isCroppedIcons", null));

        // The color customization row is expected to be shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSettingsColorCustomize).getVisibility());
        activity.findViewById(R.id.btnCustomizeColorsSettings).performClick();
        assertEquals(ColorCustomizeActivity.class.getName(), TestLauncher.nextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnSelectDefaultLauncher).performClick();
        // Robolectric does not check activities by default, so it records this intent even though
        // nothing registered handles the default apps action.
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, TestLauncher.nextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectDefaultLauncherFallsBackToSettings() {
        // A settings activity that handles ACTION_SETTINGS with the default category, which an
        // implicit startActivity needs in order to resolve it.
        ActivityInfo settings = new ActivityInfo();
        settings.packageName = "com.android.settings";
        settings.name = "com.android.settings.Settings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(settings.packageName, settings.name), filter);
        // With checks on, startActivity throws ActivityNotFoundException for any intent nothing
        // resolves. The default apps action therefore fails, and only the general settings action
        // registered above can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.btnSelectDefaultLauncher).performClick();
        assertEquals(Settings.ACTION_SETTINGS, TestLauncher.nextStartedActivity().getAction());
    }
}
