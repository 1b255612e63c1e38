package com.example.cutestickynoteswidgetmba.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The notes database, opened by ApplicationClass.openDatabase. Version 1 held only the normal
 * notes; version 2 adds the to-do notes through ApplicationClass.MIGRATION_1_2.
 */
@Database(entities = {EntityNotes.class, EntityToDo.class}, version = 2, exportSchema = false)
@TypeConverters(AppDatabase.Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    public abstract EntityNotesDAO entityNotesDAO();

    public abstract EntityToDoDAO entityToDoDAO();

    /**
     * Stores a list of strings (the sticker and task JSON strings) in one TEXT column as a JSON
     * array, for example ["a","b"].
     */
    public static class Converters {

        @TypeConverter
        public static String fromList(ArrayList<String> list) {
            return list == null ? null : new JSONArray(list).toString();
        }

        /**
         * A value that is not a JSON array reads as null, which the screens treat like a damaged
         * note.
         */
        @TypeConverter
        public static ArrayList<String> toList(String value) {
            if (value == null) {
                return null;
            }
            ArrayList<String> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                return null;
            }
            return list;
        }
    }
}
