package com.example.cutestickynoteswidgetmba.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn in the first app font, assets/font/font0.ttf.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        setFont();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    private void setFont() {
        // A missing asset throws. The view then keeps its default typeface.
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/font0.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
