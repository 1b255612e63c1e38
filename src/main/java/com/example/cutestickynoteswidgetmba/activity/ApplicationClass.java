/*
 * Sets up process-wide state at startup. It fills static fields (context, database, customization
 * values) and the Constants singleton's asset lists, then works out which numbered assets go into
 * a stored unlock set. onCreate fixes the order: appContext and database_name must exist before
 * openDatabase and deleteCache, and loadCountNum must build the asset lists before setUnlockables
 * reads their sizes. Other code reads the statics directly and calls sendNotification to schedule
 * alarms delivered to AlarmReceiver, while memory callbacks are passed on to Glide.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.database.AppDatabase;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.notification.AlarmReceiver;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ApplicationClass extends MultiDexApplication {
    public static final int LOTTERY_TIMER_CODE = 45;
    public static int bgBtnNum;
    public static int bgNum;
    /**
     * Room runs this when a version 1 database is opened by the version 2 schema; IF NOT EXISTS
     * keeps it from failing when the table is already present.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull final SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `ToDoNotes` (uid INTEGER NOT NULL," +
                    " ID INTEGER NOT NULL," +
                    " title TEXT," +
                    " content TEXT," +
                    " bitmapPath TEXT," +
                    " frameName TEXT," +
                    " stickers TEXT," +
                    " alarm TEXT," +
                    " tasks TEXT," +
                    " PRIMARY KEY(uid))");
        }
    };
    /**
     * Customization values are read once from preferences in sharedPrefReadCustomize and read by
     * other screens; for example, ColorPickerActivity builds its background drawable name from
     * bgNum.
     */
    public static int textColor;
    public static Context appContext;
    public static String EXTRA_ITEM;
    /**
     * Built by openDatabase with main-thread queries allowed, so callers may query it directly
     * from UI code.
     */
    public static AppDatabase appDatabase;
    public static String database_name;
    SharedPreferences sharedPrefCustomize;

    @Override
    public void onCreate() {
        super.onCreate();
        // Key built from the package name followed by a string resource.
        EXTRA_ITEM = getPackageName() + getString(R.string.extraItem);
        checkAppReplacingState();
        database_name = getString(R.string.database_name);
        // Must be assigned before openDatabase, deleteCache and getFontsFromAssets, which all use
        // this static rather than the instance.
        appContext = getApplicationContext();
        openDatabase();
        sharedPrefReadCustomize();
        // Must run before setUnlockables, which uses the sizes of the lists built here.
        loadCountNum();
        setUnlockables();

        // Analytics starts only when the hasFlurry resource reads "yes", in any letter case.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10)
                    .withLogLevel(Log.VERBOSE)
                    .build(this, getString(R.string.flurryId));
        ApplicationClass.deleteCache(appContext);
        getFontsFromAssets();
    }

    public void getFontsFromAssets() {
        if (appContext != null) {
            try {
                String[] fileList = appContext.getAssets().list("font");
                // Stores only the number of files in the assets "font" folder; a failed listing is
                // caught and leaves the count unchanged.
                if (Constants.getInstance() != null) Constants.getInstance().fonts = fileList.length;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Wipes the cache directory once per installed version, tracked by the "version" key in the
     * "CACHE" preferences. Example: stored 18 and current 19, so the cache is deleted and 19 is
     * stored, and the next launch with 19 does nothing. On first launch the default 0 differs from
     * a real version code, so the cache is cleared. The version is stored whatever deleteDir
     * returns, but an exception skips the store, so the next launch tries again.
     */
    public static void deleteCache(Context context) {
        try {
            // Fallback used only when the package lookup fails.
            int currentVersionCode = 1;
            try {
                currentVersionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
            int versionCode = sharedPreferences.getInt("version", 0);
            if (versionCode != currentVersionCode) {
                deleteDir(context.getCacheDir());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("version", currentVersionCode);
                editor.apply();

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes a file or a directory tree depth-first, because a directory can only be deleted once
     * it is empty. It returns false for null or a path that is neither file nor directory, and
     * stops at the first child that fails, leaving the rest in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Reached only after every child was removed.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {

            return false;
        }
    }

    /**
     * Fills one Constants list per asset kind through listRaw, using that kind's prefix string.
     * Each list is replaced by a new one, so a repeated call starts from empty.
     */
    private void loadCountNum() {
        Constants.getInstance().bgApp = new ArrayList<>();
        Constants.getInstance().listRaw(getString(R.string.prefix_bg), getApplicationContext(), Constants.getInstance().bgApp);
        Constants.getInstance().normalCard = new ArrayList<>();
        Constants.getInstance().listRaw(getString(R.string.prefix_card), getApplicationContext(), Constants.getInstance().normalCard);
        Constants.getInstance().stickers = new ArrayList<>();
        Constants.getInstance().listRaw(getString(R.string.prefix_sticker), getApplicationContext(), Constants.getInstance().stickers);
        Constants.getInstance().frames = new ArrayList<>();
        Constants.getInstance().listRaw(getString(R.string.prefix_frame), getApplicationContext(), Constants.getInstance().frames);
        Constants.getInstance().specialCard = new ArrayList<>();
        Constants.getInstance().listRaw(getString(R.string.prefix_special_card), getApplicationContext(), Constants.getInstance().specialCard);
        Constants.getInstance().bgBtn = new ArrayList<>();
        Constants.getInstance().listRaw(getString(R.string.prefix_btn), getApplicationContext(), Constants.getInstance().bgBtn);
        Constants.getInstance().bullets = new ArrayList<>();
        Constants.getInstance().listRaw(getString(R.string.prefix_bullet), getApplicationContext(), Constants.getInstance().bullets);
        Constants.getInstance().scribble = new ArrayList<>();
        Constants.getInstance().listRaw(getString(R.string.prefix_scribble), getApplicationContext(), Constants.getInstance().scribble);

        Constants.getInstance().uids = new ArrayList<>();

    }

    /**
     * Reads from the preferences named by editSpName; missing keys give background and button
     * index 0 and the text_button_color resource.
     */
    private void sharedPrefReadCustomize() {

        sharedPrefCustomize = getSharedPreferences(getString(R.string.editSpName), Context.MODE_PRIVATE);

        bgNum = sharedPrefCustomize.getInt("BG_App", 0);
        bgBtnNum = sharedPrefCustomize.getInt("Btn_bg_App", 0);
        textColor = sharedPrefCustomize.getInt("Btn_Text_Color", ContextCompat.getColor(this, R.color.text_button_color));
    }

    /**
     * Schedules a one-shot broadcast to AlarmReceiver durationInMilliseconds after the current
     * wall-clock time, waking the device. idNotification is both the PendingIntent request code
     * and an extra, so each id has one alarm. A repeat call with the same id gets the same
     * PendingIntent with its extras replaced (FLAG_UPDATE_CURRENT), and AlarmManager replaces an
     * alarm set with an equal PendingIntent.
     */
    public static void sendNotification(String message, long durationInMilliseconds, int idNotification, boolean isCancel) {
        Uri data = Uri.parse(appContext.getString(R.string.rateLink));
        // Action, data URI and component all take part in PendingIntent matching, so they must
        // stay the same for later calls to reach the same alarm.
        Intent notifyIntent = new Intent("notification", data, appContext, AlarmReceiver.class);
        notifyIntent.putExtra("app_name", appContext.getString(R.string.app_name));
        notifyIntent.putExtra("alarm_message", message);
        notifyIntent.putExtra("idNotification", idNotification);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, idNotification, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // isCancel first removes any pending alarm for this id; a new alarm is still set below.
        if (isCancel && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (alarmManager != null) {
            // Chooses the API by level: below KitKat set is exact, KitKat to L use setExact, and
            // from M setExactAndAllowWhileIdle also fires in Doze. Example: 60000 ms fires one
            // minute after now.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + durationInMilliseconds, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + durationInMilliseconds, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + durationInMilliseconds, pendingIntent);
            }
        }


    }


    /**
     * Builds the Room database named database_name on appContext, so both statics must be set
     * first. The migration lets a version 1 file upgrade rather than fail to open.
     */
    public static void openDatabase() {

        appDatabase =
                Room.databaseBuilder(appContext, AppDatabase.class, database_name)
                        .addMigrations(MIGRATION_1_2)
                        .allowMainThreadQueries()
                        .build();

    }


    /**
     * For each asset kind, decides which new indices join the forUnlock set. It then stores the
     * set and each kind's current list size as that kind's count, so the next launch examines only
     * indices added since. All keys come from string resources within the lockSpName preferences.
     */
    void setUnlockables() {
        SharedPreferences lockPref = appContext.getSharedPreferences(getString(R.string.lockSpName), Context.MODE_PRIVATE);
        // Copies the stored set because a set returned by SharedPreferences must not be modified
        // in place.
        Set<String> forUnlock = new HashSet<>(lockPref.getStringSet(getString(R.string.forUnlock), new HashSet<String>()));
        int bgForUnlockCount = lockPref.getInt(getString(R.string.bgForUnlockCount), 0);
        int cardForUnlockCount = lockPref.getInt(getString(R.string.cardForUnlockCount), 0);
        int stickerForUnlockCount = lockPref.getInt(getString(R.string.stickerForUnlockCount), 0);
        int frameForUnlockCount = lockPref.getInt(getString(R.string.frameForUnlockCount), 0);
        int specialCardForUnlockCount = lockPref.getInt(getString(R.string.specialCardForUnlockCount), 0);
        int buttonBgForUnlockCount = lockPref.getInt(getString(R.string.buttonBgForUnlockCount), 0);
        int bulletsForUnlockCount = lockPref.getInt(getString(R.string.bulletsForUnlockCount), 0);
        int scribbleForUnlockCount = lockPref.getInt(getString(R.string.scribbleForUnlockCount), 0);

        // Asset names listed in the instantUnlock array are kept out of forUnlock.
        String[] exceptions = appContext.getResources().getStringArray(R.array.instantUnlock);
        ArrayList<String> exceptionslist = new ArrayList<>();
        for (String exception : exceptions) {
            exceptionslist.add(exception);
        }
        // On a first run, indices 0 through this value inclusive take the first branch in
        // setUnlockedItems.
        int numberOfStartUnlock = 5;


        SharedPreferences.Editor editor = lockPref.edit();
        setUnlockedItems(bgForUnlockCount, numberOfStartUnlock, editor, exceptionslist, forUnlock, Constants.getInstance().bgApp.size(), getString(R.string.prefix_bg));
        setUnlockedItems(cardForUnlockCount, numberOfStartUnlock, editor, exceptionslist, forUnlock, Constants.getInstance().normalCard.size(), getString(R.string.prefix_card));
        setUnlockedItems(stickerForUnlockCount, numberOfStartUnlock, editor, exceptionslist, forUnlock, Constants.getInstance().stickers.size(), getString(R.string.prefix_sticker));
        setUnlockedItems(frameForUnlockCount, numberOfStartUnlock, editor, exceptionslist, forUnlock, Constants.getInstance().frames.size(), getString(R.string.prefix_frame));
        setUnlockedItems(specialCardForUnlockCount, numberOfStartUnlock, editor, exceptionslist, forUnlock, Constants.getInstance().specialCard.size(), getString(R.string.prefix_special_card));
        setUnlockedItems(buttonBgForUnlockCount, numberOfStartUnlock, editor, exceptionslist, forUnlock, Constants.getInstance().bgBtn.size(), getString(R.string.prefix_btn));
        setUnlockedItems(bulletsForUnlockCount, numberOfStartUnlock, editor, exceptionslist, forUnlock, Constants.getInstance().bullets.size(), getString(R.string.prefix_bullet));
        setUnlockedItems(scribbleForUnlockCount, numberOfStartUnlock, editor, exceptionslist, forUnlock, Constants.getInstance().scribble.size(), getString(R.string.prefix_scribble));


        // Saved in the same editor as the new counts below and applied asynchronously.
        editor.putStringSet(getString(R.string.forUnlock), forUnlock);


        editor.putInt(getString(R.string.bgForUnlockCount), Constants.getInstance().bgApp.size());
        editor.putInt(getString(R.string.cardForUnlockCount), Constants.getInstance().normalCard.size());
        editor.putInt(getString(R.string.specialCardForUnlockCount), Constants.getInstance().specialCard.size());
        editor.putInt(getString(R.string.frameForUnlockCount), Constants.getInstance().frames.size());
        editor.putInt(getString(R.string.buttonBgForUnlockCount), Constants.getInstance().bgBtn.size());
        editor.putInt(getString(R.string.stickerForUnlockCount), Constants.getInstance().stickers.size());
        editor.putInt(getString(R.string.bulletsForUnlockCount), Constants.getInstance().bullets.size());
        editor.putInt(getString(R.string.scribbleForUnlockCount), Constants.getInstance().scribble.size());

        editor.apply();
    }

    /**
     * Walks only the indices from the stored count up to the current size, testing each name
     * prefix+index. On a first run (stored count 0), an index up to numberOfStartUnlock is written
     * false. Otherwise a name in exceptions is written false and gets a "_present" true flag, and
     * any other name is added to forUnlock. Example: first run with size 10 gives indices 0–5
     * false and adds 6–9 unless listed. A later run with stored 10 and size 12 examines only 10
     * and 11.
     */
    private void setUnlockedItems(int forUnlockCount, int numberOfStartUnlock, SharedPreferences.Editor editor, ArrayList<String> exceptions,
                                  Set<String> forUnlock, int size, String prefixName) {
        for (int f = forUnlockCount; f < size; f++) {
            // forUnlockCount == 0 limits this branch to a first run.
            if (f <= numberOfStartUnlock && forUnlockCount == 0) {
                editor.putBoolean(prefixName + f, false);
            } else if (!exceptions.isEmpty() && exceptions.contains(prefixName + f)) {
                editor.putBoolean(prefixName + f, false);
                editor.putBoolean(prefixName + f + "_present", true);

            } else
                forUnlock.add(prefixName + f);

        }
    }

    /**
     * Frees Glide's memory cache when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideApp.get(this).clearMemory();
    }

    /**
     * Passes the trim level to Glide so it shrinks its caches to match.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideApp.get(this).trimMemory(level);

    }

    /**
     * Ends the process when resources are unavailable, before onCreate's later getString calls
     * would use them.
     */
    private void checkAppReplacingState() {
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());

        }
    }
}
