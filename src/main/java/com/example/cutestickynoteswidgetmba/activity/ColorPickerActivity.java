/*
 * Lets the user pick a color and returns it to the caller as the activity result. The start color
 * comes from the launching intent's "Color" extra and is fed to the color wheel and the lightness
 * slider; each wheel change is kept in pickedColor. A button press only plays the click animation
 * and records which button was pressed. When the animation ends, the result is set on the
 * launching intent and onBackPressed either finishes at once or shows an interstitial whose close
 * callback finishes. The banner is attached again in onResume and destroyed in onDestroy.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.slider.LightnessSlider;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class ColorPickerActivity extends AppCompatActivity implements View.OnClickListener,
        OnColorChangedListener, WebelinxAdManager.AdManagerListener {
    RelativeLayout BannerHolder;
    ImageView btnSave;
    ImageView btnBack;
    ImageView bgImage;
    Animation btnClickAnim;

    /**
     * Stays -1 until a button is pressed; 1 means back and 2 means save, read when the click
     * animation ends.
     */
    int idBtnClick;
    /**
     * The launching intent, reused as the result intent so its other extras go back to the caller
     * along with "Color".
     */
    Intent mIntent;


    ColorPickerView colorPickerView;
    LightnessSlider lightnessSlider;
    int pickedColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses an 8-bits-per-channel window surface so color gradients keep full depth.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        try {
            // When inflating the layout runs out of memory, the screen closes without setting a
            // result.
            setContentView(R.layout.activity_color_picker);
        } catch (OutOfMemoryError outOfMemoryError) {
            finish();
            return;
        }
        idBtnClick = -1;
        setBG();
        updateTextColor();
        findViews();
        setBtnAnim();
        getIntentExtras();
        setColorPicker();
        setOnClicks();
        // The listener is registered only if a manager instance exists after construction.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
    }

    private void setOnClicks() {
        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void setColorPicker() {

        lightnessSlider.setColor(pickedColor);
        lightnessSlider.setColorPicker(colorPickerView);


        colorPickerView.setColor(pickedColor, true);
        // From here on, each wheel change arrives in onColorChanged.
        colorPickerView.addOnColorChangedListener(this);


    }

    private void getIntentExtras() {
        mIntent = new Intent();
        mIntent = getIntent();
        // A missing extra falls back to the redColor resource.
        pickedColor = mIntent.getIntExtra("Color", ContextCompat.getColor(this, R.color.redColor));
    }

    private void setBtnAnim() {
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Acts only after the press animation finishes; any other id, such as -1, does
                // nothing.
                switch (idBtnClick) {
                    case 1:
                        // Cancel returns the launching intent with its original Color extra
                        // unchanged.
                        setResult(RESULT_CANCELED, mIntent);
                        onBackPressed();
                        break;
                    case 2:
                        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                            FlurryAgent.logEvent("Text color picked");
                        // Overwrites the incoming Color extra with the final choice.
                        mIntent.putExtra("Color", pickedColor);
                        setResult(RESULT_OK, mIntent);
                        onBackPressed();
                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void findViews() {
        btnSave = findViewById(R.id.btnSave);
        btnBack = findViewById(R.id.btnBack);
        BannerHolder = findViewById(R.id.bannerHolder);
        colorPickerView = findViewById(R.id.cpv_color_picker_view);
        lightnessSlider = findViewById(R.id.v_lightness_slider);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // inApp is true while this screen is resumed and false once it pauses.
        WebelinxAdManager.inApp = false;

    }

    @Override
    public void onColorChanged(int color) {
        // Keeps the slider's base color in step with the wheel.
        lightnessSlider.setColor(color);
        pickedColor = color;
    }

    @Override
    public void onClick(View v) {
        // Only starts the animation and records the button; the result is handled when the
        // animation ends.
        switch (v.getId()) {
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // Replaces any current banner with a fresh one from the manager; without a manager the
        // holder is looked up again and emptied, so no banner is shown.
        if (BannerHolder != null)
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
    }

    private void setBG() {
        bgImage = findViewById(R.id.bgImage);
        // The background drawable is looked up by name, the bg prefix followed by the saved index.
        // Glide errors and out-of-memory are ignored, so the screen still opens without a
        // background.
        String image = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int imageResource = getResources().getIdentifier(image, "drawable", getPackageName());
        try {
            if (bgImage != null)
                GlideApp.with(this).load(imageResource).into(bgImage);
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    private void updateTextColor() {
        ArrayList<TextView> textViewList = new ArrayList<>();
        textViewList.add((TextView) findViewById(R.id.textBack));
        textViewList.add((TextView) findViewById(R.id.textBack1));

        // Applies the saved button text color to both back labels.
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    @Override
    public void onBackPressed() {

        // Finishes directly only when there is no manager or showAd reports no ad shown; otherwise
        // onInterstitialClose finishes once the ad closes.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialLoaded(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Completes the close put off by onBackPressed.
        finish();
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onRewardedVideoEnds(String adName, boolean adClicked) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language ("en" by default) from the "Locale"
        // preferences before any resources are loaded.
        SharedPreferences pref = newBase.getSharedPreferences("Locale", Context.MODE_PRIVATE);
        String Language = pref.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, Language));
    }

    @Override
    public void onBannerClicked() {
        // After a click, the current AdView is destroyed and a new banner put in its place.
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {

                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder is shown only once a banner has loaded.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        // GONE removes the holder from layout so a failed banner leaves no empty space.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Errors while clearing Glide memory are ignored, and the banner AdView is destroyed
        // before super.onDestroy.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
            }
        }
        super.onDestroy();
    }
}
