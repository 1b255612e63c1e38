/*
 * Robolectric tests that drive the menu, settings, language, privacy and storage-permission
 * screens through real activity lifecycles, and check the start-up work of the application class:
 * the database, the item lists, the unlock preferences and the cache version. Robolectric runs the
 * application's onCreate before each test body, so start-up results are already in place when a
 * test begins. Screens open only after their click animation, so tests advance the paused main
 * looper through idle, and open does that before building the started activity from its intent.
 * The menu shows a promotion dialog on its first visit, so menu tests call closePromotion before
 * clicking anything behind it.
 */
package com.example.cutestickynoteswidgetmba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.ColorPickerActivity;
import com.example.cutestickynoteswidgetmba.activity.CustomizationActivity;
import com.example.cutestickynoteswidgetmba.activity.CustomizationPickerActivity;
import com.example.cutestickynoteswidgetmba.activity.FontPickerActivity;
import com.example.cutestickynoteswidgetmba.activity.LanguageActivity;
import com.example.cutestickynoteswidgetmba.activity.LotteryActivity;
import com.example.cutestickynoteswidgetmba.activity.MainActivity;
import com.example.cutestickynoteswidgetmba.activity.NormalActivity;
import com.example.cutestickynoteswidgetmba.activity.SettingsActivity;
import com.example.cutestickynoteswidgetmba.activity.To_DoActivity;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.promotion.PrivacyPolicyActivity;
import com.example.cutestickynoteswidgetmba.theme.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {
    /**
     * Both permissions are requested together, and the permission tests compare the requested list
     * against this array in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This is the application instance whose onCreate has already run, so its start-up preferences
     * and database exist before each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aScreenShowsOneBannerHoweverOftenItIsResumed() {
        new WebelinxAdManager(app, false);
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, SettingsActivity.class,
                LanguageActivity.class, CustomizationActivity.class, CustomizationPickerActivity.class,
                ColorPickerActivity.class, FontPickerActivity.class, ThemeActivity.class, LotteryActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.pause().resume();
            ViewGroup holder = controller.get().findViewById(R.id.bannerHolder);
            // The screen's simple name is the failure message, so a failing run names the screen
            // that broke the rule.
            assertEquals(screen.getSimpleName(), 1, holder.getChildCount());
        }
    }

    @Test
    public void startOpensTheDatabaseFillsTheListsUnlocksTheFirstItemsAndCountsFonts() throws Exception {
        // Counting notes succeeds and returns zero, which shows the database was opened at
        // start-up before anything was stored.
        assertEquals(0, ApplicationClass.appDatabase.entityNotesDAO().countNotes());
        Constants c = Constants.getInstance();
        assertEquals(Arrays.asList(R.drawable.bg_0, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
                R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7), c.bgApp);
        assertEquals(10, c.stickers.size());
        assertEquals(app.getAssets().list("font").length, c.fonts);
        assertTrue(c.fonts > 0);

        SharedPreferences lock = app.getSharedPreferences(app.getString(R.string.lockSpName), Context.MODE_PRIVATE);
        // The default passed is true, so reading false proves start-up wrote each of bg_0 to bg_5
        // explicitly.
        for (int i = 0; i <= 5; i++) assertFalse(lock.getBoolean("bg_" + i, true));
        // sticker_9 is an exception outside the first six: it is written false and also gets a
        // companion key with the _present suffix.
        assertFalse(lock.getBoolean("sticker_9", true));
        assertTrue(lock.getBoolean("sticker_9_present", false));
        Set<String> forUnlock = lock.getStringSet(app.getString(R.string.forUnlock), null);
        assertTrue(forUnlock.containsAll(Arrays.asList("bg_6", "bg_7", "sticker_6", "sticker_8", "scribble_7")));
        assertFalse(forUnlock.contains("bg_5") || forUnlock.contains("sticker_9"));
        // Each series of 8 leaves indices 6 and 7 after the first six (0 to 5), which gives 2 per
        // series and 14 for seven series. The 10 stickers leave 6, 7 and 8, because 9 is an
        // exception, which gives 3, so 17 in all.
        assertEquals(7 * 2 + 3, forUnlock.size()); // 8 of each series, 10 stickers
        // The stored count of stickers, 10 here, is the index from which a later start-up
        // continues, as the next test shows with its start argument.
        assertEquals(10, lock.getInt(app.getString(R.string.stickerForUnlockCount), 0));
        // The cache check stored this version, so the cache is kept until the version changes.
        SharedPreferences cache = app.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
        // Start-up stored the current cache version, 19.
        assertEquals(19, cache.getInt("version", 0));
        File kept = new File(app.getCacheDir(), "kept");
        assertTrue(kept.createNewFile());
        // With the stored version equal to the current one, deleteCache leaves the cache directory
        // alone.
        ApplicationClass.deleteCache(app);
        assertTrue(kept.exists());
        // Lowering the stored version makes the next deleteCache empty the cache directory and
        // write 19 back.
        cache.edit().putInt("version", 18).commit();
        ApplicationClass.deleteCache(app);
        assertFalse(kept.exists());
        assertEquals(19, cache.getInt("version", 0));
    }

    @Test
    public void unlockRulesFirstRunUnlocksSixAndExceptionsLaterRunsOnlyVisitNewItems() throws Exception {
        // getDeclaredMethod needs the exact declared parameter types, so primitive int and the
        // concrete ArrayList are used rather than wider types.
        Method setUnlockedItems = ApplicationClass.class.getDeclaredMethod("setUnlockedItems", int.class, int.class,
                SharedPreferences.Editor.class, ArrayList.class, Set.class, int.class, String.class);
        setUnlockedItems.setAccessible(true);
        SharedPreferences prefs = app.getSharedPreferences("rules", Context.MODE_PRIVATE);
        Set<String> forUnlock = new HashSet<>();
        ArrayList<String> exceptions = new ArrayList<>(Arrays.asList("x_3", "x_8"));
        SharedPreferences.Editor editor = prefs.edit();
        // First run over x_0 to x_9: indices 0 to 5 are written false, and x_3 is already among
        // them, so it gets no flag. x_8 is an exception, so it is written false with x_8_present
        // true. The remaining x_6, x_7 and x_9 go into forUnlock.
        setUnlockedItems.invoke(app, 0, 5, editor, exceptions, forUnlock, 10, "x_");
        // Writes only happen through the editor, so it must be committed before prefs can be read
        // back.
        editor.commit();
        for (int i = 0; i <= 5; i++) assertFalse(prefs.getBoolean("x_" + i, true));
        assertFalse(prefs.contains("x_3_present")); // unlocked among the first six, not flagged
        assertFalse(prefs.getBoolean("x_8", true));
        assertTrue(prefs.getBoolean("x_8_present", false));
        assertEquals(new HashSet<>(Arrays.asList("x_6", "x_7", "x_9")), forUnlock);

        // A later run with two more items visits only those two.
        exceptions.add("x_11");
        editor = prefs.edit();
        // Starting at 10 with 12 items visits only x_10 and x_11. x_11 is an exception and is
        // flagged, while x_10 joins forUnlock.
        setUnlockedItems.invoke(app, 10, 5, editor, exceptions, forUnlock, 12, "x_");
        editor.commit();
        assertEquals(new HashSet<>(Arrays.asList("x_6", "x_7", "x_9", "x_10")), forUnlock);
        assertTrue(prefs.getBoolean("x_11_present", false));
        // The count is 10: six keys for x_0 to x_5, plus x_8 and x_11 each with its _present flag.
        // No key is written for the items that went to forUnlock.
        assertEquals(6 + 2 + 2, prefs.getAll().size()); // x_0..x_5, x_8 and x_11 with their flags
        // Items added after a first run never count as the first six.
        forUnlock.clear();
        // Starting at 2 with 4 items puts y_2 and y_3 into forUnlock even though both are at most
        // 5, so the first-six rule applies only to a run that starts at zero.
        setUnlockedItems.invoke(app, 2, 5, prefs.edit(), new ArrayList<String>(), forUnlock, 4, "y_");
        assertEquals(new HashSet<>(Arrays.asList("y_2", "y_3")), forUnlock);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuShowsTheSavedBackgroundButtonBackgroundAndTextColour() throws Exception {
        // Indices 3 and 2 are chosen to differ from the defaults, so the later checks cannot pass
        // on default values.
        app.getSharedPreferences(app.getString(R.string.editSpName), Context.MODE_PRIVATE).edit()
                .putInt("BG_App", 3).putInt("Btn_bg_App", 2).putInt("Btn_Text_Color", 0xFF123456).commit();
        // onCreate already ran with empty preferences before this test wrote them, so it is run
        // again to load the saved choices.
        app.onCreate(); // the next start reads the saved choice
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView bg = menu.findViewById(R.id.bgImage);
        ImageView btnBg = menu.findViewById(R.id.bg_btn_notes);
        // Both images load asynchronously, so the test waits until each view holds a bitmap.
        waitFor(bg);
        waitFor(btnBg);
        assertEquals(colourOf(R.drawable.bg_3), centre(((BitmapDrawable) bg.getDrawable()).getBitmap()));
        assertNotEquals(colourOf(R.drawable.bg_0), colourOf(R.drawable.bg_3));
        assertEquals(colourOf(R.drawable.btn_2), centre(((BitmapDrawable) btnBg.getDrawable()).getBitmap()));
        assertNotEquals(colourOf(R.drawable.btn_0), colourOf(R.drawable.btn_2));
        assertEquals(0xFF123456, ((TextView) menu.findViewById(R.id.textView_notes)).getCurrentTextColor());
        assertEquals(0xFF123456, ((TextView) menu.findViewById(R.id.textBack1)).getCurrentTextColor());
    }

    @Test
    public void menuButtonsOpenTheirScreensAfterTheClickAnimationAndBackLeaves() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        closePromotion(); // shown once on the first visit
        int[] buttons = {R.id.customizeBtn, R.id.btn_lottery, R.id.settingBtn};
        List<Class<? extends Activity>> screens = Arrays.asList(CustomizationActivity.class, LotteryActivity.class, SettingsActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // The click itself starts nothing; the screen starts only once open advances the main
            // looper past the animation.
            assertNull(shadowOf(menu).getNextStartedActivity());
            Activity screen = open(menu, screens.get(i));
            assertFalse(screen.isFinishing());
        }

        menu.findViewById(R.id.promo_card).performClick();
        idle(300);
        // The promotion card shows its dialog only after the animation time passes, so the latest
        // dialog is fetched after idling.
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        RecyclerView apps = promo.findViewById(R.id.promotionRV);
        String[] links = menu.getResources().getStringArray(R.array.promotion_link_array);
        // The list shows one row for each link in the array.
        assertEquals(links.length, apps.getChildCount());
        // Clicking the second row must open that row's link with a view intent.
        apps.getChildAt(1).findViewById(R.id.rootItem).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(links[1]), store.getData());
        promo.findViewById(R.id.cancelButton).performClick();
        assertFalse(promo.isShowing());

        // Back from the menu finishes it rather than opening another screen.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void notesAskForStorageFirstAndOpenOnceGrantedThenToDoOpensAtOnce() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        closePromotion();
        menu.findViewById(R.id.notesBtn).performClick();
        idle(300);
        // Robolectric records a runtime permission request as a started activity with this action,
        // so the notes button asked for storage instead of opening notes.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));

        // The grant is recorded on the shadow before the result is delivered with the same request
        // code, so the activity finds the permission held when it checks again.
        shadowOf(app).grantPermissions(STORAGE);
        int code = shadowOf(menu).getLastRequestedPermission().requestCode;
        menu.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(start(shadowOf(menu).getNextStartedActivity(), NormalActivity.class).isFinishing());

        // Storage is now granted, so the to-do button opens its screen after the animation without
        // asking again.
        menu.findViewById(R.id.to_do_notesBtn).performClick();
        assertFalse(open(menu, To_DoActivity.class).isFinishing());
    }

    @Test
    public void toDoRefusedShowsTheExplanationWithTheWayToSettings() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        closePromotion();
        menu.findViewById(R.id.to_do_notesBtn).performClick();
        idle(300);
        int code = shadowOf(menu).getLastRequestedPermission().requestCode;
        shadowOf(menu).getNextStartedActivity(); // the system's question
        menu.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(menu).getNextStartedActivity());
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refusal.isShowing());
        assertEquals(menu.getString(R.string.permission_have_to), shadowOf(refusal).getTitle().toString());
        // The negative button of the refusal dialog leads to this app's details page in system
        // settings.
        refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + menu.getPackageName()), settings.getData());

        // When the system suggests a reason, the explanation comes first and its Ok asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        menu.findViewById(R.id.to_do_notesBtn).performClick();
        idle(300);
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.permission_have_to), shadowOf(reason).getTitle().toString());
        // The previous request record is kept, so the Ok click can be shown to create a fresh
        // request rather than reuse the old one.
        Object asked = shadowOf(menu).getLastRequestedPermission();
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertNotSame(asked, shadowOf(menu).getLastRequestedPermission());
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void languagePickedAndSavedReopensTheMenuInThatLanguageAndOtherScreensFollow() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        closePromotion();
        // The default locale shows the English label, which is the baseline for the change to
        // German.
        assertEquals("Notes", ((TextView) menu.findViewById(R.id.textView_notes)).getText().toString());
        menu.findViewById(R.id.settingBtn).performClick();
        SettingsActivity settings = (SettingsActivity) open(menu, SettingsActivity.class);

        // Picking without saving changes nothing.
        settings.findViewById(R.id.languagesCardHolder).performClick();
        LanguageActivity language = (LanguageActivity) open(settings, LanguageActivity.class);
        pickSecondLanguage(language);
        // Back after picking a language finishes the picker, starts nothing and leaves the Locale
        // preferences without a Language key.
        language.findViewById(R.id.btnBack).performClick();
        idle(300);
        assertTrue(language.isFinishing());
        assertNull(shadowOf(language).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("Locale", Context.MODE_PRIVATE).contains("Language"));

        settings.findViewById(R.id.languagesCardHolder).performClick();
        language = (LanguageActivity) open(settings, LanguageActivity.class);
        pickSecondLanguage(language);
        // Saving with the second row selected stores "de", finishes both the picker and the menu,
        // and queues a restart that clears the task.
        language.findViewById(R.id.btnSave).performClick();
        idle(300);
        assertEquals("de", app.getSharedPreferences("Locale", Context.MODE_PRIVATE).getString("Language", null));
        assertTrue(language.isFinishing());
        assertTrue(menu.isFinishing());
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restarted menu is built from the restart intent, so it shows German text; the
        // settings screen opened from it follows the same language.
        MainActivity german = (MainActivity) start(restart, MainActivity.class);
        assertEquals("Notizen", ((TextView) german.findViewById(R.id.textView_notes)).getText().toString());
        german.findViewById(R.id.settingBtn).performClick();
        Activity settingsDe = open(german, SettingsActivity.class);
        assertEquals("Sprache", ((TextView) settingsDe.findViewById(R.id.textViewLanguages)).getText().toString());
    }

    @Test
    public void rateShareAndMoreAppsSendIntentsOfTheirKind() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rateCardHolder).performClick();
        idle(300);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(settings.getString(R.string.rateLink)), rate.getData());

        settings.findViewById(R.id.shareCardHolder).performClick();
        idle(300);
        // Share sends a chooser whose title comes from resources and whose wrapped send intent
        // carries the app name as subject and the rate link as text.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(settings.getString(R.string.shareLinkTexk), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(settings.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.rateLink), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.moreAppsCardHolder).performClick();
        idle(300);
        Intent more = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(settings.getString(R.string.moreAppsLink)), more.getData());
    }

    @Test
    public void privacyShowsThePolicyWithWorkingLinksAndBackReturns() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.privacyCardHolder).performClick();
        Activity privacy = open(settings, PrivacyPolicyActivity.class);
        TextView body = privacy.findViewById(R.id.txtPrivacyPolicyBody);
        TextView link = privacy.findViewById(R.id.txtPrivacyPolicyLink);
        // The body must match the string resource, compared as plain text.
        assertEquals(privacy.getText(R.string.lapp_privacy_body).toString(), body.getText().toString());
        // Both views need link movement so their spans respond to taps; each holds exactly one
        // link, checked by clickLink.
        assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals("mailto:privacy@example.com", clickLink(privacy, body).toString());
        assertEquals("https://www.example.com/privacy", clickLink(privacy, link).toString());

        // Back finishes the policy screen, and the settings back button finishes settings after
        // the animation time passes.
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
        settings.findViewById(R.id.btnBack).performClick();
        idle(300);
        assertTrue(settings.isFinishing());
    }

    /**
     * Requires exactly one URLSpan in the view's text and clicks it. URLSpan.onClick starts a view
     * intent for its URL, and the helper returns that intent's data.
     */
    private static Uri clickLink(Activity activity, TextView view) {
        URLSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    /**
     * The picker must list exactly two languages. Clicking the second row must move the check mark
     * to it, leaving the first row's mark invisible but laid out.
     */
    private static void pickSecondLanguage(LanguageActivity language) {
        RecyclerView list = language.findViewById(R.id.recyclerViewLanguagePick);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        // The check-mark update is posted, so a short idle lets it run before the visibility
        // checks.
        idle(50);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.checkedImage).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.checkedImage).getVisibility());
    }

    /** Lets the click animation end, then starts the screen that it opened. */
    private static Activity open(Activity from, Class<? extends Activity> screen) {
        idle(300);
        // getNextStartedActivity removes the intent from the queue, so each call sees only screens
        // started since the last one.
        return start(shadowOf(from).getNextStartedActivity(), screen);
    }

    /**
     * Fails unless the intent targets the expected class, then builds that activity with the
     * intent so it can read its extras and flags.
     */
    private static Activity start(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fails if no dialog is showing, so it must follow the menu's first visit that shows the
     * promotion.
     */
    private static void closePromotion() {
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        promo.findViewById(R.id.cancelButton).performClick();
        assertFalse(promo.isShowing());
    }

    /**
     * Robolectric's main looper is paused by default, so delayed work such as click animations
     * runs only when time is advanced here.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Glide loads on its own threads and hands the picture to the main thread. */
    private static void waitFor(ImageView view) throws InterruptedException {
        // Polls at most 100 times at 20 ms each, about two seconds. The real sleep lets the
        // background threads work, and the idle runs the handoff they post to the main looper. If
        // the image never arrives, the loop ends quietly and the caller's cast fails.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }

    /**
     * Decodes the resource directly, giving a reference colour to compare with what the view
     * displays.
     */
    private int colourOf(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), drawable);
        return centre(bitmap);
    }

    /**
     * Integer division picks the middle pixel, for example (50, 25) for a 101 by 51 bitmap.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
