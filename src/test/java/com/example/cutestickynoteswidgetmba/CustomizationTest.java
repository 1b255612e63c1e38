/*
 * Robolectric tests that drive the main menu, the customize screens, the theme list and the
 * lottery through real clicks, then check the preferences, ApplicationClass statics and drawn
 * pixels left behind. Screens are chained by hand: click returns the Intent a tap started, open
 * builds the next activity from it, and returnResult hands the callee's result code and Intent
 * back to its caller. Looper work is advanced with idle, while image loads and countdowns are
 * polled with waitFor.
 */
package com.example.cutestickynoteswidgetmba;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.ColorPickerActivity;
import com.example.cutestickynoteswidgetmba.activity.CustomizationActivity;
import com.example.cutestickynoteswidgetmba.activity.CustomizationPickerActivity;
import com.example.cutestickynoteswidgetmba.activity.LotteryActivity;
import com.example.cutestickynoteswidgetmba.activity.MainActivity;
import com.example.cutestickynoteswidgetmba.theme.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customize and Lottery on the main menu: backgrounds, text colour, themes and unlocking. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The edit preferences hold the customize choices the tests read: BG_App, Btn_bg_App and
     * Btn_Text_Color.
     */
    private final SharedPreferences edit = app.getSharedPreferences(app.getString(R.string.editSpName), Context.MODE_PRIVATE);
    /**
     * The lock preferences hold unlock and lottery state: items left to win, tickets, rewards
     * owed, first-use count, the last lottery time and watched reward videos per theme.
     */
    private final SharedPreferences lock = app.getSharedPreferences(app.getString(R.string.lockSpName), Context.MODE_PRIVATE);

    /**
     * Follows a background choice from grid pick to stored number to the pixels of the menu and
     * lottery screens.
     */
    @Test
    public void pickedBackgroundsAreSavedAndShownByTheMenuAndOtherScreens() throws Exception {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        CustomizationActivity customize = open(menu.get(), R.id.customizeBtn, CustomizationActivity.class);

        // The grid position is stored as is: position 3 in mode 0 gives BG_App 3, position 2 in
        // mode 1 gives Btn_bg_App 2.
        pickFromGrid(customize, R.id.bgApp_card, 0, 3);
        pickFromGrid(customize, R.id.buttonBg_card, 1, 2);
        assertEquals(3, edit.getInt("BG_App", 0));
        assertEquals(2, edit.getInt("Btn_bg_App", 0));

        // The menu is paused and resumed, not rebuilt, so the check passes only if resuming
        // re-reads the saved choices.
        menu.pause().resume();
        // The expected drawables are named after the stored numbers, bg_3 and btn_2.
        waitForColour(menu.get().findViewById(R.id.bgImage), R.drawable.bg_3);
        waitForColour(menu.get().findViewById(R.id.bg_btn_notes), R.drawable.btn_2);
        LotteryActivity lottery = open(menu.get(), R.id.btn_lottery, LotteryActivity.class);
        waitForColour(lottery.findViewById(R.id.background), R.drawable.bg_3);
        waitForColour(lottery.findViewById(R.id.bg_btn_start), R.drawable.btn_2);
    }

    @Test
    public void buttonTextColourComesFromTheColourPicker() {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        // Kept to check both what the picker is handed in its Color extra and that saving changed
        // the colour.
        int before = ApplicationClass.textColor;
        CustomizationActivity customize = open(menu.get(), R.id.customizeBtn, CustomizationActivity.class);
        Intent toPicker = click(customize, R.id.buttonTextColor_card);
        assertEquals(before, toPicker.getIntExtra("Color", 0));
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, toPicker).setup().get();
        // Touching the wheel edge is what makes the saved colour differ from before.
        touchWheelEdge(picker);
        picker.findViewById(R.id.btnSave).performClick();
        idle(300);
        returnResult(customize, toPicker, picker);

        int picked = ApplicationClass.textColor;
        // Saving must change the static colour, store the same value under Btn_Text_Color and
        // paint startText at once; the menu shows it after resume.
        assertNotEquals(before, picked);
        assertEquals(picked, edit.getInt("Btn_Text_Color", 0));
        assertEquals(picked, ((TextView) customize.findViewById(R.id.startText)).getCurrentTextColor());
        menu.pause().resume();
        assertEquals(picked, ((TextView) menu.get().findViewById(R.id.textView_notes)).getCurrentTextColor());
    }

    /**
     * Opens the button grid directly with choices stored, then saves with no tile tapped; the
     * stored 2 must survive, as a reset or a removed key would read 0.
     */
    @Test
    public void savingTheButtonGridWithoutAPickKeepsTheButtonBackground() {
        edit.edit().putInt("BG_App", 3).putInt("Btn_bg_App", 2).apply();
        CustomizationPickerActivity grid = Robolectric.buildActivity(CustomizationPickerActivity.class,
                new Intent(app, CustomizationPickerActivity.class).putExtra("Mode", 1)).setup().get();
        grid.findViewById(R.id.btnSave).performClick();
        idle(300);
        assertEquals(2, edit.getInt("Btn_bg_App", 0));
    }

    /**
     * Backs out of a grid and of the colour picker after making a choice; stored values, statics
     * and changesMade must stay at their starting state.
     */
    @Test
    public void backWithoutAPickChangesNothing() {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        int colour = ApplicationClass.textColor;
        CustomizationActivity customize = open(menu.get(), R.id.customizeBtn, CustomizationActivity.class);

        // A tile tapped in the grid is written at once; back puts the old one back.
        Intent toGrid = click(customize, R.id.bgApp_card);
        CustomizationPickerActivity grid = Robolectric.buildActivity(CustomizationPickerActivity.class, toGrid).setup().get();
        idle(300);
        // Tile 4 is tapped in the background grid, then back is pressed instead of save.
        row(grid.findViewById(R.id.recyclerView_Customization), 4).findViewById(R.id.predefineBG).performClick();
        grid.findViewById(R.id.btnBack).performClick();
        idle(300);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(grid).getResultCode());
        returnResult(customize, toGrid, grid);

        Intent toPicker = click(customize, R.id.buttonTextColor_card);
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, toPicker).setup().get();
        touchWheelEdge(picker);
        picker.findViewById(R.id.btnBack).performClick();
        idle(300);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        returnResult(customize, toPicker, picker);

        // BG_App and bgNum read 0, the starting value, so the tapped tile 4 left no trace;
        // Btn_Text_Color must never have been written.
        assertEquals(0, edit.getInt("BG_App", 0));
        assertEquals(0, ApplicationClass.bgNum);
        assertEquals(colour, ApplicationClass.textColor);
        assertFalse(edit.contains("Btn_Text_Color"));
        assertFalse(MainActivity.changesMade);
    }

    /**
     * A tap on locked theme 1 must change nothing, while unlocked theme 5 can be ticked, saved and
     * applied to the statics and the menu.
     */
    @Test
    public void anUnlockedThemeIsAppliedAndALockedOneStaysLockedWithoutAReward() throws Exception {
        // Theme 5 has had its two reward videos; theme 1 has none.
        lock.edit().putInt(app.getString(R.string.sp_theme_watched) + 5, 2).apply();
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        CustomizationActivity customize = open(menu.get(), R.id.customizeBtn, CustomizationActivity.class);
        // Polls until the static themePointArray holds 8 entries before the theme list is opened.
        waitFor(() -> CustomizationActivity.themePointArray != null && CustomizationActivity.themePointArray.size() == 8);

        Intent toThemes = click(customize, R.id.buttonTheme_card);
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, toThemes).setup().get();
        idle(300);
        // Theme 1's progress reads 00/02: none of its two reward videos watched.
        assertEquals("00/02", ((TextView) row(themes, 1).findViewById(R.id.progressText)).getText().toString());
        row(themes, 1).performClick();
        idle(300);
        assertEquals(View.VISIBLE, row(themes, 1).findViewById(R.id.lockHolder).getVisibility());
        assertEquals(View.INVISIBLE, row(themes, 1).findViewById(R.id.checkImg).getVisibility());

        assertEquals(View.INVISIBLE, row(themes, 5).findViewById(R.id.lockHolder).getVisibility());
        row(themes, 5).performClick();
        idle(300);
        assertEquals(View.VISIBLE, row(themes, 5).findViewById(R.id.checkImg).getVisibility());
        themes.findViewById(R.id.btnSave).performClick();
        idle(300);
        returnResult(customize, toThemes, themes);

        // The expected text colour is entry 5 of theme_text_color, so the theme's row index is
        // also the array index; background and button numbers must be 5 too.
        int themeColour = app.getResources().getIntArray(R.array.theme_text_color)[5];
        assertEquals(5, ApplicationClass.bgNum);
        assertEquals(5, ApplicationClass.bgBtnNum);
        assertEquals(themeColour, ApplicationClass.textColor);
        menu.pause().resume();
        waitForColour(menu.get().findViewById(R.id.bgImage), R.drawable.bg_5);
        assertEquals(themeColour, ((TextView) menu.get().findViewById(R.id.textView_notes)).getCurrentTextColor());
    }

    /**
     * Checks a won spin end to end: the waiting text and running animation, the win text and
     * reward image, one pin used, and tile 7 unlocked with its present mark.
     */
    @Test
    public void aWinningSpinUnlocksAnItemThatTheGridThenOffers() throws Exception {
        // Only background 7 is left to win; a first session wins every spin.
        lock.edit().putStringSet(app.getString(R.string.forUnlock), new HashSet<>(Arrays.asList("bg_7"))).apply();
        assertEquals(View.VISIBLE, bgGridTile(7).findViewById(R.id.isLockedImg).getVisibility());

        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        LotteryActivity lottery = open(menu, R.id.btn_lottery, LotteryActivity.class);
        // Four full pins before the spin and three after, so a spin empties one pin.
        waitForPins(lottery, 4);
        lottery.findViewById(R.id.startButton).performClick();
        idle(300);
        assertEquals(app.getString(R.string.pleaseWaitText), text(lottery, R.id.lotteryInfoText));
        assertTrue(((AnimationDrawable) lottery.findViewById(R.id.lotteryImage).getBackground()).isRunning());
        idle(3000);
        assertEquals(app.getString(R.string.wonBgText), text(lottery, R.id.lotteryInfoText));
        assertEquals(View.VISIBLE, lottery.findViewById(R.id.rewardImage).getVisibility());
        waitForPins(lottery, 3);
        assertEquals(View.GONE, lottery.findViewById(R.id.rewardVideoHolder).getVisibility());

        // A new grid is built so it reads the updated unlock state.
        View tile = bgGridTile(7);
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.isLockedImg).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.presentImg).getVisibility());
    }

    /**
     * lotteryState(1, 0, 0) gives one ticket, no rewards owed and no first session left, so the
     * spin loses; spending the last ticket must schedule a reminder and start a 24-hour countdown.
     */
    @Test
    public void theLastTicketStartsTheWaitWithItsCountdownAndComeBackNotification() throws Exception {
        lotteryState(1, 0, 0);
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        long before = System.currentTimeMillis();
        lottery.findViewById(R.id.startButton).performClick();
        // 3300 ms covers the spin, which the win test sees end after 300 plus 3000 ms.
        idle(3300);
        assertEquals(app.getString(R.string.lostlotteryText), text(lottery, R.id.lotteryInfoText));
        assertEquals(0, lock.getInt(app.getString(R.string.numberOfTickets), -1));

        ScheduledAlarm comeBack = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The reminder is due 86400000 ms, 24 hours, after the spin, within a 60000 ms margin.
        assertEquals(before + 86400000L, comeBack.getTriggerAtMs(), 60000.0);
        Intent fired = shadowOf(comeBack.operation).getSavedIntent();
        assertEquals(app.getString(R.string.reminderLotteryText), fired.getStringExtra("alarm_message"));
        // The alarm's PendingIntent carries the reminder text under alarm_message and 45 under
        // idNotification.
        assertEquals(45, fired.getIntExtra("idNotification", 0));

        // The countdown starts near 24 hours, so its text soon reads 23:59: followed by seconds.
        waitFor(() -> text(lottery, R.id.startText).startsWith("23:59:"));
        assertEquals(View.GONE, lottery.findViewById(R.id.rewardVideoHolder).getVisibility());
        lottery.findViewById(R.id.btnBack).performClick();
        idle(300);
    }

    @Test
    public void aClosedLotteryStopsItsCountdown() throws Exception {
        // The wait is set to end 3500 ms from now: 24 hours earlier plus 3500 ms.
        lock.edit().putInt(app.getString(R.string.numberOfTickets), 0)
                .putLong(app.getString(R.string.lotteryTime), System.currentTimeMillis() - 86400000L + 3500).apply();
        ActivityController<LotteryActivity> lottery = Robolectric.buildActivity(LotteryActivity.class).setup();
        lottery.pause().stop().destroy();
        // 80 rounds of 50 ms, about 4 s of real time, outlast the countdown's end.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing may be started after the destroy, so the countdown's finish must not act on the
        // closed screen.
        assertEquals(null, shadowOf(lottery.get()).getNextStartedActivity());
    }

    @Test
    public void withNothingLeftToUnlockTheLotterySaysSo() {
        // With an empty set of items to win, the info text stays unlockedEverythingText after a
        // tap and 4 tickets remain, so the refused spin spent nothing.
        lock.edit().putStringSet(app.getString(R.string.forUnlock), new HashSet<String>()).apply();
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        assertEquals(app.getString(R.string.unlockedEverythingText), text(lottery, R.id.lotteryInfoText));
        lottery.findViewById(R.id.startButton).performClick();
        idle(3300);
        assertEquals(app.getString(R.string.unlockedEverythingText), text(lottery, R.id.lotteryInfoText));
        assertEquals(4, lock.getInt(app.getString(R.string.numberOfTickets), 0));
    }

    /** The odds: first sessions win, save their last spin; then only owed rewards are won, surely once tickets run short. */
    @Test
    public void spinOutcomesFollowTheSessionAndTheRewardsOwed() {
        // Row {1, 3, 1, 0}: first use 1, three owed, one ticket, a loss, since a first session
        // keeps its last spin. Row {0, 0, 4, 0}: later session with nothing owed, so no win.
        int[][] cases = {
                // firstUse, rewards owed, tickets, 1 = win
                {3, 0, 4, 1},
                {1, 0, 2, 1},
                {1, 3, 1, 0},
                {0, 0, 4, 0},
                {0, 2, 2, 1},
        };
        for (int[] c : cases) {
            // lotteryState takes tickets, rewards, firstUse, the reverse of the row order, hence
            // c[2], c[1], c[0].
            lotteryState(c[2], c[1], c[0]);
            // Two items to win, so a win leaves 1 in the set and a loss leaves 2.
            lock.edit().putStringSet(app.getString(R.string.forUnlock), new HashSet<>(Arrays.asList("card_6", "frames_7"))).apply();
            LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
            lottery.findViewById(R.id.startButton).performClick();
            idle(3300);
            String label = Arrays.toString(c);
            Set<String> left = lock.getStringSet(app.getString(R.string.forUnlock), null);
            assertEquals(label, c[3] == 1 ? 1 : 2, left.size());
            assertEquals(label, c[2] - 1, lock.getInt(app.getString(R.string.numberOfTickets), -1));
            // A session's first use counts down when its last ticket is spent.
            assertEquals(label, c[2] == 1 && c[0] > 0 ? c[0] - 1 : c[0], lock.getInt(app.getString(R.string.firstUseLottery), 3));
            lottery.findViewById(R.id.btnBack).performClick();
            idle(300);
        }
    }

    /** Tickets: none left within 24 hours means waiting; after that four new ones, owing two or three rewards. */
    @Test
    public void ticketsComeBackOnlyAfterTheWait() throws Exception {
        long now = System.currentTimeMillis();
        // Within the wait, with 0 tickets and the last time 1 hour ago, the lottery refuses a spin
        // and counts down the 23 hours left, so its text reads 22:59: and seconds.
        lock.edit().putInt(app.getString(R.string.numberOfTickets), 0).putLong(app.getString(R.string.lotteryTime), now - 3600000L).apply();
        LotteryActivity waiting = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        assertEquals(app.getString(R.string.comeBackText), text(waiting, R.id.lotteryInfoText));
        waiting.findViewById(R.id.startButton).performClick();
        idle(300);
        assertEquals(app.getString(R.string.comeBackText), text(waiting, R.id.lotteryInfoText));
        waitFor(() -> text(waiting, R.id.startText).startsWith("22:59:"));
        waiting.findViewById(R.id.btnBack).performClick();
        idle(300);

        // 25 hours back is past the 24-hour wait, so merely building a lottery must refill 4
        // tickets and store 2 or 3 owed rewards.
        lock.edit().putLong(app.getString(R.string.lotteryTime), now - 25 * 3600000L).apply();
        Robolectric.buildActivity(LotteryActivity.class).setup();
        assertEquals(4, lock.getInt(app.getString(R.string.numberOfTickets), 0));
        int owed = lock.getInt(app.getString(R.string.numberOfRewards), 0);
        assertTrue(owed == 2 || owed == 3);
    }

    // ---- helpers ----

    private void lotteryState(int tickets, int rewards, int firstUse) {
        // The last lottery time goes 1 hour back: inside the 24-hour wait, so building a lottery
        // keeps these tickets instead of refilling 4.
        lock.edit().putInt(app.getString(R.string.numberOfTickets), tickets)
                .putInt(app.getString(R.string.numberOfRewards), rewards)
                .putInt(app.getString(R.string.firstUseLottery), firstUse)
                .putLong(app.getString(R.string.lotteryTime), System.currentTimeMillis() - 3600000L).apply();
    }

    /** Opens the mode's grid from the customize screen, taps a tile, saves and hands the result back. */
    private void pickFromGrid(CustomizationActivity customize, int card, int mode, int position) {
        Intent toGrid = click(customize, card);
        assertEquals(mode, toGrid.getIntExtra("Mode", -1));
        CustomizationPickerActivity grid = Robolectric.buildActivity(CustomizationPickerActivity.class, toGrid).setup().get();
        idle(300);
        row(grid.findViewById(R.id.recyclerView_Customization), position).findViewById(R.id.predefineBG).performClick();
        grid.findViewById(R.id.btnSave).performClick();
        idle(300);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        returnResult(customize, toGrid, grid);
    }

    private View bgGridTile(int position) {
        // Built fresh on each call so its tiles reflect the unlock state stored at that moment.
        CustomizationPickerActivity grid = Robolectric.buildActivity(CustomizationPickerActivity.class,
                new Intent(app, CustomizationPickerActivity.class).putExtra("Mode", 0)).setup().get();
        idle(300);
        return row(grid.findViewById(R.id.recyclerView_Customization), position);
    }

    private static View row(ThemeActivity themes, int position) {
        // Theme rows come from recyclerView_theme, and their rootView is what the tests click and
        // search.
        return row(themes.findViewById(R.id.recyclerView_theme), position).findViewById(R.id.rootView);
    }

    private static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // findViewHolderForAdapterPosition returns null for a row not laid out, so the list is
        // scrolled there and the looper idled first.
        rv.scrollToPosition(position);
        idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Touches the right edge of the colour wheel (a full red hue). */
    private static void touchWheelEdge(ColorPickerActivity picker) {
        View wheel = picker.findViewById(R.id.cpv_color_picker_view);
        long t = SystemClock.uptimeMillis();
        // DOWN then UP at the same instant, 2 px inside the right edge and at half height.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, wheel.getWidth() - 2, wheel.getHeight() / 2f, 0));
    }

    private static Intent click(Activity from, int id) {
        from.findViewById(id).performClick();
        idle(300);
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        Intent next = click(from, id);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void returnResult(Activity caller, Intent sent, Activity callee) {
        // The callee must already be finishing; its recorded result code and Intent then reach the
        // caller as if Android delivered them.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(sent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void waitForPins(LotteryActivity lottery, int full) throws InterruptedException {
        // Pins before index full must show pin_full and the rest pin_empty: full 3 expects pins 0
        // to 2 full and pin 3 empty.
        int[] pins = {R.id.pin_0, R.id.pin_1, R.id.pin_2, R.id.pin_3};
        for (int i = 0; i < 4; i++) waitForColour(lottery.findViewById(pins[i]), i < full ? R.drawable.pin_full : R.drawable.pin_empty);
    }

    /** Waits for the image Glide loads into the view and compares its centre with the drawable's. */
    private void waitForColour(View view, int drawable) throws InterruptedException {
        Bitmap source = BitmapFactory.decodeResource(app.getResources(), drawable);
        // Only the centre pixel of the drawable as decoded is compared, so a view that scales the
        // image still matches when its centre colour is the same.
        int expected = source.getPixel(source.getWidth() / 2, source.getHeight() / 2);
        waitFor(() -> centre(view) == expected);
    }

    private static int centre(View view) {
        // A view not yet laid out reads as 0, so the wait keeps polling.
        if (view.getWidth() == 0) return 0;
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Lets Glide's loads and the countdown's ticks (other threads) reach the main thread. */
    private static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
        // At most 100 rounds of 50 ms real sleep plus a looper idle, about 5 s, then one last
        // check that fails with timed out.
        for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.getAsBoolean());
    }

    private static void idle(int millis) {
        // idleFor moves the main looper's clock forward by millis and runs what falls due, with no
        // real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
