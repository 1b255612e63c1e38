/*
 * Lets the user pick a date and time for a note's reminder, refuses picks in the past, and returns
 * the picked fields and a day offset in milliseconds to the screen that started it. Taps on back,
 * save and delete only record which button was hit and start a shared click animation. The
 * animation's end listener then runs the action, so these three actions wait for the animation.
 * Saving turns the picked date into whole days through the month and year helpers, which read the
 * current and picked fields directly, and then adds the time of day. Deleting writes a flag into
 * the notification preferences under the generated id for the note's type. Leaving may first show
 * an interstitial ad, and then the screen closes when the ad does.
 */
package com.example.cutestickynoteswidgetmba.normalNotes;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own listener for button clicks, the date dialog and ad events, so one onClick
 * switches on view ids and onDateSet serves every date dialog the screen opens.
 */
public class AlarmActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, WebelinxAdManager.AdManagerListener {

    //check userCliced button
    int idBtnClick = -1;
    /**
     * True only after onDateSet accepts a date; when it is false, AlarmSet falls back to today.
     */
    boolean dateIsSet = false;
    /**
     * True only after onTimeSet accepts a time; AlarmSet refuses to save while it is false.
     */
    boolean timeIsSet = false;
    /**
     * The current date fields hold today as read from the Calendar captured in onCreate, with
     * months 1..12, not from a live clock.
     */
    int currentDay = -1;
    int currentMonth = -1;
    int currentYear = -1;
    /**
     * Picked date fields, with months 1..12; a refused date resets them to the current ones.
     */
    int pickedDay = -1;
    int pickedMonth = -1;
    int pickedYear = -1;
    /**
     * Hour and minute from the onCreate Calendar; they are the time dialog's starting values and
     * what the time text falls back to.
     */
    int currentHour;
    int currentMinute;
    /**
     * Set on every time pick, even a refused one, and 0 before any pick; timeIsSet tells which
     * case applies.
     */
    int pickedHour;
    int pickedMinute;
    /**
     * The starting intent, reused as the result intent, so the extras the caller put in travel
     * back with the picked values.
     */
    Intent mIntent;
    /**
     * Starts from the AlarmIsSet extra and decides both the starting layout and which extras
     * onBackPressed returns.
     */
    boolean isAlarmSet = false;
    //set when this screen saves an alarm
    boolean alarmSaved = false;
    /**
     * Milliseconds from now until the reminder, filled in by AlarmSet.
     */
    long timeLeftToNotification;
    //shared preferences
    private SharedPreferences sharedpreferences;
    //editor
    private SharedPreferences.Editor editor;
    /**
     * Captured once in onCreate; the date and time checks compare against this moment, while
     * AlarmSet reads a fresh Calendar for the time of day.
     */
    Calendar calendar;
    /**
     * Indexed by month − 1 for months 1..12. February is fixed at 28 days; each February 29 on the
     * way to the picked date is added on its own.
     */
    int[] arrayMonthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Days to the picked date, already multiplied by 86,400,000, so it holds milliseconds and is
     * returned to the caller as numDays.
     */
    long numDays;
    /**
     * Note kind from the typeNotes extra, default 1; the values 1 and 2 choose which generated id
     * a delete marks.
     */
    int typeNote;

    //Elements
    ImageView btnBack, btnSave, btnDelete;
    ImageView bgImage, bg_TimeBtn, bg_DateBtn, bg_AlarmReminder;
    TextView saveTextView, timeTextView, dateTextView, deleteTextView;
    /**
     * The reminder holder shows when no alarm exists; the date and time holders replace it once
     * the user taps it or an alarm is already set.
     */
    ConstraintLayout alarmReminderConstraint, alarmTimeConstraint, alarmDateConstraint;

    //Animation
    Animation btnClickAnim;

