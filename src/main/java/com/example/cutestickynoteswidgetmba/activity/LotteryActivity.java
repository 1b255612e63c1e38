/*
 * A daily prize-draw screen where each spin spends one of the tickets stored in a
 * SharedPreferences file, plays a frame animation, and may unlock a random item from a persisted
 * set of still-locked item names. Ticket count, rewards left, the locked set and the time of the
 * last finished round all live in that one preferences file. When tickets reach zero, a one-second
 * java.util.Timer counts down 24 hours, and a rewarded video can cut three hours off. At the end
 * of the countdown the activity relaunches itself, so the ticket refill in
 * getCurrentNumberOfTickets runs again.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.FontTextView;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements the ad manager's listener so interstitial, banner and rewarded-video callbacks come
 * back to this screen.
 */
public class LotteryActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {
    ImageView lotteryImage,rewardImage;
    FontTextView lotteryInfo, startText;
    View backButton;
    ConstraintLayout  startButton;
    ImageView pin_0, pin_1, pin_2, pin_3;

    /**
     * idBtnClick records which button started the shared click animation: 1 for start, 2 for back,
     * -1 for none. onAnimationEnd acts on it.
     */
    int numberOfTickets, idBtnClick;

    String unlocked;
    RelativeLayout BannerHolder;

    Animation btnClickAnim;
    Timer timer;
    /**
     * timeLeft is the number of milliseconds until the next round. timeTemp holds timeLeft as it
     * was when a rewarded video was requested.
     */
    long timeLeft, timeTemp;
    /**
     * 86,400,000 ms is 24 hours, the wait after a round is used up. REWARD_TIME is 3 × 60 × 60 ×
     * 1000 = 10,800,000 ms, which is three hours.
     */
    final private long TIME_TILL_NEXT_LOTTERY = 86400000, REWARD_TIME = 3 * 60 * 60 * 1000;
    /**
     * startedLottery blocks start and back while a spin is animating. giveReward carries the
     * spin's outcome from startLottery to stopLottery. startedRecreate stops the activity from
     * relaunching itself twice.
     */
    boolean startedLottery, giveReward=false, startedRecreate = false;

    ConstraintLayout rewardHolder;
    AnimationDrawable frameAnimation;

