package com.example.cutestickynoteswidgetmba.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

/**
 * A saved normal note. Except for the ids, every value is a JSON string written and read by
 * NormalDesignActivity: title and content hold text and style, bitmapPath the background, card and
 * drawing paths, stickers one JSON object per sticker, and alarm the picked date ("Day" 666 when
 * none). frameName is the frame drawable name or "notSet".
 */
@Entity(tableName = "NormalNotes")
public class EntityNotes {
    /**
     * Row key, given by Room on insert. update and delete find the row by it.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;
    /**
     * The note's own id, random and chosen by the app. Widgets and findByID use it.
     */
    @ColumnInfo(name = "ID")
    private int id;
    private String title;
    private String content;
    private String bitmapPath;
    private String frameName;
    private ArrayList<String> stickers;
    private String alarm;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public String getFrameName() {
        return frameName;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public ArrayList<String> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<String> stickers) {
        this.stickers = stickers;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }
}
