package com.flask.colorpicker;

/**
 * Part of the small replacement for the colour picker library, written from this app's calls:
 * hears each colour the wheel or its lightness slider picks.
 */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
