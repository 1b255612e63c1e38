package com.example.cutestickynoteswidgetmba.model;

import android.graphics.Color;

/**
 * The text of a note title, content or task together with its style. A new one is empty, size 15,
 * opaque black, gravity 0 (none chosen), not bold and font 0 ("font/font0.ttf").
 */
public class CustomText {
    private String text = "";
    private int textColor = Color.BLACK;
    private float textSize = 15;
    private int gravity;
    private boolean isBold;
    private int font;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean getIsBold() {
        return isBold;
    }

    public void setIsBold(boolean isBold) {
        this.isBold = isBold;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }
}
