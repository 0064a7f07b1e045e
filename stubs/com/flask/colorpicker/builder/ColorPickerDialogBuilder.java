/*
 * Small working replacement for the colour picker library's dialog builder, which no package
 * registry here serves. build() gives a dialog listing the initial colour and density - 1 hues
 * spread round the colour wheel; the user picks one, and the positive button hands it to the
 * listener.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private int initialColor;
    private int density = 10;
    private int selected;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * The wheel type is ignored in this stub, while the library's picker draws its wheel in the
     * given style. Here build() always gives a plain single-choice list.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(dialog, selected, new Integer[]{selected});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        final int[] colors = new int[Math.max(density, 1)];
        CharSequence[] items = new CharSequence[colors.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = i == 0 ? initialColor : Color.HSVToColor(new float[]{360f * (i - 1) / (colors.length - 1), 1f, 1f});
            SpannableString item = new SpannableString("\u2588\u2588 " + String.format("#%08X", colors[i]));
            item.setSpan(new ForegroundColorSpan(colors[i]), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            items[i] = item;
        }
        selected = colors[0];
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected = colors[which];
            }
        });
        return builder.create();
    }
}
