/*
 * Stand-in for the colour picker library's ColorPickerView, which no package registry here serves:
 * only the wheel type that the app names.
 */
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
