/*
 * Shows a language picker with a back and a save button, plus banner and native ad slots that the
 * ad manager's listener callbacks fill. A button tap only records which button it was and starts
 * the click animation. The animation's end does the work: save first stores currentLanguage in the
 * "Locale" preferences, then both buttons go through onBackPressed. onBackPressed either finishes
 * at once or lets an interstitial show and finishes in onInterstitialClose. In both cases
 * restartMainActivity rebuilds the main screen only when a language was saved.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.adapter.LanguageAdapter;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    RelativeLayout BannerHolder;
    ImageView bgImage;
    ImageView btnBack;
    ImageView btnSave;
    Animation btnClickAnim;
    String[] languages;
    String currentLanguage;
    /**
     * Set to true only by the save path; restartMainActivity reads it to decide whether the main
     * screen is relaunched.
     */
    boolean savedLanguage = false;
    /**
     * 1 means back, 2 means save, -1 means no tap yet; it is read when the click animation ends,
     * so a second tap before then changes which action runs.
     */
    int idBtnClick = -1;

    /**
     * nativeLoaded keeps the banner hidden once a native ad exists and limits the adapter index
     * shift to the first native ad. nativeClicked makes the next onResume skip its native request,
     * because onNativeClicked already made one.
     */
    boolean nativeLoaded, nativeClicked;

    private LanguageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflation fails the activity shows a toast and finishes, and the return keeps the
        // view lookups below from running without a layout.
        try
        {
            setContentView(R.layout.activity_language);
        }
        catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        nativeLoaded = false;
        nativeClicked = false;

        // These run after the layout is set because they look up its views.
        // setLanguageRecyclerView also fills languages and currentLanguage, which setLanguage and
        // the save path rely on.
        setBG();
        updateTextColor();
        initLayout();
        setLanguageRecyclerView();

        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Any other value, such as -1, does nothing.
                switch (idBtnClick)
                {
                    case 1: //back
                        savedLanguage = false;
                        onBackPressed();
                        break;
                    case 2: //save
                        // Stores whatever currentLanguage holds now, which is the saved value
                        // unless setLanguage changed it. attachBaseContext reads the same file and
                        // key.
                        SharedPreferences.Editor editor = getSharedPreferences("Locale", MODE_PRIVATE).edit();
                        editor.putString("Language", currentLanguage).apply();
                        savedLanguage = true;
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        // getInstance may return null, so the listener is attached only when an instance exists.
        new WebelinxAdManager(this, false);
        if(WebelinxAdManager.getInstance()!=null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }


    }

    private void setBG()
    {
        bgImage = (ImageView)findViewById(R.id.bgImage);
        // The drawable is looked up by name, prefix plus ApplicationClass.bgNum; an unknown name
        // gives id 0.
        String bgName = getString(R.string.prefix_bg)+ApplicationClass.bgNum;
        int resId = getResources().getIdentifier(bgName, "drawable", getPackageName());
        try
        {
            if (bgImage != null)
            {
                GlideApp.with(this)
                        .load(resId)
                        .into(bgImage);
            }
        }
        catch (Exception | OutOfMemoryError e)
        {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }
    private void updateTextColor()
    {
        TextView textViewBack, textViewBack1;

        List<TextView> textViews = new ArrayList<>();

        textViews.add(textViewBack = (TextView)findViewById(R.id.textBack));
        textViews.add(textViewBack1 = (TextView)findViewById(R.id.textBack1));

        // Both back labels take the shared text colour from ApplicationClass.
        for(int i = 0; i < textViews.size(); i++)
            textViews.get(i).setTextColor(ApplicationClass.textColor);

    }

    private void initLayout()
    {
        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnSave = (ImageView)findViewById(R.id.btnSave);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        BannerHolder = findViewById(R.id.bannerHolder);
    }

    private void setLanguageRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerViewLanguagePick);
        LinearLayoutManager llm = new LinearLayoutManager(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        // The list scrolls two rows above the saved language, clamped at the top. For example,
        // langPos 5 scrolls to 3, while langPos 2 or 1 scrolls to 0, since 2 - 2 is not above 0.
        int langPos = getLangPosition();
        int scrollPosition = langPos;
        if (scrollPosition - 2> 0)
            scrollPosition -= 2;
        else
            scrollPosition = 0;

        recyclerView.scrollToPosition(scrollPosition);
        mAdapter = new LanguageAdapter(this, langPos);
        // set native position
        if(scrollPosition > 4){
            // Reached only when langPos is 7 or more. For example, langPos 10 scrolls to 8 and
            // sets the native position to 9, the row just before the saved language.
            mAdapter.NATIVE_POSITION = langPos - 1;
        }
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v)
    {
        // The action is deferred to onAnimationEnd through idBtnClick, so the click animation
        // plays before leaving.
        switch (v.getId())
        {
            case R.id.btnBack:
                idBtnClick = 1;
                btnBack.startAnimation(btnClickAnim);
                break;
            case R.id.btnSave:
                idBtnClick = 2;
                btnSave.startAnimation(btnClickAnim);
                break;
        }
    }

    private int getLangPosition()
    {
        // Side effects: fills languages and sets currentLanguage from preferences, defaulting to
        // "en". The match ignores case, and an unmatched code returns 0, the first entry.
        languages = getResources().getStringArray(R.array.languagesProgrammer);

        SharedPreferences prefs = getSharedPreferences("Locale", MODE_PRIVATE);
        currentLanguage = prefs.getString("Language", "en");
        int pos = 0;
        int i = 0;
        for(final String lang: languages)
        {   if(lang.equalsIgnoreCase(currentLanguage))
            {
                pos = i;
                break;
            }
            i++;
        }

        return pos;
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        String currentLanguage;
        // Preferences are read from newBase because this activity's own context is not attached
        // yet. The stored language wraps the context before any resources load.
        SharedPreferences prefs = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        currentLanguage = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, currentLanguage));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics sessions run only when the hasFlurry string resource is "yes", compared
        // without case.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(this);
    }

    public void setLanguage(int langPos) {
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.logEvent("Language picked");
        // langPos must be a valid index into languages, which getLangPosition filled in onCreate.
        currentLanguage = languages[langPos];
    }

    @Override
    public void onBackPressed() {

        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.logEvent("App_language");

        // Without a manager, or when showAd returns false, the screen closes now. Otherwise
        // closing is left to onInterstitialClose. super is never called, so system back also takes
        // this path.
        if(WebelinxAdManager.getInstance()==null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){
            restartMainActivity();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shared static flag that tells the ad manager whether an app screen is in the foreground.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        // A native ad is requested on every resume except the one right after a native click,
        // which only clears the flag.
        if (WebelinxAdManager.getInstance() != null && !nativeClicked) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
        else if(nativeClicked){
            nativeClicked = false;
        }
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                // The holder is emptied first so repeated resumes leave a single banner in it.
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(LanguageActivity.this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(LanguageActivity.this));
            }
        }
    }

    @Override
    public void onInterstitialLoaded(String ad) {

    }

    @Override
    public void onInterstitialClose(String ad) {
        restartMainActivity();
        finish();
    }

    @Override
    public void onInterstitialShow(String ad) {

    }

    @Override
    public void onNativeClicked() {
        if(WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
            nativeClicked = true;
        }
    }

    @Override
    public void onRewardedVideoEnds(String ad, boolean rewarded) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        mAdapter.nativeAd = nativeAd;
        // Only for the first native ad, the adapter's currentLanguage moves up by one when it is
        // at or past NATIVE_POSITION. Later ads only replace nativeAd, so the shift is not
        // repeated.
        if(mAdapter.currentLanguage >= mAdapter.NATIVE_POSITION && !nativeLoaded){
            mAdapter.currentLanguage++;
        }
        mAdapter.notifyDataSetChanged();
        nativeLoaded = true;
        // The native ad replaces the banner; onBannerLoaded checks nativeLoaded so the banner is
        // not shown again.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerClicked() {
        if (BannerHolder != null) {
            // The first child is treated as an AdView; the clicked banner is destroyed and
            // replaced by a fresh one from the manager.
            if (BannerHolder.getChildCount() > 0){
                AdView adView = (AdView) BannerHolder.getChildAt(0);
                adView.destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(LanguageActivity.this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only after a save and when a main activity is registered in Constants. The old main
     * screen is finished and a new one is started with clear-task flags, so it is built in a fresh
     * task under the new locale.
     */
    void restartMainActivity() {
        if (savedLanguage) {
            if (Constants.getInstance().mainActivity != null) {
                Constants.getInstance().mainActivity.finish();
                Intent mStartActivity = new Intent(this, MainActivity.class);
                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mStartActivity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try
        {
            // Clears Glide's memory cache; any failure here is ignored so destruction continues.
            GlideApp.get(this).clearMemory();
        }
        catch (Exception | OutOfMemoryError ignored)
        {
        }
        // The banner's AdView is destroyed before the activity goes.
        if(BannerHolder!=null && BannerHolder.getChildCount()>0){
            AdView adView = (AdView) BannerHolder.getChildAt(0);
            adView.destroy();
        }
        super.onDestroy();
    }
}
