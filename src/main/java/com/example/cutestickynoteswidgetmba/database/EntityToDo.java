package com.example.cutestickynoteswidgetmba.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;

/**
 * A saved to-do note, the table ApplicationClass.MIGRATION_1_2 creates. The values are the JSON
 * strings To_DoListActivity writes, as in EntityNotes, plus tasks: one JSON object per task, or a
 * single {"todoSet":"notSet"} entry when there are none.
 */
@Entity(tableName = "ToDoNotes")
public class EntityToDo {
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
    private ArrayList<String> tasks;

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

    public ArrayList<String> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<String> tasks) {
        this.tasks = tasks;
    }
}
