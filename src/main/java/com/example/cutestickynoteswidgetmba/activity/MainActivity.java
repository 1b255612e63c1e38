/*
 * Main menu screen of the notes app. It applies the saved language, then paints the background,
 * the button images and the label colours from the numbers held in ApplicationClass. Every button
 * click runs one shared animation, and that animation's end listener reads idBtnClick to open the
 * chosen screen. The notes and to-do screens are gated behind storage permission, with
 * whatIsPressed carrying the choice through the permission callback. The activity also registers
 * as WebelinxAdManager's listener for banner and exit ads, and an "ExitAd" preference ties back
 * presses to the closing of the exit interstitial.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.adapter.PromotionAdapter;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    /**
     * Set in onCreate from the application context, so any class can read the package name through
     * this static field.
     */
    public static String PACKAGE_NAME;
    /**
     * Cleared in onCreate. When onResume finds it true, it clears it and redraws the background,
     * the button images and the text colours. It is public static, so any class can set it to ask
     * for that refresh.
     */
    public static boolean changesMade;
    RelativeLayout BannerHolder;
    // Which button was clicked; handled once its click animation ends
    private int idBtnClick = -1;
    /**
     * No code here assigns this field, so it keeps Java's default of 0. The same value is sent
     * with the request and compared in onRequestPermissionsResult.
     */
    private static int PERMISSION_REQUEST;
    private ImageView btnCustomization, btnDesignedNotes, btnLottery,
            btnSettings, bgImage, btnNotesBG, btnTo_DoBG, btnToDo;
    ConstraintLayout promo_card;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    private Animation btnClickAnim;
    /**
     * The order is read first, then write. onRequestPermissionsResult reads grantResults[0] and
     * [1], so it relies on this list having exactly two entries.
     */
    private static String[] PERMISSION_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Taken once in onCreate and changed afterwards only by onRequestPermissionsResult. Permission
     * is not checked again on resume.
     */
    boolean isPermissionGranted;
    Key glideSignature;
    /**
     * Records which gated screen to open once permission is granted: false opens the notes screen
     * and true opens the to-do screen.
     */
    boolean whatIsPressed = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the language saved under "Language" in the "Locale" preferences,
        // defaulting to "en". This happens before any resources are read, so every getString call
        // in this activity returns text in that language.
        super.attachBaseContext(LocaleHelper.wrap(newBase,
                newBase.getSharedPreferences("Locale",
                        Context.MODE_PRIVATE).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, including an OutOfMemoryError from large drawables, a
        // toast is shown and the activity finishes. The return stops the findViewById calls below
        // from running with no layout set.
        try {
            setContentView(R.layout.activity_main);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        isPermissionGranted = checkStoragePermission();
        glideSignature = new ObjectKey(new Object());
        sharedpreferences = getSharedPreferences(getString(R.string.editSpName), Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // setBG, setBtnBG and updateTextColor each find their own views, so they only need the
        // layout set above and not initLayout.
        setBG();

        setBtnBG();
        updateTextColor();

        if (Constants.getInstance() != null) {
            Constants.getInstance().setMainActivity(this);
        }
        PACKAGE_NAME = getApplicationContext().getPackageName();
        changesMade = false;

        initLayout();
        initListeners();

        // One Animation object serves every button. idBtnClick is read only when the animation
        // ends, so it holds whichever button was clicked last by then.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);

        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The codes are 1 notes, 2 customization, 3 settings, 4 lottery, 5 promotion and 6
                // to-do. The initial value of -1 matches no case, so nothing opens.
                switch (idBtnClick) {
                    case 1:

                        // Without permission, the notes target is recorded as whatIsPressed =
                        // false before asking, so a grant later opens NormalActivity.
                        if (isPermissionGranted) {
                            Intent intNote = new Intent(MainActivity.this,
                                    NormalActivity.class);
                            startActivity(intNote);
                        } else {
                            whatIsPressed = false;
                            requestPermissions();
                        }
                        break;
                    case 2:
                        Intent intBG = new Intent(MainActivity.this,
                                CustomizationActivity.class);
                        startActivity(intBG);
                        break;
                    case 3:
                        final Intent intSettings = new Intent(MainActivity.this,
                                SettingsActivity.class);
                        startActivity(intSettings);
                        break;
                    case 4:
                        final Intent intLottery = new Intent(MainActivity.this,
                                LotteryActivity.class);
                        startActivity(intLottery);
                        break;
                    case 5:
                        // showPromotion declares ActivityNotFoundException. It is swallowed here,
                        // so a failed promotion leaves the menu as it was.
                        try {
                            showPromotion();
                        } catch (ActivityNotFoundException ignored) {
                        }
                        break;
                    case 6:
                        if (isPermissionGranted) {
                            Intent intTo_DO = new Intent(MainActivity.this,
                                    To_DoActivity.class);
                            startActivity(intTo_DO);
                        } else {
                            // Records the to-do target so that onRequestPermissionsResult opens
                            // To_DoActivity once both permissions are granted.
                            whatIsPressed = true;
                            requestPermissions();
                        }
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        editor.apply();
        // The created object is not kept here. The block below reaches the manager only through
        // getInstance().
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(this, false);
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // Preloads the exit ad that onBackPressed later tries to show with showUnityAd.
            WebelinxAdManager.getInstance().loadUnityExitAd(MainActivity.this);
        }
        // A cross_promotion resource of "no" hides the promotion card. Its click listener is still
        // attached, but the card cannot be tapped while hidden.
        if (getString(R.string.cross_promotion).equalsIgnoreCase("no")) {
            if (promo_card != null)
                promo_card.setVisibility(View.GONE);
        }
    }


    private void setBG() {
        bgImage = (ImageView) findViewById(R.id.bgImage);
        // The drawable name is the prefix_bg string followed by the number, with no separator. For
        // example, if the prefix were "bg" and bgNum were 3, the lookup would be "bg3".
        String nameBG = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int bgResourceId =
                getResources().getIdentifier(nameBG, "drawable", getPackageName());
        if (bgImage != null) {

            try {
                GlideApp.with(MainActivity.this)
                        .load(bgResourceId)
                        .into(bgImage);
            } catch (Exception | OutOfMemoryError e) {
                Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Builds a full dialog with a vertical, divided list filled by PromotionAdapter. It is reached
     * from the promotion card (case 5) and once, automatically, from onResume. The Flurry event is
     * logged before the dialog is built.
     */
    public void showPromotion() throws ActivityNotFoundException {
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.logEvent("App_Promotion");
        }
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);

        dialog.setContentView(R.layout.note_promotion);
        RecyclerView promoAppRecyclerView = dialog.findViewById(R.id.promotionRV);
        promoAppRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        promoAppRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        PromotionAdapter promotionAdapter = new PromotionAdapter(this);
        promoAppRecyclerView.setItemAnimator(new DefaultItemAnimator());
        promoAppRecyclerView.setAdapter(promotionAdapter);

        View cancelBtn = dialog.findViewById(R.id.cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is final and never null. The isShowing check means a second tap on
                // cancel after dismissal does nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Must run before initListeners, which calls setOnClickListener on every view found here.
     */
    private void initLayout() {
        btnDesignedNotes = findViewById(R.id.notesBtn);
        btnCustomization = findViewById(R.id.customizeBtn);
        btnLottery = findViewById(R.id.btn_lottery);
        btnSettings = findViewById(R.id.settingBtn);
        BannerHolder = findViewById(R.id.bannerHolder);
        btnToDo = findViewById(R.id.to_do_notesBtn);
        promo_card = findViewById(R.id.promo_card);
    }

    private void initListeners() {
        // If any of these views is missing from the layout, the resulting NullPointerException
        // lands in this catch, which shows a toast and finishes the activity.
        try {
            btnDesignedNotes.setOnClickListener(this);
            btnCustomization.setOnClickListener(this);
            btnLottery.setOnClickListener(this);
            btnSettings.setOnClickListener(this);
            promo_card.setOnClickListener(this);
            btnToDo.setOnClickListener(this);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case logs a Flurry event when hasFlurry is "yes", starts the shared animation on
        // the tapped view and records its code. Navigation happens later, in the animation's end
        // listener.
        switch (v.getId()) {
            case R.id.notesBtn:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Notes opened");
                }
                btnDesignedNotes.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;

            case R.id.to_do_notesBtn:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("To Do opened");
                }
                btnToDo.startAnimation(btnClickAnim);
                idBtnClick = 6;
                break;

            case R.id.promo_card:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Promo Apps");
                }
                promo_card.startAnimation(btnClickAnim);
                idBtnClick = 5;
                break;

            case R.id.customizeBtn:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Customize opened");
                }
                btnCustomization.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;

            case R.id.btn_lottery:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Lottery open");
                }
                btnLottery.startAnimation(btnClickAnim);
                idBtnClick = 4;
                break;


            case R.id.settingBtn:
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Setting");
                }
                btnSettings.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
        }

    }


    /**
     * Both button backgrounds get the same drawable, named from prefix_btn plus bgBtnNum in the
     * same way setBG builds its name. Any failure is ignored, leaving the images as the layout set
     * them.
     */
    private void setBtnBG() {
        btnNotesBG = findViewById(R.id.bg_btn_notes);
        btnTo_DoBG = findViewById(R.id.bg_btn_to_do);
        String nameBtnBG = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;

        int bgResourceId =
                getResources().getIdentifier(nameBtnBG, "drawable", getPackageName());

        try {
            if (btnNotesBG != null) {
                GlideApp.with(this)
                        .load(bgResourceId)
                        .into(btnNotesBG);
            }

            if (btnTo_DoBG != null) {
                GlideApp.with(this)
                        .load(bgResourceId)
                        .into(btnTo_DoBG);

            }

        } catch (OutOfMemoryError | Exception ignored) {
        }
    }

    /**
     * Each of the six ids must exist in the layout, because every entry in the list is
     * dereferenced in the loop.
     */
    private void updateTextColor() {
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add((TextView) findViewById(R.id.textView_notes));
        textViews.add((TextView) findViewById(R.id.textView_to_do));
        textViews.add((TextView) findViewById(R.id.moreAppsText));
        textViews.add((TextView) findViewById(R.id.textBack));
        textViews.add((TextView) findViewById(R.id.textView_effect));
        textViews.add((TextView) findViewById(R.id.textBack1));
        for (int w = 0; w < textViews.size(); w++) {
            textViews.get(w).setTextColor(ApplicationClass.textColor);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before redrawing, so one change request causes exactly one refresh.
        if (changesMade) {
            changesMade = false;
            setBG();
            setBtnBG();
            updateTextColor();
        }

        WebelinxAdManager.inApp = true;

        // PROMO_ALARM starts out false. On the first resume with cross_promotion set to "yes", the
        // dialog is shown and the flag is stored as true, so later resumes never show it
        // automatically again.
        SharedPreferences promoAdSP = getSharedPreferences("PROMO_NOTES_MAIN", MODE_PRIVATE);

        if (!promoAdSP.getBoolean("PROMO_ALARM", false)) {

            if (getString(R.string.cross_promotion).equalsIgnoreCase("yes")) {
                showPromotion();
                promoAdSP.edit().putBoolean("PROMO_ALARM", true).apply();
            }
        }

        // Registration is repeated on every resume, not only in onCreate.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                // Each resume replaces the banner view. onDestroy and onBannerClicked treat
                // the first child of BannerHolder as an AdView.
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainActivity.this));
            } else {
                BannerHolder = findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(
                            MainActivity.this));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the exit ad has already been closed (ExitAd is true), back finishes at once.
        // Otherwise, if showUnityAd returns false, back finishes too; if it returns true, the ad
        // stays on screen and the activity remains. If there is no manager, back does nothing. For
        // example, a first back press shows the ad, closing it sets ExitAd through
        // onInterstitialClose, and the repeated onBackPressed call then finishes the activity.
        if (getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE).getBoolean("ExitAd", false)) {
            finish();
        } else {
            if (WebelinxAdManager.getInstance() != null) {
                if (!WebelinxAdManager.getInstance().showUnityAd()) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            GlideApp.get(MainActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }

        // Resets the flag so the next launch of this screen offers the exit ad again on back.
        getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE).edit().putBoolean("ExitAd", false).apply();

        // Destroys the banner that onResume added as the first child of BannerHolder.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.logEvent("Exit app");
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().exitApp();
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialLoaded(String facebook) {

    }

    @Override
    public void onInterstitialClose(String adType) {
        // Only the close of the interstitial whose type matches the ExitAd string marks the exit
        // as done and repeats the back press. Other interstitial types leave the screen as it is.
        if (adType.equalsIgnoreCase(getString(R.string.ExitAd))) {

            getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE).edit().putBoolean("ExitAd", true).apply();

            onBackPressed();
        }
    }

    @Override
    public void onInterstitialShow(String facebook) {

    }

    @Override
    public void onBannerClicked() {
        // After a click, the current banner is destroyed and replaced with a fresh one from the
        // manager. If the manager is gone by then, the holder is left empty.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(MainActivity.this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {

        // The holder is shown when a banner loads and hidden when one fails, so a failed banner
        // takes no space on screen.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {

        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String adNetwork, boolean isComplete) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are opened here and closed in onStop under the same hasFlurry check, so
        // each start is paired with one end.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Returns true only when both read and write are granted. If one is granted and the other is
     * not, the result is false.
     */
    private boolean checkStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermissions() {
        try {
            // If the system says a rationale should be shown for either permission, a dialog
            // explains first and the request is made only on "Ok". Otherwise the system request is
            // made at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.permission_have_to));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
            }
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Any denial clears isPermissionGranted. If neither permission should show a rationale
            // anymore, the system will not prompt again. In that case the dialog offers the app's
            // details screen in system settings, reached through a "package:" URI.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED
                    || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                isPermissionGranted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_have_to));
                    builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + MainActivity.this.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            MainActivity.this.startActivity(intent);
                        }
                    });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                isPermissionGranted = true;
                if (whatIsPressed) {
                    startActivity(new Intent(MainActivity.this, To_DoActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this,
                            NormalActivity.class));
                }
            }
        }
    }

}
