/*
 * Walks ColorCustomizeActivity's buttons in one test. A color picked for the status bar is saved
 * as a decimal string, a cancelled navigation bar pick saves nothing, and reset removes both keys.
 * The finish button and the toolbar's home item must each close the activity. The picker is an
 * AlertDialog from ColorPickerDialogBuilder, which the test drives as a single-choice list.
 */
package com.galmezo.pixelxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColorCustomizeActivityTest {

    @Test
    public void pickedColorsAreSavedCancelSavesNothingAndResetRemovesBoth() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        ColorCustomizeActivity activity = Robolectric.buildActivity(ColorCustomizeActivity.class).setup().get();

        activity.findViewById(R.id.btnChangeStatusBarColor).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView colors = picker.getListView();
        // Position 3 is chosen. Its row text ends in # and eight hex digits, which the test parses
        // back into the expected color.
        colors.performItemClick(null, 3, 3);
        String shown = colors.getItemAtPosition(3).toString();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Parsing as a long and then casting keeps colors whose alpha bit is set. For example,
        // FF00FF00 is 4278255360 as a long and -16711936 as an int, and that int's decimal string
        // is what the preferences must hold.
        int picked = (int) Long.parseLong(shown.substring(shown.indexOf('#') + 1), 16);
        assertEquals(String.valueOf(picked), preferences.getString("colorStatusBar", null));

        activity.findViewById(R.id.btnChangeNavigationBarColor).performClick();
        picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 1, 1);
        // Cancelling after choosing a row must leave the navigation bar key unset.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.contains("colorNavigationBar"));

        // A value is stored directly so that reset has both keys to remove, not just one.
        preferences.edit().putString("colorNavigationBar", "-1").commit();
        activity.findViewById(R.id.btnRestColorTransparent).performClick();
        assertFalse(preferences.contains("colorStatusBar"));
        assertFalse(preferences.contains("colorNavigationBar"));
        assertEquals("Success...", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnFinishColor).performClick();
        assertTrue(activity.isFinishing());
        ColorCustomizeActivity another = Robolectric.buildActivity(ColorCustomizeActivity.class).setup().get();
        // A second activity is used to check the toolbar's up item, because the first one is
        // already finishing.
        shadowOf(another).clickMenuItem(android.R.id.home);
        assertTrue(another.isFinishing());
    }
}
