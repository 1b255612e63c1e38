/*
 * Shows a note image, decoded from a file path kept in the "APP_DATA" preferences, on each
 * home-screen widget and opens the note when tapped. onUpdate checks "updateThisWidget" once. If
 * it is set, updateOnScreenWidget redraws each widget from the shared "NormalNotesPathUpdate"
 * path. Otherwise updateAppWidget draws each widget from its own saved path, or binds a new widget
 * to the pending "NormalNotesPath" and "NormalNotesID". Bound widgets keep their keys "<id>",
 * "<id>_Path" and "<id>_IDNote", and each note keeps a "<id>_Widgets" list; onDeleted removes part
 * of these.
 */
package com.example.cutestickynoteswidgetmba.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.normalNotes.NormalDesignActivity;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Nothing happens unless "notePicked" is above -1 and the path is not empty. When the path is
     * empty nothing is written either, because apply runs only inside the path branch.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // The flag is stored under the bare widget id, such as key "5". True means the widget was
        // bound before and its own keys hold the path and the note id.
        boolean isNotePicked = sharedPreferences.getBoolean(String.valueOf(appWidgetId), false);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.normal_designed_note);
        String path;
        int idNote;

        int pickedNote = sharedPreferences.getInt("notePicked", -1);

        if (pickedNote > -1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (isNotePicked) {
                path = sharedPreferences.getString(appWidgetId + "_Path", "");
                idNote = sharedPreferences.getInt(appWidgetId + "_IDNote", -1);
            } else {
                path = sharedPreferences.getString("NormalNotesPath", "");
                idNote = sharedPreferences.getInt("NormalNotesID", -1);
                // The note id is stored under the widget's "_IDNote" key, so widget 5 uses
                // "5_IDNote". updateOnScreenWidget and onDeleted use the same key.
                editor.putInt(appWidgetId + "_IDNote", idNote);
            }

            // Maps a note id to the widgets showing it, as ids joined by ";", for example "3;5",
            // under the key "3_Widgets" for note 3, apart from the widget ids' own keys.
            String savedId = sharedPreferences.getString(idNote + "_Widgets", "");

            if (!path.equalsIgnoreCase("")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap myBitmap = BitmapFactory.decodeFile(path, options);
                views.setImageViewBitmap(R.id.bitmapBg, myBitmap);

                Intent intent = new Intent(context, NormalDesignActivity.class);
                intent.putExtra("NoteClickId", idNote);
                intent.putExtra("mode", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Using the widget id as the request code gives each widget its own PendingIntent,
                // so FLAG_UPDATE_CURRENT for one widget does not replace another widget's
                // NoteClickId.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.bitmapBg, pendingIntent);

                // A widget already in the list is not added again.
                if (savedId.equalsIgnoreCase("")) {
                    editor.putString(idNote + "_Widgets", String.valueOf(appWidgetId));
                } else if (!(";" + savedId + ";").contains(";" + appWidgetId + ";")) {
                    // Wrapping both sides in ";" makes the check match whole ids. With "3;15"
                    // saved, widget 5 looks for ";5;" in ";3;15;", finds none, and is appended to
                    // give "3;15;5". A plain search for "5" would have matched 15.
                    editor.putString(idNote + "_Widgets", savedId + ";" + String.valueOf(appWidgetId));
                }

                // After this the widget takes the first branch on later updates, so it keeps this
                // note even when "NormalNotesPath" changes.
                editor.putBoolean(String.valueOf(appWidgetId), true);

                editor.putString(appWidgetId + "_Path", path);
                editor.putInt(appWidgetId + "_IDNote", idNote);

                editor.putBoolean("updateThisWidget", false);
                editor.apply();

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // The flag is read once before the loop, so every widget id in this call takes the same
        // route.
        boolean updateThisWidget = sharedPreferences.getBoolean("updateThisWidget", false);

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            if (updateThisWidget) {
                updateOnScreenWidget(context, appWidgetManager, appWidgetId);
            } else {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }

        // These resets run after all widgets are done. Emptying the update path and clearing the
        // flag send the next onUpdate back to each widget's saved keys.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NormalNotesPathUpdate", "");
        editor.putBoolean("updateThisWidget", false);
        editor.putBoolean("firstUse", true);
        editor.apply();

    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Every widget in the onUpdate call gets the image from the same shared path. The tap opens
     * the note id saved under "<id>_IDNote", or -1 if the widget has none. An empty path leaves
     * the widget as it was.
     */
    static void updateOnScreenWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.normal_designed_note);
        SharedPreferences sharedDefaults = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);

        String path = sharedDefaults.getString("NormalNotesPathUpdate", "");

        if (!path.equalsIgnoreCase("")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap myBitmap = BitmapFactory.decodeFile(path, options);
            views.setImageViewBitmap(R.id.bitmapBg, myBitmap);

            Intent intent = new Intent(context, NormalDesignActivity.class);
            intent.putExtra("NoteClickId", sharedDefaults.getInt(appWidgetId + "_IDNote", -1));
            intent.putExtra("mode", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.bitmapBg, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);

        for (int appWidgetId : appWidgetIds) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only the picked flag and the note id are removed. The saved path and the
            // note-to-widget list stay.
            editor.remove(String.valueOf(appWidgetId));
            // Without the picked flag, a later update for this id reads false and binds it as a
            // new widget.
            editor.remove(appWidgetId + "_IDNote");
            editor.apply();
        }
    }
}