    //DatePickerDialog
    DatePickerDialog datePickerDialog;
    //ADS
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout can't be inflated, even on low memory, the screen tells the user and
        // closes, returning before any view lookup.
        try {
            setContentView(R.layout.activity_alarm);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

/////////////////////////////////////////////////////////////////////////
        setBG();
        setBtnBG();
        updateTextColor();
/////////////////////////////////////////////////////////////////////////
        //Shared preferences
        sharedpreferences = getSharedPreferences(getString(R.string.notificationSpName), MODE_PRIVATE);
        //create intent
        mIntent = new Intent();
        //get Extras
        mIntent = getIntent();
        // The flag must be read before checkIfAlarmSet, since that call picks the starting layout
        // from it.
        isAlarmSet = mIntent.getBooleanExtra("AlarmIsSet", false);
        //get typenote
        typeNote = mIntent.getIntExtra("typeNotes", 1);
        //initialization
        initLayout();
        //initListeners
        initListeners();
        //check if alarm is set
        checkIfAlarmSet();

        //animation
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // idBtnClick holds the last tapped button: 1 back, 2 save, 3 delete.
                switch (idBtnClick) {
                    case 1:
                        // Clearing the flag makes onBackPressed return AlarmIsSet false with
                        // RESULT_OK, while the system back key keeps the flag the screen opened
                        // with.
                        isAlarmSet = false;
                        onBackPressed();
                        break;

                    case 2:
                        // AlarmSet fails only when no valid time was picked; it shows its own
                        // warning, so a second error toast follows it.
                        if (AlarmSet()) {
                            // Setting alarmSaved as well makes onBackPressed return RESULT_OK with
                            // the picked fields.
                            isAlarmSet = alarmSaved = true;
                            onBackPressed();
                        } else
                            Toast.makeText(AlarmActivity.this, getResources().getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        // Marks the note's generated id true in the notification preferences; a
                        // typeNote other than 1 or 2 writes nothing but still applies the empty
                        // edit.
                        editor = sharedpreferences.edit();
                        switch (typeNote) {
                            case 1:
                                editor.putBoolean(String.valueOf(NormalDesignActivity.GENERATED_ID), true);
                                break;

                            case 2:
                                editor.putBoolean(String.valueOf(To_DoListActivity.GENERATED_ID), true);
                                break;
                        }
                        editor.apply();
                        // The screen stays open and falls back to the add-reminder layout.
                        isAlarmSet = false;
                        checkIfAlarmSet();
                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        /********************/
        calendar = Calendar.getInstance();
        //set calendar title
        currentDay = pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, hence the +1 to keep these fields in 1..12.
        currentMonth = pickedMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = pickedYear = calendar.get(Calendar.YEAR);

        // %02d only pads values under 10, so the year prints in full.
        String title = String.format(Locale.ENGLISH, "%02d/%02d/%02d", currentDay, currentMonth,
                currentYear);
        dateTextView.setText(title);


        //set clock title
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);


        title = String.format(Locale.ENGLISH, "%02d:%02d", currentHour, currentMinute);
        timeTextView.setText(title);
        /********************/
        //Initialize DatePicker Dialog
        findViewById(R.id.datePickerHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens at the last accepted date when there is one, else at today; the dialog
                // takes a 0-based month, hence the −1.
                if (currentYear == -1) {
                    datePickerDialog = new DatePickerDialog(AlarmActivity.this, AlarmActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else if (!dateIsSet) {
                    datePickerDialog = new DatePickerDialog(AlarmActivity.this, AlarmActivity.this, currentYear, currentMonth - 1, currentDay);
                } else
                    datePickerDialog = new DatePickerDialog(AlarmActivity.this, AlarmActivity.this, pickedYear, pickedMonth - 1, pickedDay);

                datePickerDialog.show();
            }
        });

        //Initialize TimePicker Dialog
        findViewById(R.id.timePickerHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                TimePickerDialog timePickerDialog = new TimePickerDialog(AlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Refreshed from the onCreate Calendar, not the live clock, so the check
                        // uses the moment the screen opened.
                        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        currentMinute = calendar.get(Calendar.MINUTE);

                        pickedHour = hourOfDay;
                        pickedMinute = minute;

                        // Only a pick for today is checked against the clock, using the date
                        // already picked; a date accepted later does not recheck the time.
                        // Example: opened at 14:30, picking 14:30 or 14:10 is refused and 14:31 is
                        // accepted.
                        if (pickedDay == currentDay && pickedMonth == currentMonth && pickedYear == currentYear) {
                            if (pickedHour > currentHour) {
                                setGoodTime(true);
                            } else if (pickedHour == currentHour) {
                                if (pickedMinute > currentMinute) {
                                    setGoodTime(true);
                                } else {
                                    Toast.makeText(AlarmActivity.this, getResources().getString(R.string.timeError), Toast.LENGTH_SHORT).show();
                                    setGoodTime(false);
                                }
                            } else {
                                Toast.makeText(AlarmActivity.this, getResources().getString(R.string.timeError), Toast.LENGTH_SHORT).show();
                                setGoodTime(false);
                            }
                        } else {
                            setGoodTime(true);
                        }
                    }
                }, currentHour, currentMinute, true);
                timePickerDialog.show();
                /********************/
            }
        });
        ///ADS////
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the saved language, defaulting to en, before the activity's resources exist, and
        // passes the context from LocaleHelper.wrap up so every getString here uses that language.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String language = sharedPreferences.getString("Language", "en");
        super.attachBaseContext(LocaleHelper.wrap(newBase, language));
    }


    @Override
    public void onClick(View view) {
        // Back, save and delete only start the animation and record the button; the action runs in
        // onAnimationEnd.
        switch (view.getId()) {
            case R.id.btnBack:
                btnBack.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;

            case R.id.btnSave:
                btnSave.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
            case R.id.btnDelete:
                btnDelete.startAnimation(btnClickAnim);
                idBtnClick = 3;
                break;
            case R.id.alarmReminderHolder:
                // Tapping the reminder holder shows the date and time pickers right away; save
                // stays hidden until a valid pick.
                changeVisibility(alarmDateConstraint, View.VISIBLE);
                changeVisibility(alarmTimeConstraint, View.VISIBLE);
                changeVisibility(alarmReminderConstraint, View.GONE);

                break;


        }//end switch
    }//end on click

    /********************/
    private void setGoodTime(boolean isSet) {
        // Save visibility is shared with setGoodDate, so the later call wins. A valid date after a
        // refused time shows save again, yet AlarmSet still refuses because this flag is false.
        timeIsSet = isSet;
        if (isSet) {
            changeVisibility(saveTextView, View.VISIBLE);
            changeVisibility(btnSave, View.VISIBLE);
            String text = String.format(Locale.US, "%02d:%02d", pickedHour, pickedMinute);
            timeTextView.setText(text);
        } else {
            changeVisibility(saveTextView, View.GONE);
            changeVisibility(btnSave, View.GONE);
            // On refusal the text falls back to the onCreate time, while pickedHour and
            // pickedMinute keep the refused values.
            String text = String.format(Locale.US, "%02d:%02d", currentHour, currentMinute);
            timeTextView.setText(text);
        }
    }


    private void changeVisibility(View view, int visibility) {
        // Checks for null so a layout without one of these views doesn't crash.
        if (view != null)
            view.setVisibility(visibility);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);

        pickedYear = year;
        // DatePicker months are 0-based; the +1 brings them to 1..12, the range the current fields
        // use.
        pickedMonth = month + 1;
        pickedDay = dayOfMonth;

        // Today, a later day this month, a later month this year or any later year passes.
        // Example: with today 15/06, picking 14/06 of the same year is refused and 01/07 is
        // accepted.
        if (pickedYear == currentYear && pickedMonth == currentMonth && pickedDay == currentDay) {
            setGoodDate(true);
        } else if (pickedYear == currentYear && pickedMonth == currentMonth && pickedDay > currentDay) {
            setGoodDate(true);
        } else if (pickedYear == currentYear && pickedMonth > currentMonth) {
            setGoodDate(true);
        } else if (pickedYear > currentYear) {
            setGoodDate(true);
        } else
            setGoodDate(false);
    }

    private void setGoodDate(boolean flag) {
        dateIsSet = flag;
        if (flag) {
            String text = String.format(Locale.ENGLISH, "%02d/%02d/%02d", pickedDay, pickedMonth, pickedYear);
            dateTextView.setText(text.toUpperCase());
            changeVisibility(saveTextView, View.VISIBLE);
            changeVisibility(btnSave, View.VISIBLE);
        } else {
            Toast.makeText(this, getResources().getString(R.string.dateError), Toast.LENGTH_SHORT).show();
            // A refused date is replaced by today, so the picked fields never hold a past date.
            pickedDay = currentDay;
            pickedMonth = currentMonth;
            pickedYear = currentYear;
            String text = String.format(Locale.ENGLISH, "%02d/%02d/%02d", currentDay, currentMonth,
                    currentYear);
            dateTextView.setText(text);
            changeVisibility(saveTextView, View.GONE);
            changeVisibility(btnSave, View.GONE);
        }
    }

    /**
     * Runs after setContentView; every later handler uses the views found here.
     */
    private void initLayout() {

        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        btnDelete = findViewById(R.id.btnDelete);
        timeTextView = findViewById(R.id.textViewTimePicked);
        dateTextView = findViewById(R.id.textViewDatePicked);
        saveTextView = findViewById(R.id.textSave);
        deleteTextView = findViewById(R.id.textDelete);
        alarmReminderConstraint = findViewById(R.id.alarmReminderHolder);
        alarmTimeConstraint = findViewById(R.id.timePickerHolder);
        alarmDateConstraint = findViewById(R.id.datePickerHolder);

        //Ads
        BannerHolder = findViewById(R.id.bannerHolder);

    }


    /**
     * The date and time holders get their own listeners in onCreate, not this one.
     */
    private void initListeners() {
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        alarmReminderConstraint.setOnClickListener(this);
    }

    /**
     * With an alarm, the pickers and delete show but save stays hidden until a new valid pick;
     * without one, only the add-reminder holder shows.
     */
    private void checkIfAlarmSet() {
        if (isAlarmSet) {
            changeVisibility(alarmReminderConstraint, View.GONE);
            changeVisibility(alarmTimeConstraint, View.VISIBLE);
            changeVisibility(alarmDateConstraint, View.VISIBLE);
            changeVisibility(saveTextView, View.GONE);
            changeVisibility(btnSave, View.GONE);
            changeVisibility(btnDelete, View.VISIBLE);
            changeVisibility(deleteTextView, View.VISIBLE);

        } else {
            changeVisibility(alarmReminderConstraint, View.VISIBLE);
            changeVisibility(alarmTimeConstraint, View.GONE);
            changeVisibility(alarmDateConstraint, View.GONE);
            changeVisibility(saveTextView, View.GONE);
            changeVisibility(btnSave, View.GONE);
            changeVisibility(btnDelete, View.GONE);
            changeVisibility(deleteTextView, View.GONE);

        }//end if
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Session start and end test the same string resource, so they stay paired.
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag on the ad manager is set true here and cleared in onPause.
        WebelinxAdManager.inApp = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;

    }

    private void setBG() {
        //init layout
        bgImage = findViewById(R.id.bgImage);
        //getId
        int id = 0;

        // The drawable name is a prefix resource plus the chosen number; getIdentifier returns 0
        // when no drawable has that name.
        String res = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        id = getResources().getIdentifier(res, "drawable", getPackageName());
        if (bgImage != null) {
            // Load failures, out-of-memory included, are swallowed, so the screen still opens
            // without its background.
            try {
                GlideApp.with(AlarmActivity.this)
                        .load(id)
                        .into(bgImage);
            } catch (Exception | OutOfMemoryError e) {

            }
        }
    }

    private void setBtnBG() {
        bg_AlarmReminder = (ImageView) findViewById(R.id.bg_alarmReminder);
        bg_TimeBtn = (ImageView) findViewById(R.id.bg_imgBunnyAlarm);
        bg_DateBtn = (ImageView) findViewById(R.id.bg_imgBunnyCalendar);

        int id = 0;

        // One drawable, named from a prefix and ApplicationClass.bgBtnNum, backs all three button
        // backgrounds.
        String res = getString(R.string.prefix_btn) + ApplicationClass.bgBtnNum;
        id = getResources().getIdentifier(res, "drawable", getPackageName());

        // set background bunny normal
        try {
            // All three loads share one try, so a failure skips the loads after it.
            if (bg_AlarmReminder != null)
                GlideApp.with(AlarmActivity.this)
                        .load(id)
                        .into(bg_AlarmReminder);

            if (bg_TimeBtn != null)
                GlideApp.with(AlarmActivity.this)
                        .load(id)
                        .into(bg_TimeBtn);

            if (bg_DateBtn != null)
                GlideApp.with(AlarmActivity.this)
                        .load(id)
                        .into(bg_DateBtn);

        } catch (Exception | OutOfMemoryError ignored) {

        }

    }

    //setTextColor
    private void updateTextColor() {
        ArrayList<TextView> textViewList = new ArrayList<>();
        textViewList.add((TextView) findViewById(R.id.timeText));
        textViewList.add((TextView) findViewById(R.id.dateText));
        textViewList.add((TextView) findViewById(R.id.addReminderTextView));
        textViewList.add((TextView) findViewById(R.id.textBack));
        textViewList.add((TextView) findViewById(R.id.textDelete));
        textViewList.add((TextView) findViewById(R.id.textSave));
        textViewList.add((TextView) findViewById(R.id.textViewTimePicked));
        textViewList.add((TextView) findViewById(R.id.textViewDatePicked));

        // Every entry gets setTextColor with no null check, so each of these ids must exist in the
        // layout.
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    private boolean AlarmSet() {
        // Reset so a second save doesn't add to the previous result.
        numDays = 0;
        int years,months,days;
        years = months = days = 0;
        if (!timeIsSet) {
            Toast.makeText(this, getResources().getString(R.string.timeWarning), Toast.LENGTH_SHORT).show();
            return false;
        }
        //
        if (!dateIsSet) {
            // Without a picked date the reminder is for today, which makes the date part zero.
            pickedDay = currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            pickedMonth = currentMonth = calendar.get(Calendar.MONTH) + 1;
            pickedYear = currentYear = calendar.get(Calendar.YEAR);
        }

        // A later year starts from whole years in days, leap days included, and then adds the
        // months. Example: 10/03/2026 to 04/05/2027 gives 365 + 55 = 420.
        if (pickedYear > currentYear) {
            // Example for a picked month before the current one: 20/11/2026 to 05/02/2027 gives
            // years 0, then 10 + 31 to the year's end and 31 + 5 into the next, 77 days.
            int yearDays = calculateYearDiff(pickedYear - currentYear);    //years for extra days
            if (pickedMonth > currentMonth) {
                years = yearDays;
                months = calculateMonthDiff(Math.abs(pickedMonth - currentMonth), currentMonth,
                        pickedMonth, currentDay, pickedDay);
            } else if (pickedMonth > 0 && pickedMonth < currentMonth) {
                //years past the next one, and the February 29ths on the way
                years = yearDays - 365;
                //cover next Year days (to 31 December, December itself included)
                months += calculateMonthDiff((13 - currentMonth), currentMonth, 12, currentDay, 31);

                //calculateMonth in next Year, counted from 31 December
                if (pickedMonth != 1)
                    months += calculateMonthDiff(pickedMonth, 1, pickedMonth, 0, pickedDay);
                else
                    months += pickedDay;

            } else {
                // Same month in a later year gives whole years plus the day difference. Example:
                // 15/04/2026 to 10/04/2027 gives 365 − 5 = 360.
                years = yearDays;
                if (pickedMonth == currentMonth) {
                    //an earlier day of the month takes days off the whole years
                    days = pickedDay - currentDay;
                }
            }
        } else {
            // Same year, later month: the days left in this month, full months between, and the
            // picked day. Example: 31/01/2028 to 01/03/2028 gives 0 + 28 + 1 = 29, plus the leap
            // day, 30.
            if (pickedYear == currentYear && pickedMonth > currentMonth) {
                months = calculateMonthDiff(Math.abs(pickedMonth - currentMonth), currentMonth,
                        pickedMonth, currentDay, pickedDay);
                //February 29 of this year, when it lies between
                if (currentYear % 4 == 0 && currentMonth < 3 && pickedMonth > 2)
                    months++;
            } else if (pickedMonth == currentMonth) {
                // Same month: the day difference, never negative here.
                days = Math.abs(pickedDay - currentDay);
            } else if (pickedDay > currentDay) {
                days = calculateDayDiff(Math.abs(pickedDay - currentDay));
            }
        }


        //Millisecond for date
        numDays = (years + months + days) * 86400000L;


        //Millisecond for time
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // This and the hour above are locals that hide the fields of the same name, read from a
        // fresh Calendar so the time part uses the real present moment, not the onCreate one.
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        long currentMillis = System.currentTimeMillis();
        // Each term stays below 86,400,000, so the int arithmetic cannot overflow before the
        // result widens to long.
        int currentMillisOfDay = (currentHour * 60 * 60 * 1000) + (currentMinute * 60 * 1000);
        // Seconds and milliseconds are left out of the time of day, so this compares the picked
        // time with now. Example: now 22:00 and picked 07:30 gives 27,000,000 + (86,400,000 −
        // 79,200,000) = 34,200,000 ms, which is 9.5 hours, rolled into the next day. Only a
        // reminder for today rolls over; numDays already counts the days to a later date.
        if (numDays == 0 && ((pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000) + (currentMillis - currentMillisOfDay)) < System.currentTimeMillis()) {
            timeLeftToNotification = (pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000) + (86400000 - currentMillisOfDay);
        } else
            timeLeftToNotification = (pickedHour * 60 * 60 * 1000) + (pickedMinute * 60 * 1000) - (currentMillisOfDay);

        // For a later date the time difference may be negative and the days make up for it.
        // Example: one day ahead, now 22:00 and picked 07:30 gives 27,000,000 − 79,200,000 +
        // 86,400,000 = 34,200,000 ms. The same time as now, for today, gives 0.
        timeLeftToNotification += numDays;
        return true;
    }

    /**
     * Counts days from currentDay to pickedDay of the next month by the fixed month table.
     * Example: 25 April to 3 May gives 30 − 25 + 3 = 8; a zero argument gives 0.
     */
    private int calculateDayDiff(int days) {
        int extraDays = 0;
        if (days != 0) {
            extraDays = (arrayMonthDays[currentMonth - 1]) - currentDay;
            extraDays = extraDays + pickedDay;
        }
        return extraDays;
    }

    /**
     * Days from curDay of curMonth to endDay of endMonth: the first month gives what remains,
     * middle months their full length, and the last month endDay. Example: 10 March to 4 May gives
     * 21 + 30 + 4 = 55. When curMonth equals endMonth only the remainder counts, and a months
     * value of 0 returns 0.
     */
    private int calculateMonthDiff(int months, int curMonth, int endMonth, int curDay, int endDay) {
        int monthDays = 0;
        if (months != 0) {
            for (int i = curMonth; i < endMonth + 1; i++) {
                if (i == curMonth) {
                    monthDays = monthDays + (arrayMonthDays[i - 1] - curDay);
                } else if (i == endMonth) {
                    monthDays += endDay;
                } else monthDays += arrayMonthDays[i - 1];
            }
        }
        return monthDays;
    }

    /**
     * Starts from 365 days per year and adds each February 29 from now to the picked date, the
     * current year's only when currentMonth is before March and the picked year's only when
     * pickedMonth is after February. Example: from December 2026, years 2 to April 2028 gives 731.
     */
    private int calculateYearDiff(int years) {
        int extraDaysForYears = 0;
        if (years != 0) {
            extraDaysForYears = 365 * years;
            // Walks each year from the current one to the picked one, both ends included.
            int copyCurrentYear = currentYear;
            for (int i = 0; i < years + 1; i++) {
                // Example: January 2028 to January 2029, years 1, gives 365 + 1, since 2028 is a
                // leap year and the reminder starts before March.
                if (copyCurrentYear % 4 == 0) {
                    if ((copyCurrentYear != currentYear || currentMonth < 3)
                            && (copyCurrentYear != pickedYear || pickedMonth > 2)) {
                        extraDaysForYears += 1;
                    }
                }
                copyCurrentYear++;
            }
        }
        return extraDaysForYears;
    }

    /**
     * Returns the picked fields only when the alarm was saved. Otherwise only AlarmIsSet false is
     * returned, and an alarm the screen opened with and left unsaved gives RESULT_CANCELED, which
     * the caller ignores, so the alarm stays as it was.
     */
    @Override
    public void onBackPressed() {
        if (isAlarmSet) {
            mIntent.putExtra("AlarmIsSet", isAlarmSet);
            mIntent.putExtra("pickedHour", pickedHour);
            mIntent.putExtra("pickedMinute", pickedMinute);
            mIntent.putExtra("pickedDay", pickedDay);
            mIntent.putExtra("pickedMonth", pickedMonth);
            mIntent.putExtra("pickedYear", pickedYear);
            mIntent.putExtra("numDays", numDays);
        } else
            mIntent.putExtra("AlarmIsSet", false);
        setResult(isAlarmSet && !alarmSaved ? RESULT_CANCELED : RESULT_OK, mIntent);
        // If the manager shows an interstitial, finish waits for onInterstitialClose; the result
        // is set first, so either path returns it.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    /***************************ADS*****************************/
    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Closes the screen that onBackPressed left open while the ad showed.
        finish();
    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner: the AdView in slot 0 is destroyed and a new one from the
        // manager takes its place; the cast needs child 0 to be an AdView.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // The holder shows only after a banner loads and is hidden again when one fails.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean reward) {

    }

    @Override
    public void onDestroy() {
        try {
            // Clears Glide's memory cache; failures are ignored so teardown always reaches
            // super.onDestroy.
            GlideApp.get(AlarmActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {

        }
        // Destroys the banner AdView before the activity goes away.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();

        super.onDestroy();

    }
}
