package com.example.cutestickynoteswidgetmba.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RemoteViews;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;

/**
 * Implementation of App Widget functionality.
 */
public class ToDoWidgetProvider extends AppWidgetProvider {
    public static final String EXTRA_ITEM = "com.example.notesapp.EXTRA_ITEM";

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);

        boolean isNotePicked = sharedPreferences.getBoolean(String.valueOf(appWidgetId), false);
        int pickedNote = sharedPreferences.getInt("toDoPicked", -1);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.to_do_widget_provider);
        String path;
        int idNote;

        Intent intent = new Intent(context, WidgetService.class);

        if (pickedNote > -1) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (isNotePicked) {
                path = sharedPreferences.getString(appWidgetId + "_PathToDo", "");
                idNote = sharedPreferences.getInt(appWidgetId + "_IDNoteToDo", -1);
            } else {
                path = sharedPreferences.getString("ToDoPath", "");
                idNote = sharedPreferences.getInt("ToDoID", -1);
                // The note id is stored under the widget's "_IDNoteToDo" key, so widget 17 uses
                // key "17_IDNoteToDo". updateOnScreenWidget reads it back, and onDeleted removes it.
                editor.putInt(appWidgetId + "_IDNoteToDo", idNote);
            }

            // Set up the intent that starts the WidgetService, which will
            // provide the views for this collection.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.setData(Uri.fromParts("content", String.valueOf(appWidgetId), null));
            views.setRemoteAdapter(R.id.listView, intent);

            // This template's data is the service intent's URI, which contains the widget id. That
            // keeps each widget's PendingIntent separate, together with the widget id as the
            // request code.
            Intent clickIntentTemplate = new Intent(context, To_DoListActivity.class);
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            clickIntentTemplate.putExtra("ToDoId", idNote);
            clickIntentTemplate.putExtra("mode", false);
            clickIntentTemplate.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            clickIntentTemplate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(context, appWidgetId, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.listView, clickPendingIntentTemplate);
            // Maps a note id to the widgets showing it, as ids joined by ";", for example "12;17",
            // under the key "12_WidgetsToDo" for note 12, apart from the widget ids' own keys.
            String savedId = sharedPreferences.getString(idNote + "_WidgetsToDo", "");

            // apply is only called inside this branch. With an empty path, the write of the
            // widget's note id is dropped and the widget is not updated.
            if (!path.equalsIgnoreCase("")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap myBitmap = BitmapFactory.decodeFile(path, options);
                views.setImageViewBitmap(R.id.backgroundNotes, myBitmap);

                // Request code 0 is shared by all widgets, so the per-widget data URI is what
                // keeps these PendingIntents apart.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntentTemplate, 0);
                views.setOnClickPendingIntent(R.id.backgroundNotes, pendingIntent);

                // A widget already in the list is not added again.
                if (savedId.equalsIgnoreCase("")) {
                    editor.putString(idNote + "_WidgetsToDo", String.valueOf(appWidgetId));
                } else if (!(";" + savedId + ";").contains(";" + appWidgetId + ";")) {
                    editor.putString(idNote + "_WidgetsToDo", savedId + ";" + String.valueOf(appWidgetId));
                }

                editor.putBoolean(String.valueOf(appWidgetId), true);

                editor.putString(String.valueOf(appWidgetId) + "_PathToDo", path);
                editor.putInt(String.valueOf(appWidgetId) + "_IDNoteToDo", idNote);

                editor.putBoolean("updateThisWidgetToDo", false);
                editor.apply();

                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);
        // "updateThisWidget" decides whether every widget in this batch is refreshed in place or
        // bound again. It is reset only after the loop, so all widgets in the batch take the same
        // path.
        boolean updateThisWidget = sharedPreferences.getBoolean("updateThisWidget", false);

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            if (updateThisWidget) {
                updateOnScreenWidget(context, appWidgetManager, appWidgetId);
            } else {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The refresh path is cleared, so a later refresh without a new path leaves the
        // backgrounds unchanged.
        editor.putString("ToDONotesPathUpdate", "");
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

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }


    static void updateOnScreenWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.to_do_widget_provider);
        SharedPreferences sharedDefaults = context.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);

        // This intent only supplies the data URI for the click template. It must match the one
        // built in updateAppWidget, so its PendingIntent is the same one.
        Intent intent = new Intent(context, WidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.fromParts("content", String.valueOf(appWidgetId), null));

        // Notifying the list causes the factory's onDataSetChanged to run and pick up any flagged
        // "Update" data. Only partial updates are pushed here, so the list's adapter and the
        // background set when the widget was bound stay.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listView);

        Intent clickIntentTemplate = new Intent(context, To_DoListActivity.class);
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Reads the note id saved under the widget's "_IDNoteToDo" key; -1 if none was saved.
        clickIntentTemplate.putExtra("ToDoId", sharedDefaults.getInt(appWidgetId + "_IDNoteToDo", -1));
        clickIntentTemplate.putExtra("mode", false);
        clickIntentTemplate.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        clickIntentTemplate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent clickPendingIntentTemplate = PendingIntent.getActivity(context, appWidgetId, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.listView, clickPendingIntentTemplate);

        String path = sharedDefaults.getString("ToDONotesPathUpdate", "");

        // The background and its click are only replaced when a refresh path was stored.
        if (!path.equalsIgnoreCase("")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap myBitmap = BitmapFactory.decodeFile(path, options);
            views.setImageViewBitmap(R.id.backgroundNotes, myBitmap);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntentTemplate, 0);
            views.setOnClickPendingIntent(R.id.backgroundNotes, pendingIntent);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_DATA_TO_DO", Context.MODE_PRIVATE);

        for (int appWidgetId : appWidgetIds) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only the picked flag and the note id are removed. The saved path and the
            // note-to-widget list stay in the file.
            editor.remove(String.valueOf(appWidgetId));
            editor.remove(appWidgetId + "_IDNoteToDo");
            editor.apply();
        }
    }
}
