/*
 * Plain holder for a name, a label and an icon drawable, all public fields.
 */
package com.galmezo.pixellauncher.models;

import android.graphics.drawable.Drawable;

public class Apps {
    public CharSequence name;

    public CharSequence label;

    public Drawable icon;
}
