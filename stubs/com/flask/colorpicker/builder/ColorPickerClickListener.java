/*
 * Stand-in for the colour picker library's listener, which no package registry here serves: it
 * receives the colour the user picked in ColorPickerDialogBuilder's dialog.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
