package com.example.cutestickynoteswidgetmba.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;

import java.util.ArrayList;

public class RisticViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Holds the one style read from preferences (color, size, gravity, bold flag, font); getViewAt
     * applies it to every row.
     */
    private CustomText contentText;
    /**
     * Rows in preference index order. onDataSetChanged replaces the whole list rather than editing
     * it.
     */
    private ArrayList<TodoNotes> toDoNotesList;

    private SharedPreferences sharedPreferences;
    private Context mContext;

    RisticViewsFactory(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        toDoNotesList = new ArrayList<>();
        sharedPreferences = mContext.getSharedPreferences(mContext.getString(R.string.todoSpName), Context.MODE_PRIVATE);
        contentText = new CustomText();
        // This is the number of stored tasks. With 0 or no key nothing else is read, so the list
        // stays empty and contentText keeps the values of a new CustomText.
        int toDoSize = sharedPreferences.getInt("todoSize", 0);

        toDoNotesList = new ArrayList<>();
        if (toDoSize > 0) {
            // These defaults match the ones in onDataSetChanged: black text, size 10, start-bottom
            // gravity, not bold, font 0.
            contentText.setTextColor(sharedPreferences.getInt("ToDoTextColor", Color.BLACK));
            contentText.setTextSize(sharedPreferences.getFloat("ToDoTextSize", 10));
            contentText.setGravity(sharedPreferences.getInt("ToDoTextGravity", Gravity.START | Gravity.BOTTOM));
            contentText.setIsBold(sharedPreferences.getBoolean("ToDoTextStyle", false));
            contentText.setFont(sharedPreferences.getInt("ToDoTextFont", 0));

            // Task i is read from keys ending in i. For i = 2 these are "isFinished_2",
            // "bulletPicked_2" and "taskText_2". A missing key gives false, 0 or an empty text.
            for (int i = 0; i < toDoSize; i++) {
                TodoNotes todoNotes = new TodoNotes();

                todoNotes.setFinished(sharedPreferences.getBoolean("isFinished_" + i, false));
                todoNotes.setFocus(sharedPreferences.getBoolean("shouldBeFocused_" + i, false));
                todoNotes.setBulletPicked(sharedPreferences.getInt("bulletPicked_" + i, 0));
                todoNotes.setScribblePicked(sharedPreferences.getInt("scribblePicked_" + i, 0));

                contentText.setText(sharedPreferences.getString("taskText_" + i, ""));
                todoNotes.setTitle(contentText);

                toDoNotesList.add(todoNotes);
            }
        }
    }

    @Override
    public void onDestroy() {
        toDoNotesList.clear();
    }


    @Override
    public int getCount() {
        return toDoNotesList.size();
    }

    @Override
    public RemoteViews getViewAt(int i) {
        try {
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.todo_no_edit_item);
            // The spans run from 0 to the text's length, so the weight and the color cover every
            // character. An empty text gets zero-length spans.
            SpannableString completeText = new SpannableString(toDoNotesList.get(i).getTitle().getText());
            int length = toDoNotesList.get(i).getTitle().getText().length();
            if (contentText.getIsBold()) {
                completeText.setSpan(new StyleSpan(Typeface.BOLD), 0, length, 0);
            } else {
                completeText.setSpan(new StyleSpan(Typeface.NORMAL), 0, length, 0);
            }
            completeText.setSpan(new ForegroundColorSpan(contentText.getTextColor()), 0, length, 0);

            // Only three gravity values have a case, one for each text view in the layout. The
            // chosen view is shown and the other two are hidden. Any other stored gravity matches
            // no case, so no view gets the text or the size.
            switch (contentText.getGravity()) {
                case Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM:
                    remoteViews.setViewVisibility(R.id.todoTextEnd, View.GONE);
                    remoteViews.setViewVisibility(R.id.todoTextStart, View.GONE);
                    remoteViews.setViewVisibility(R.id.todoTextCenter, View.VISIBLE);
                    remoteViews.setTextViewTextSize(R.id.todoTextCenter, TypedValue.COMPLEX_UNIT_SP, contentText.getTextSize());
                    remoteViews.setTextViewText(R.id.todoTextCenter, completeText);

                    break;
                case Gravity.START | Gravity.BOTTOM:
                    remoteViews.setViewVisibility(R.id.todoTextEnd, View.GONE);
                    remoteViews.setViewVisibility(R.id.todoTextCenter, View.GONE);
                    remoteViews.setViewVisibility(R.id.todoTextStart, View.VISIBLE);
                    remoteViews.setTextViewTextSize(R.id.todoTextStart, TypedValue.COMPLEX_UNIT_SP, contentText.getTextSize());
                    remoteViews.setTextViewText(R.id.todoTextStart, completeText);

                    break;
                case Gravity.END | Gravity.BOTTOM:
                    remoteViews.setViewVisibility(R.id.todoTextStart, View.GONE);
                    remoteViews.setViewVisibility(R.id.todoTextCenter, View.GONE);
                    remoteViews.setViewVisibility(R.id.todoTextEnd, View.VISIBLE);
                    remoteViews.setTextViewTextSize(R.id.todoTextEnd, TypedValue.COMPLEX_UNIT_SP, contentText.getTextSize());
                    remoteViews.setTextViewText(R.id.todoTextEnd, completeText);

                    break;
            }

            // The drawable is found by name: the prefix string followed by the bullet index, so
            // index 3 looks up the prefix plus "3". getIdentifier gives 0 when no drawable has
            // that name.
            remoteViews.setImageViewResource(R.id.bulletImg, mContext.getResources().getIdentifier(mContext.getResources().
                    getString(R.string.prefix_bullet) + toDoNotesList.get(i).getBulletPicked(), "drawable", mContext.getPackageName()));

            // The scribble is shown only for finished tasks and is chosen by name in the same way
            // as the bullet. Unfinished rows set it to GONE.
            if (toDoNotesList.get(i).isFinished()) {
                remoteViews.setViewVisibility(R.id.scribbleImg, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.scribbleImg, mContext.getResources().
                        getIdentifier(mContext.getResources().getString(R.string.prefix_scribble) + toDoNotesList.get(i).getScribblePicked(), "drawable", mContext.getPackageName()));
            } else {
                remoteViews.setViewVisibility(R.id.scribbleImg, View.GONE);
            }

            Bundle bundle = new Bundle();
            bundle.putInt(ApplicationClass.EXTRA_ITEM, i);

            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(bundle);
            remoteViews.setOnClickFillInIntent(R.id.todoRelativeHolder, fillInIntent);
            return remoteViews;
        } catch (RuntimeException e) {
            return new RemoteViews(mContext.getPackageName(), R.layout.todo_no_edit_item);
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as its id, and hasStableIds reports these ids as stable.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // The list changes only while the flag is true. Size 0 empties it, a positive size
        // rebuilds it, and a negative size keeps the current rows.
        int toDoSize = sharedPreferences.getInt("todoSizeUpdate", 0);
        boolean isUpdated = sharedPreferences.getBoolean("todoUpdateSet", false);
        if (isUpdated && toDoSize == 0) {
            toDoNotesList = new ArrayList<>();
        }

        if (isUpdated && toDoSize > 0) {
            toDoNotesList = new ArrayList<>();
            contentText.setTextColor(sharedPreferences.getInt("ToDoTextColorUpdate", Color.BLACK));
            contentText.setTextSize(sharedPreferences.getFloat("ToDoTextSizeUpdate", 10));
            contentText.setGravity(sharedPreferences.getInt("ToDoTextGravityUpdate", Gravity.START | Gravity.BOTTOM));
            contentText.setIsBold(sharedPreferences.getBoolean("ToDoTextStyleUpdate", false));
            contentText.setFont(sharedPreferences.getInt("ToDoTextFontUpdate", 0));

            // This uses the same key scheme as onCreate with "_Update" before the index, for
            // example "taskText_Update2" for i = 2.
            for (int i = 0; i < toDoSize; i++) {
                TodoNotes todoNotes = new TodoNotes();
                todoNotes.setFinished(sharedPreferences.getBoolean("isFinished_Update" + i, false));
                todoNotes.setFocus(sharedPreferences.getBoolean("shouldBeFocused_Update" + i, false));
                todoNotes.setBulletPicked(sharedPreferences.getInt("bulletPicked_Update" + i, 0));
                todoNotes.setScribblePicked(sharedPreferences.getInt("scribblePicked_Update" + i, 0));

                contentText.setText(sharedPreferences.getString("taskText_Update" + i, ""));
                todoNotes.setTitle(contentText);

                toDoNotesList.add(todoNotes);
            }
        }

        // Clearing the flag makes later notifications that bring no new staged data keep the
        // current list instead of reading the same keys again.
        if (isUpdated) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("todoUpdateSet", false);
            editor.apply();
        }
    }
}
