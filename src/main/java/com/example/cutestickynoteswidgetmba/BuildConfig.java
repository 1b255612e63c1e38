package com.example.cutestickynoteswidgetmba;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.mi.cute.sticky.notes.widget.vx";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "commicutestickynoteswidgetvx";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "2.5.9";
}
