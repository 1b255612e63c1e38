package com.example.cutestickynoteswidgetmba.helpers;

import android.content.Context;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Shared lists of drawable ids for every item kind, filled once by ApplicationClass, plus the
 * number of fonts and the running MainActivity.
 */
public class Constants {
    private static Constants instance;

    public ArrayList<Integer> bgApp;
    public ArrayList<Integer> normalCard;
    public ArrayList<Integer> stickers;
    public ArrayList<Integer> frames;
    public ArrayList<Integer> specialCard;
    public ArrayList<Integer> bgBtn;
    public ArrayList<Integer> bullets;
    public ArrayList<Integer> scribble;
    public ArrayList<Integer> uids;
    /**
     * Number of files under assets/font.
     */
    public int fonts;
    public MainActivity mainActivity;

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Adds the ids of the drawables named exactly prefix plus a number, in number order, so index
     * n holds prefix + n when the numbers run from 0 without gaps. For prefix "bg", "bg2" comes
     * before "bg10", and "bg_x" or "bgbtn3" are skipped.
     */
    public void listRaw(String prefix, Context context, ArrayList<Integer> list) {
        TreeMap<Integer, Integer> byNumber = new TreeMap<>();
        for (Field field : R.drawable.class.getFields()) {
            String name = field.getName();
            if (name.startsWith(prefix) && name.substring(prefix.length()).matches("\\d+")) {
                try {
                    byNumber.put(Integer.parseInt(name.substring(prefix.length())), field.getInt(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        for (Map.Entry<Integer, Integer> entry : byNumber.entrySet()) {
            list.add(entry.getValue());
        }
    }
}