    /**
     * Separate preferences file whose only key here is "45", cleared by putBooleanLotteryOn.
     */
    SharedPreferences sharedPrefNotification;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout fails, a toast is shown and the activity finishes before any
        // view is looked up.
        try {
            setContentView(R.layout.activity_lottery);
        } catch (Exception | OutOfMemoryError o) {
            Toast.makeText(LotteryActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Placeholder value that is overwritten from preferences further down.
        numberOfTickets = 1;
        idBtnClick = -1;
        startedLottery = false;
        sharedPrefNotification = getSharedPreferences(getString(R.string.notificationSpName), MODE_PRIVATE);
        rewardVideoFunction();
        findViews();
        setBG();
        setBtnBG();
        updateTextColor();
        // Needs lotteryImage, so it must come after findViews.
        setLotteryAnimation();

        // The Timer must exist before getCurrentNumberOfTickets, because that call may call
        // startTimer, which schedules on this field.
        timer = new Timer();
        numberOfTickets = getCurrentNumberOfTickets();
        updateTickets();

        // A click only plays the animation and records the button; going back happens when the
        // animation ends.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.startAnimation(btnClickAnim);
                idBtnClick = 2;
            }
        });

        // The start listener is attached only if there were tickets when the screen was created;
        // with zero tickets the button stays inert until the activity is relaunched.
        // checkForTickets still guards every click, because spins use up tickets.
        if(numberOfTickets > 0) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!startedLottery) {
                        if(checkForTickets()) {
                            startButton.startAnimation(btnClickAnim);
                            idBtnClick = 1;
                        }
                    }
                }
            });
        }
        // The listeners above read this field only when clicked, and clicks are dispatched after
        // onCreate returns, so assigning it here is early enough.
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Case 1 sets startedLottery before startLottery runs, so further start clicks and
                // back presses are ignored during the spin.
                switch (idBtnClick) {
                    case 1: {
                        startedLottery = true;
                        startLottery();
                        break;
                    }
                    case 2: {
                        onBackPressed();
                        break;
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Analytics events are sent only when the hasFlurry string resource equals "yes", ignoring
        // case.
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.logEvent("App_lottery");
        }

        new WebelinxAdManager(this, false);

        // getInstance is null-checked, so listener registration and the exit ad are skipped when
        // no manager instance is available.
        if(WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().loadUnityExitAd(this);
        }

        // Runs last so that an empty locked set overrides the info text and stores a full ticket
        // count.
        checkStuff();
    }

    private void findViews() {
        startText = (FontTextView) findViewById(R.id.startText);
        lotteryInfo = (FontTextView) findViewById(R.id.lotteryInfoText);
        pin_0 = (ImageView) findViewById(R.id.pin_0);
        pin_1 = (ImageView) findViewById(R.id.pin_1);
        pin_2 = (ImageView) findViewById(R.id.pin_2);
        pin_3 = (ImageView) findViewById(R.id.pin_3);
        BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
        backButton = findViewById(R.id.btnBack);
        startButton = (ConstraintLayout)findViewById(R.id.startButton);
        lotteryImage = (ImageView)findViewById(R.id.lotteryImage);
        rewardImage = (ImageView)findViewById(R.id.rewardImage);
    }

    /**
     * Expects the lotery background to be an AnimationDrawable. If loading or the cast fails,
     * Glide shows a still frame instead and frameAnimation stays null, which every later use
     * checks.
     */
    private void setLotteryAnimation() {
        try {
            lotteryImage.setBackgroundResource(R.drawable.lotery);
            frameAnimation = (AnimationDrawable) lotteryImage.getBackground();
        } catch (Exception|OutOfMemoryError e) {
            try {
                if(lotteryImage != null) {
                    GlideApp.with(this).load(R.drawable.lotery_1).into(lotteryImage);
                }
            } catch (OutOfMemoryError ignored) {}
        }
    }

    private void setBG() {
        ImageView background = (ImageView) findViewById(R.id.background);
        // The background is looked up by name (prefix plus ApplicationClass.bgNum); getIdentifier
        // returns 0 when no drawable has that name.
        String bgName = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int resId = getResources().getIdentifier(bgName, "drawable", getPackageName());
        if(background != null) {
            try {
                GlideApp.with(this).load(resId).into(background);
            } catch (Exception|OutOfMemoryError e) {
                Toast.makeText(LotteryActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setBtnBG() {
        ImageView bgBtnStart = (ImageView) findViewById(R.id.bg_btn_start);
        ImageView bgBtnStartReward = (ImageView) findViewById(R.id.rewardVideo_btn_start);
        // The button art is found the same way, using ApplicationClass.bgBtnNum. The one resource
        // is loaded into both the start button and the reward button.
        String btnBgName = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
        int resId = getResources().getIdentifier(btnBgName, "drawable", getPackageName());

        try {
            if (bgBtnStart != null) {
                GlideApp.with(this).load(resId).into(bgBtnStart);
            }
            if (bgBtnStart != null) {
                GlideApp.with(this).load(resId).into(bgBtnStartReward);
            }
        } catch (Exception|OutOfMemoryError e) {
            Toast.makeText(LotteryActivity.this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
        }
    }

    private void updateTextColor() {
        ArrayList<TextView> textViews = new ArrayList<>();

        // Every listed view gets ApplicationClass.textColor, so these ids must exist in the
        // layout.
        textViews.add((TextView) findViewById(R.id.lotteryInfoText));
        textViews.add((TextView) findViewById(R.id.startText));
        textViews.add((TextView) findViewById(R.id.rewardVideoText));
        textViews.add((TextView) findViewById(R.id.textBack));
        textViews.add((TextView) findViewById(R.id.textBack1));
        textViews.add((TextView) findViewById(R.id.rewardVideoText));

        for(int i = 0;i<textViews.size(); i++) {
            textViews.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    /**
     * Decrements the in-memory count and writes it back at once, so leaving mid-round keeps the
     * spent ticket.
     */
    void useTicket() {
        numberOfTickets--;
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lockSpName), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(getString(R.string.numberOfTickets), numberOfTickets);
        editor.apply();
        updateTickets();
    }

    /**
     * Pins fill from pin_0 upward: a count of n shows pin_0 to pin_(n-1) as full. For example, 2
     * makes pin_0 and pin_1 full and pin_2 and pin_3 empty. Zero, negative or values above 4 show
     * all pins empty, and load errors are swallowed.
     */
    private void updateTickets() {
        try {
            switch (numberOfTickets) {
                case 1: {
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                }
                case 2: {
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                }
                case 3: {
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                }
                case 4: {
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_full).into(pin_0);
                    break;
                }
                default: {
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_3);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_2);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_1);
                    GlideApp.with(this).load(R.drawable.pin_empty).into(pin_0);
                    break;
                }
            }
        } catch (Exception | OutOfMemoryError e) {

        }
    }

    /**
     * Decides the spin's outcome at once and persists it, then lets the animation run 2.5 seconds
     * before stopLottery reveals the result.
     */
    void startLottery () {
        lotteryInfo.setText(R.string.pleaseWaitText);
        rewardImage.setVisibility(View.INVISIBLE);
        lotteryImage.setVisibility(View.VISIBLE);
        try {
            if(frameAnimation != null) {
                frameAnimation.start();
            }
        } catch (Exception | OutOfMemoryError e) {
            try {
                if(lotteryImage != null) {
                    GlideApp.with(this).load(R.drawable.lotery_2).into(lotteryImage);
                }
            } catch (OutOfMemoryError ignored) {}
        }

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lockSpName), MODE_PRIVATE);
        // The returned set is copied before it is changed, because the set from getStringSet must
        // not be modified in place.
        Set<String> forUnlockSet = new HashSet<>(sharedPreferences.getStringSet(getString(R.string.forUnlock), new HashSet<String>()));
        int numberOfRewards = sharedPreferences.getInt(getString(R.string.numberOfRewards), 0);
        // firstUse defaults to 3 when never stored; it drops by one each time a round's tickets
        // run out.
        int firstUse = sharedPreferences.getInt(getString(R.string.firstUseLottery), 3);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(!forUnlockSet.isEmpty()) {
            Random r = new Random();
            // temp compares tickets with rewards still owed. With 4 tickets and 2 rewards, temp is
            // 2, and nextInt(100) >= 55 wins on 45 of 100 values. With 2 tickets and 2 rewards,
            // temp is 0, so every remaining spin wins. With no rewards left, every spin loses.
            int temp = numberOfTickets - numberOfRewards;
            if(numberOfRewards > 0) {
                if (temp > 0) {
                    int num = r.nextInt(100);
                    giveReward = num >= 55;
                } else {
                    giveReward = true;
                }
            } else {
                giveReward = false;
            }
            // The ticket is spent after the odds above use the old count but before the firstUse
            // override, which reads the new count.
            useTicket();
            // While firstUse is 3, every spin wins. While it is 1 or 2, every spin wins except the
            // one that spends the last ticket. Once it reaches 0, only the odds above apply.
            if(firstUse > 0) {
                if (firstUse == 3) {
                    giveReward = true;
                } else {
                    giveReward = numberOfTickets > 0;
                }
            }
            if(giveReward) {
                numberOfRewards--;
                // Picks a random index into an array of the set, removes that name, and stores
                // name=false and name_present=true alongside the shrunken set and the reduced
                // reward count.
                int rand = r.nextInt(forUnlockSet.size());
                unlocked = (String) forUnlockSet.toArray()[rand];
                if(forUnlockSet.contains(unlocked)) {
                    forUnlockSet.remove(unlocked);
                }
                editor.putBoolean(unlocked, false);
                editor.putBoolean(unlocked + "_present", true);
                editor.putStringSet(getString(R.string.forUnlock), forUnlockSet);
                editor.putInt(getString(R.string.numberOfRewards), numberOfRewards);
                editor.apply();
            }
            // firstUse counts rounds, not spins: it is decremented only when this spin emptied the
            // tickets.
            if(numberOfTickets == 0 && firstUse > 0) {
                firstUse--;
                editor.putInt(getString(R.string.firstUseLottery), firstUse).apply();
            }

            // A local CountDownTimer, separate from the Timer field, calls stopLottery once after
            // 2,500 ms; ticks do nothing.
            CountDownTimer timer = new CountDownTimer(2500, 500) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        stopLottery();
                    } catch (Exception e){}
                }
            };
            timer.start();
        } else {
            if(frameAnimation != null) {
                frameAnimation.stop();
            }
            lotteryInfo.setText(R.string.unlockedEverythingText);
            startedLottery = false;
            editor.putInt(getString(R.string.numberOfTickets), 4);
            editor.apply();
        }
    }

    /**
     * On opening, shows the everything-unlocked text and stores 4 tickets when the locked set is
     * empty, so the countdown never matters.
     */
    private void checkStuff() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lockSpName), MODE_PRIVATE);
        Set<String> forUnlockSet = new HashSet<>(sharedPreferences.getStringSet(getString(R.string.forUnlock), new HashSet<String>()));
        if(forUnlockSet.isEmpty()) {
            if(frameAnimation != null) {
                frameAnimation.stop();
            }
            lotteryInfo.setText(R.string.unlockedEverythingText);
            startedLottery = false;
            sharedPreferences.edit().putInt(getString(R.string.numberOfTickets), 4).apply();
        }
    }

    /**
     * Resets the animation to its first frame and shows the prize or the losing text. If this spin
     * emptied the tickets, it also starts the 24-hour wait.
     */
    void stopLottery() {
        startedLottery = false;
        if(frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation.selectDrawable(0);
        }
        if(giveReward) {
            lotteryImage.setVisibility(View.INVISIBLE);
            // The unlocked name is used directly as a drawable name. The new ObjectKey signature
            // makes Glide skip any cached result for this view.
            int unlockedDraw = getResources().getIdentifier(unlocked, "drawable", getPackageName());
            int type = whatYouGet();
            if(rewardImage != null && type != -1) {
                try {
                    ObjectKey signature = new ObjectKey(new Object());
                    GlideApp.with(this)
                            .load(unlockedDraw)
                            .signature(signature)
                            .into(rewardImage);
                } catch (Exception | OutOfMemoryError ignored) { }
                rewardImage.setVisibility(View.VISIBLE);
            }
            // Type -1 means no category word matched: no image is shown and the losing text
            // appears, even though the item was unlocked.
            switch (type) {
                case 0: {
                    lotteryInfo.setText(R.string.wonStickerText);
                    break;
                }
                case 1: {
                    lotteryInfo.setText(R.string.wonFrameText);
                    break;
                }
                case 2: {
                    lotteryInfo.setText(R.string.wonBgText);
                    break;
                }
                case 3: {
                    lotteryInfo.setText(R.string.wonBtnBgText);
                    break;
                }
                case 4: {
                    lotteryInfo.setText(R.string.wonSpecialCardText);
                    break;
                }
                case 5: {
                    lotteryInfo.setText(R.string.wonCardText);
                    break;
                }
                case 6: {
                    lotteryInfo.setText(R.string.wonBulletText);
                    break;
                }
                case 7: {
                    lotteryInfo.setText(R.string.wonScribbleText);
                    break;
                }
                case -1: {
                    lotteryInfo.setText(R.string.lostlotteryText);
                    break;
                }
            }
        } else {
            lotteryInfo.setText(R.string.lostlotteryText);
        }
        // The round ends here: the current time becomes the stored round time that
        // getCurrentNumberOfTickets and updateSharedPref measure from, and a reminder is scheduled
        // 24 hours ahead.
        if(numberOfTickets == 0) {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lockSpName), MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            long timeNow = System.currentTimeMillis();
            editor.putLong(getString(R.string.lotteryTime), timeNow);
            editor.apply();
            timeLeft = TIME_TILL_NEXT_LOTTERY;
            ApplicationClass.sendNotification(getString(R.string.reminderLotteryText), timeLeft, 45, false);
            putBooleanLotteryOn();
            startTimer();
        }
    }

    /**
     * Called on every countdown tick: the reward button is shown only while the ad manager reports
     * a reward ready, and the visibility is changed only when it differs.
     */
    private void checkRewardedVideo() {
        if (WebelinxAdManager.getInstance() == null
                || !WebelinxAdManager.getInstance().checkIfRewardIsReady()) {
            if (rewardHolder != null && rewardHolder.getVisibility() == View.VISIBLE) {
                rewardHolder.setVisibility(View.GONE);
            }
        } else {
            if (rewardHolder != null && rewardHolder.getVisibility() != View.VISIBLE) {
                rewardHolder.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Clicking the reward button shows the video and pauses the countdown by cancelling both the
     * Timer and its task. A cancelled Timer cannot schedule again, which is why
     * onRewardedVideoEnds creates a new one.
     */
    private void rewardVideoFunction() {
        rewardHolder = findViewById(R.id.rewardVideoHolder);
        if (rewardHolder == null) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        rewardHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("Reward Video Played");
                }
                if(WebelinxAdManager.getInstance() != null) {
                    WebelinxAdManager.getInstance().showUnityAdReward();
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (timerTask != null)
                        timerTask.cancel();
                    // timeTemp snapshots the remaining wait at video start, for
                    // onRewardedVideoEnds to compare against.
                    timeTemp = timeLeft;
                }
            }
        });
    }

    /**
     * The first word found anywhere in the name decides the type, in this order. For example, a
     * name containing both "sticker" and "card" counts as type 0.
     */
    private int whatYouGet() {
        if(unlocked.contains("sticker")) {
            return 0;
        }
        if(unlocked.contains("frame")) {
            return 1;
        }
        if(unlocked.contains("bg")) {
            return 2;
        }
        if(unlocked.contains("btn")) {
            return 3;
        }
        if(unlocked.contains("special")) {
            return 4;
        }
        if(unlocked.contains("card")) {
            return 5;
        }
        if(unlocked.contains("bullet")) {
            return 6;
        }
        if(unlocked.contains("scribble")) {
            return 7;
        }
        return -1;
    }

    boolean checkForTickets() {
        return numberOfTickets > 0;
    }

    /**
     * Computes timeLeft from the stored round time, and refills a round once 24 hours have passed
     * since the tickets ran out. On first run the stored time defaults to 0, so the refill happens
     * at once.
     */
    int getCurrentNumberOfTickets() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lockSpName), MODE_PRIVATE);
        long timeNow = System.currentTimeMillis();
        long lastPlayed = sharedPreferences.getLong(getString(R.string.lotteryTime), 0);
        timeLeft = TIME_TILL_NEXT_LOTTERY - (timeNow - lastPlayed);
        int ticketsNum = sharedPreferences.getInt(getString(R.string.numberOfTickets), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(ticketsNum == 0) {
            if(timeNow > lastPlayed + TIME_TILL_NEXT_LOTTERY) {
                ticketsNum = 4;
                editor.putInt(getString(R.string.numberOfTickets), ticketsNum);
                Random random = new Random();
                // nextInt(3) gives 0, 1 or 2. The value 0 becomes 2 and 1 becomes 3, so a round
                // holds 2 rewards with chance 2/3 and 3 rewards with chance 1/3.
                int num = random.nextInt(3);
                if(num < 2) {
                    num += 2;
                }
                editor.putInt(getString(R.string.numberOfRewards), num);
                editor.apply();
            } else {
                // Still waiting: the come-back text is shown and the countdown starts from the
                // timeLeft computed above.
                if(lotteryInfo != null) {
                    lotteryInfo.setText(R.string.comeBackText);
                }
                startTimer();
            }
        }
        return ticketsNum;
    }

    private TimerTask timerTask;

    /**
     * Ticks every 1,000 ms from a delay of 0 on the Timer thread, and hands each tick to the UI
     * thread. The first tick already subtracts a second, so a fresh 24-hour wait shows 23:59:59.
     */
    void startTimer() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeLeft -= 1000;
                        if(timeLeft > 500) {
                            // Hours are not wrapped at 24. For example, 3,723,000 ms formats as
                            // 01:02:03.
                            String hms = String.format(Locale.US, "%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(timeLeft),
                                    TimeUnit.MILLISECONDS.toMinutes(timeLeft) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) % TimeUnit.MINUTES.toSeconds(1));
                            startText.setText(hms);
                            checkRewardedVideo();
                        } else {
                            // Cancels the whole Timer, not only this task, before relaunching.
                            timer.cancel();
                            startLotteryAgain();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, 0,1000);
    }

    /**
     * Relaunches this screen so onCreate re-reads tickets. The flag keeps a repeated trigger from
     * starting a second copy.
     */
    private void startLotteryAgain() {
        if (!startedRecreate) {
            startedRecreate = true;
            startActivity(new Intent(this, LotteryActivity.class));
            finish();
        }
    }

    /**
     * Moves the stored round time three hours earlier, so the next getCurrentNumberOfTickets sees
     * three more hours elapsed. It is the persisted counterpart to cutting timeLeft.
     */
    private void updateSharedPref() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.lockSpName), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long lotteryTime = sharedPreferences.getLong(getString(R.string.lotteryTime), 0);
        editor.putLong(getString(R.string.lotteryTime), lotteryTime - REWARD_TIME);
        editor.apply();
    }

    /**
     * Wraps the base context in the language saved under "Locale"/"Language" (default "en") before
     * any resource is read.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefLocale = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String lang = prefLocale.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    /**
     * inApp stays true only between onResume and onPause. The banner holder is emptied and
     * refilled on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.bannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Back does nothing during a spin, and the parent implementation is never called. If an
     * interstitial is shown, finishing waits for onInterstitialClose; otherwise the countdown is
     * stopped and the screen finishes.
     */
    @Override
    public void onBackPressed() {
        if(!startedLottery) {
                if (WebelinxAdManager.getInstance() == null
                        || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (timerTask != null)
                        timerTask.cancel();
                    finish();
                }
        }
    }

    /**
     * Finishes the screen after the interstitial closes, stopping the countdown first so no tick
     * runs afterwards.
     */
    @Override
    public void onInterstitialClose(String location) {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null)
            timerTask.cancel();
        finish();
    }

    /**
     * The first child of the banner holder is assumed to be an AdView; it is destroyed and
     * replaced with a fresh banner.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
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
    public void onInterstitialLoaded(String location) {

    }

    @Override
    public void onInterstitialShow(String location) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    /**
     * Replaces the Timer cancelled when the video started. On a successful reward video with at
     * least three hours left, the wait drops by three hours plus any drop in timeLeft since the
     * snapshot. For example, with 5 hours left and no change, timeTemp becomes 0 and timeLeft
     * becomes 2 hours.
     */
    @Override
    public void onRewardedVideoEnds(String location, boolean success) {
        timer = new Timer();
        if (location.equalsIgnoreCase(getResources().getString(R.string.RewardVideo)) && success) {
            if (timeLeft >= REWARD_TIME) {
                // shorten the wait by the reward time and by any time passed since the video started
                timeTemp -= timeLeft;
                long time = timeTemp + REWARD_TIME;
                timeLeft -= time;
                updateSharedPref();
                // With exactly three hours left, timeLeft reaches 0 and the screen relaunches
                // instead of counting down.
                if (timeLeft > 0) {
                    ApplicationClass.sendNotification(getString(R.string.reminderLotteryText), timeLeft, 45, true);
                    putBooleanLotteryOn();

                    if(rewardImage != null) {
                        rewardImage.setVisibility(View.INVISIBLE);
                    }
                    if(lotteryImage != null) {
                        lotteryImage.setVisibility(View.VISIBLE);
                    }
                    if(lotteryInfo != null) {
                        lotteryInfo.setText(R.string.comeBackText);
                    }

                    startTimer();

                } else {
                    startLotteryAgain();
                }
            } else {
                timeLeft = 0;
                updateSharedPref();
                startLotteryAgain();
            }
        } else {
            if(rewardImage != null) {
                rewardImage.setVisibility(View.INVISIBLE);
            }
            if(lotteryImage != null) {
                lotteryImage.setVisibility(View.VISIBLE);
            }
            if(lotteryInfo != null) {
                lotteryInfo.setText(R.string.comeBackText);
            }
            startTimer();
        }
    }

    /**
     * Stores false under "45", the same number passed to sendNotification when the reminder is
     * scheduled.
     */
    private void putBooleanLotteryOn() {
        SharedPreferences.Editor editor = sharedPrefNotification.edit();
        editor.putBoolean(String.valueOf(45), false);
        editor.apply();
    }

    /**
     * Clears Glide's memory cache, destroys the banner AdView and cancels the countdown so no tick
     * touches the destroyed views.
     */
    @Override
    public void onDestroy() {
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception|OutOfMemoryError ignored) {

        }
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0)
                ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * A Flurry session starts in onStart and ends in onStop, under the same hasFlurry check.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
    }

    /**
     * Clears the flag that onResume sets while this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }
}
