/*
 * Runs a customization screen where the user changes the app background, the button background,
 * the text color and the theme. A tap on a card first plays a click animation, and the animation's
 * end listener reads idBtnClick, which onClick sets, to choose which picker activity to open for a
 * result. When a picker returns OK, onActivityResult rereads shared preferences or the returned
 * extra, copies the values into ApplicationClass statics, sets MainActivity.changesMade and
 * redraws the affected views. The screen also shows banner and native ads through the ad manager
 * singleton, hides the banner once a native ad is shown, and parses theme points into a static
 * list on a background task.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.Point;
import com.example.cutestickynoteswidgetmba.theme.ThemeActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class CustomizationActivity extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    /**
     * The request codes differ from each other so that onActivityResult can tell which picker
     * returned.
     */
    private final int BG_APP_CODE=6325, BG_BTN_CODE=3214, THEME_CODE=8653, COLOR_CODE=5589;

    ImageView btnBackground,bgBackground,bgTheme,bgText,bgImage, btnAppBg, btnBtnBg,btnBack;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    View bgView,btnView,buttonTheme_card,buttonTextColor_card;
    RelativeLayout BannerHolder, NativeHolder;
    Animation btnClickAnim;
    /**
     * Holds -1 until a card is tapped, then 1 for the app background, 2 for the button background,
     * 3 for back, 4 for theme and 5 for text color, as onAnimationEnd decodes them.
     */
    int idBtnClick=-1;
    /**
     * nativeLoaded keeps the banner hidden once a native ad is shown; nativeClicked makes the next
     * onResume skip one native request, because onNativeClicked has already asked for one.
     */
    boolean nativeLoaded,nativeClicked;
    //Theme
    public static ArrayList<Point> themePointArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the image-heavy layout can fail or run out of memory; in that case the user
        // sees a toast, the activity finishes, and the method returns before any view lookup runs.
        try{
        setContentView(R.layout.activity_customize);}catch (Exception | java.lang.OutOfMemoryError e){
            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        nativeLoaded=false;
        nativeClicked=false;
        sharedpreferences = getSharedPreferences(getString(R.string.editSpName), Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // These three run before initLayouts because each looks up its own views and does not rely
        // on fields that initLayouts sets.
        setBG();
        setBtnBG();
        updateTextColor();
        initLayouts();
        initListeners();
        btnClickAnim=AnimationUtils.loadAnimation(this,R.anim.anim_btn_click);
        // Navigation is deferred until the click animation ends, so the tapped card finishes its
        // animation before the next screen opens.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent;
                // A value of -1, or any value that is not matched, does nothing. Case 3 goes
                // through onBackPressed so that leaving by the back button can also trigger an
                // interstitial.
                switch (idBtnClick ){
                    case 1: intent = new Intent(CustomizationActivity.this, CustomizationPickerActivity.class);
                        intent.putExtra("Mode",0);
                        startActivityForResult(intent,BG_APP_CODE);
                        break;
                    case 2: intent = new Intent(CustomizationActivity.this, CustomizationPickerActivity.class);
                        intent.putExtra("Mode",1);
                        startActivityForResult(intent,BG_BTN_CODE);
                        break;
                    case 4: intent = new Intent(CustomizationActivity.this, ThemeActivity.class);
                        startActivityForResult(intent,THEME_CODE);
                        break;
                    case 3: onBackPressed();
                        break;
                    case 5: intent = new Intent(CustomizationActivity.this, ColorPickerActivity.class);
                        // The current text color is passed so that the color picker can start from
                        // it.
                        intent.putExtra("Color", ApplicationClass.textColor);
                        startActivityForResult(intent,COLOR_CODE);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        editor.apply();
        // The listener is registered only when a singleton instance is available after
        // construction.
        new WebelinxAdManager(this,false);
        if (WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // The theme data is parsed off the main thread; nothing waits for it, so themePointArray
        // may still be empty or unset right after onCreate.
        GetThemeData getData = new GetThemeData();
        getData.execute();
    }

    private void initLayouts(){//Id's
        NativeHolder = findViewById(R.id.nativeHolder);
        btnAppBg =findViewById(R.id.btnAppBG);
        btnBtnBg =findViewById(R.id.btnBtnBg);
        btnBack=findViewById(R.id.btnBack);
        bgView =findViewById(R.id.bgApp_card);
        btnView=findViewById(R.id.buttonBg_card);
        buttonTheme_card=findViewById(R.id.buttonTheme_card);
        buttonTextColor_card=findViewById(R.id.buttonTextColor_card);
        BannerHolder = findViewById(R.id.bannerHolder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true while this screen is in the foreground, and onPause sets it back to
        // false.
        WebelinxAdManager.inApp =true;
        if (WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // A fresh native ad is requested on every resume, except when returning from a native ad
        // click: that case only clears the flag, since onNativeClicked already made the request.
        if (WebelinxAdManager.getInstance()!=null && !nativeClicked)
            WebelinxAdManager.getInstance().getNativeAd();
        else if (nativeClicked)
            nativeClicked=false;
        // The banner is replaced on each resume by removing the old views and adding the banner
        // the manager supplies.
        if (BannerHolder!=null){
            if (WebelinxAdManager.getInstance()!=null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance()!=null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is read from the "Locale" preferences with "en" as the default, and the
        // base context is wrapped before super so that resources resolve in that language.
        String lang = newBase.getSharedPreferences("Locale", MODE_PRIVATE).getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase,lang));
    }

    private void setBtnBG(){
        btnBackground =findViewById(R.id.bg_button_btn);
        bgBackground =findViewById(R.id.bg_background_btn);
        bgTheme =findViewById(R.id.bg_button_Theme);
        bgText =findViewById(R.id.bg_button_TextColor);

        // The drawable name is the prefix string plus the stored index; for example, index 3 gives
        // the prefix followed by "3", which getIdentifier resolves at runtime. All four card
        // backgrounds share this one image.
        String prefix=getString(R.string.prefix_btn);
        String bgBtnName= prefix+ sharedpreferences.getInt("Btn_bg_App",0);
        int imgId=getResources().getIdentifier(bgBtnName, "drawable", this.getPackageName());

        // If any of the four loads fails, the activity shows the error toast and finishes.
        try{
            loadImg(bgBackground,imgId);
            loadImg(bgTheme,imgId);
            loadImg(btnBackground,imgId);
            loadImg(bgText,imgId);
        }catch(Exception | OutOfMemoryError e){
            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void setBG(){
        bgImage=findViewById(R.id.bg_image);

        String prefix=getString(R.string.prefix_bg);
        // Works the same way as setBtnBG but uses the background prefix and the "BG_App" key,
        // which defaults to 0.
        String bgName= prefix+ sharedpreferences.getInt("BG_App",0);
        int imgId=getResources().getIdentifier(bgName, "drawable", this.getPackageName());

        try{
            loadImg(bgImage,imgId);
        }catch(Exception | OutOfMemoryError e){
            Toast.makeText(this,getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Applies ApplicationClass.textColor to the nine labels; it runs again after a color or theme
     * change so the labels follow the new value.
     */
    private void updateTextColor(){
        ArrayList<TextView> textViews=new ArrayList<>();
        textViews.add((TextView) findViewById(R.id.startText));
        textViews.add((TextView) findViewById(R.id.textViewBGDesc));
        textViews.add((TextView) findViewById(R.id.bgButtonText));
        textViews.add((TextView) findViewById(R.id.textViewBGBtnDesc));
        textViews.add((TextView) findViewById(R.id.textColorButtonText));
        textViews.add((TextView) findViewById(R.id.textViewTextColorBtnDesc));
        textViews.add((TextView) findViewById(R.id.themeButtonText));
        textViews.add((TextView) findViewById(R.id.textViewThemeBtnDesc));
        textViews.add((TextView) findViewById(R.id.textBack));
        for (int i=0; i<textViews.size(); i++){
            textViews.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    private void loadImg(ImageView img, int imgPath) throws OutOfMemoryError {
        // Wrapping a new Object gives a signature that differs from every earlier call, so Glide's
        // cache key never matches a previous load of the same resource id and the image is loaded
        // again.
        ObjectKey freshSignature = new ObjectKey(new Object());
        // A view that was not found is skipped without error.
        if (img!=null){
            GlideApp.with(this)
                    .load(imgPath)
                    .signature(freshSignature)
                    .into(img);
        }
    }

    private void initListeners(){
        bgView.setOnClickListener(this);
        btnView.setOnClickListener(this);
        buttonTextColor_card.setOnClickListener(this);
        // The theme card is clickable only when the hasAds string equals "yes", ignoring case;
        // otherwise it is removed from the layout.
        if (getString(R.string.hasAds).equalsIgnoreCase("yes"))
            buttonTheme_card.setOnClickListener(this);
        else
            buttonTheme_card.setVisibility(View.GONE);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case logs an analytics event when Flurry is enabled, starts the shared click
        // animation on the tapped view and records which button was hit; the actual navigation
        // happens in onAnimationEnd.
        switch (view.getId()) {
            case R.id.btnBack:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("Exit Customization");
                btnBack.startAnimation(btnClickAnim);
                idBtnClick=3;
                break;
            case R.id.buttonTheme_card:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("Button theme");
                buttonTheme_card.startAnimation(btnClickAnim);
                idBtnClick=4;
                break;
            case R.id.bgApp_card:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("Background App");
                bgView.startAnimation(btnClickAnim);
                idBtnClick=1;
                break;
            case R.id.buttonBg_card:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("Button background");
                btnView.startAnimation(btnClickAnim);
                idBtnClick=2;
                break;
            case R.id.buttonTextColor_card:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("Button text color");
                buttonTextColor_card.startAnimation(btnClickAnim);
                idBtnClick=5;
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is opened here and closed in onStop, so it covers the visible
        // lifetime of the screen.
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
        WebelinxAdManager.inApp =false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picker results are ignored, and the screen keeps its current look.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A theme can change the background, the button image and the text color, so all
                // three keys are reread, with the text_button_color resource as the color default,
                // and everything is redrawn.
                case THEME_CODE:
                    MainActivity.changesMade=true;
                    ApplicationClass.bgNum=sharedpreferences.getInt("BG_App",0);
                    ApplicationClass.bgBtnNum=sharedpreferences.getInt("Btn_bg_App",0);
                    ApplicationClass.textColor=sharedpreferences.getInt("Btn_Text_Color",ContextCompat.getColor(this,R.color.text_button_color));
                    setBtnBG();
                    setBG();
                    updateTextColor();
                    break;
                case BG_APP_CODE:
                    MainActivity.changesMade=true;
                    // Only the background index is reread and redrawn; the button image and the
                    // colors stay as they are.
                    ApplicationClass.bgNum=sharedpreferences.getInt("BG_App",0);
                    setBG();
                    break;
                case BG_BTN_CODE:
                    MainActivity.changesMade=true;
                    ApplicationClass.bgBtnNum=sharedpreferences.getInt("Btn_bg_App",0);
                    setBtnBG();
                    break;
                case COLOR_CODE:
                    MainActivity.changesMade=true;
                    // The color arrives as an extra rather than through preferences, so it is
                    // saved here under "Btn_Text_Color", the same key the theme branch reads.
                    ApplicationClass.textColor=data.getIntExtra("Color",ContextCompat.getColor(this,R.color.text_button_color));
                    sharedpreferences.edit().putInt("Btn_Text_Color", ApplicationClass.textColor).apply();
                    updateTextColor();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the manager shows an interstitial for the placement named by R.string.Ad, the method
        // returns without finishing, and onInterstitialClose finishes the activity once the ad is
        // dismissed.
        if (WebelinxAdManager.getInstance()!=null && WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            return;
        finish();
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // This completes the deferred back navigation started in onBackPressed.
        finish();
    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean complete) {

    }

    @Override
    public void onNativeClicked() {
        // A replacement ad is requested right away, and nativeClicked is set so the following
        // onResume does not request a second one.
        if (WebelinxAdManager.getInstance()!=null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked=true;
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAdUnif) {
        // If the ad is null, or there is no holder, the native holder is hidden.
        if (nativeAdUnif!=null && NativeHolder!=null) {
            nativeLoaded=true;
            // The banner gives way to the native ad, and nativeLoaded stops onBannerLoaded from
            // showing it again.
            if (BannerHolder != null)
                BannerHolder.setVisibility(View.GONE);

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.main_native_ad, null);
            // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            // The asset views are registered on the ad view before setNativeAd, which lets the ad
            // SDK tie clicks and impressions to them.
            adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

            ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAdUnif.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(nativeAdUnif.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAdUnif.getCallToAction(), 15));

            // The ad is bound only after the texts are filled, with headline, body and button text
            // cut to 30, 90 and 15 characters.
            adView.setNativeAd(nativeAdUnif);

            // Any earlier ad view is removed, so the holder shows only the newest ad.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
        }else if (NativeHolder!=null)
            NativeHolder.setVisibility(View.GONE);
    }

    /**
     * Returns an empty string for null input. Text longer than maxLength is cut to its first
     * maxLength characters followed by "...", so a 35-character headline with a limit of 30
     * becomes 33 characters; shorter text is returned unchanged.
     */
    public CharSequence reformatText(CharSequence str, int maxLength){
        CharSequence reformattedStr="";
        if (str!=null&&str.length()>maxLength){
            reformattedStr=str.subSequence(0,maxLength)+"...";
        }else if (str!=null){
            reformattedStr=str;
        }
        return reformattedStr;
    }

    @Override
    public void onBannerClicked() {
        // After a banner click, the current AdView, taken as the holder's first child, is
        // destroyed and replaced by a fresh banner from the manager.
        if (BannerHolder!=null && BannerHolder.getChildCount()>0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance()!=null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }

    }

    @Override
    public void onBannerLoaded() {
        // The banner becomes visible only if no native ad is shown.
        if (BannerHolder!=null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        try{
        // Glide's memory cache is cleared, and any failure is ignored so the rest of the teardown
        // still runs.
        GlideApp.get(this).clearMemory();}catch (Exception | OutOfMemoryError ignored){}

        // The banner AdView is destroyed before super.onDestroy so that it is released along with
        // the activity.
        if (BannerHolder!=null && BannerHolder.getChildCount()>0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        super.onDestroy();
    }

    private class GetThemeData extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                // Each string in the theme_data array is turned into a Point. An exception stops
                // the parsing and is swallowed, so the list may hold only the points parsed before
                // the failure.
                String[] themePoints = CustomizationActivity.this.getResources().getStringArray(R.array.theme_data);
                themePointArray=new ArrayList<>();
                for(String point:themePoints){
                    Point tempPoint = new Point(point);
                    themePointArray.add(tempPoint);
                }
            } catch (Exception ignored){}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
