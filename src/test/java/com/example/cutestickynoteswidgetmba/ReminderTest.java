/*
 * Sets reminders through AlarmActivity's date and time picker dialogs, hands its result intent
 * back to the note or to-do editor, saves, and then checks the shadowed AlarmManager,
 * NotificationManager and the stored alarm JSON. setAlarm opens the alarm screen from the editor,
 * picks the moment and lets saveAlarm deliver the result through receiveResult. saveNote then
 * types the title, saves and waits in settle until the row is written. Targets come from day(n)
 * with one minute taken off, so the picked time of day is just before now. Times are compared with
 * expected() inside a one-minute tolerance, because the schedule carries the seconds of the minute
 * the alarm was saved in.
 */
package com.example.cutestickynoteswidgetmba;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.LauncherActivity;
import com.example.cutestickynoteswidgetmba.database.EntityNotes;
import com.example.cutestickynoteswidgetmba.normalNotes.AlarmActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.NormalDesignActivity;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: the alarm screen of the note and to-do editors, the AlarmManager and the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmScreenRefusesThePastAndTheSetAlarmIsSavedWithTheNote() throws Exception {
        NormalDesignActivity editor = noteEditor();
        editor.findViewById(R.id.alarm_activity_btn).performClick();
        idle(1);
        Intent toAlarm = shadowOf(editor).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), toAlarm.getComponent().getClassName());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, toAlarm).setup().get();
        alarm.findViewById(R.id.alarmReminderHolder).performClick();

        Calendar now = Calendar.getInstance();
        // Yesterday's date is refused with the dateError toast.
        pickDate(alarm, day(-1));
        assertEquals(app.getString(R.string.dateError), ShadowToast.getTextOfLatestToast());
        // The current hour and minute on today's date is not in the future, so it is refused with
        // timeError.
        pickTime(alarm, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertEquals(app.getString(R.string.timeError), ShadowToast.getTextOfLatestToast());
        // The save button stays hidden while no valid future moment has been picked.
        assertEquals(View.GONE, alarm.findViewById(R.id.btnSave).getVisibility());

        Calendar tomorrow = day(1);
        pickDate(alarm, tomorrow);
        pickTime(alarm, 9, 30);
        saveAlarm(editor, toAlarm, alarm);
        saveNote(editor, "Dentist");

        // GENERATED_ID is where the editor keeps the id it gave the new note, so the saved row is
        // looked up by it.
        EntityNotes saved = ApplicationClass.appDatabase.entityNotesDAO().findByID(NormalDesignActivity.GENERATED_ID);
        JSONObject json = new JSONObject(saved.getAlarm());
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), json.getInt("Day"));
        // The stored month is one-based while Calendar.MONTH is zero-based, hence the added one.
        assertEquals(tomorrow.get(Calendar.MONTH) + 1, json.getInt("Month"));
        assertEquals(tomorrow.get(Calendar.YEAR), json.getInt("Year"));
        assertEquals(9, json.getInt("Hour"));
        assertEquals(30, json.getInt("Minute"));
    }

    @Test
    public void savingSchedulesTheAlarmAtThePickedMomentAndItsFiringPostsTheNoteOnce() throws Exception {
        // 30 days on (past the 24.8 days an int of milliseconds holds), a minute earlier in the day.
        Calendar target = day(30);
        target.add(Calendar.MINUTE, -1);
        NormalDesignActivity editor = noteEditor();
        setAlarm(editor, target);
        saveNote(editor, "Dentist");

        ScheduledAlarm scheduled = alarmManager().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        // The trigger must land within a minute of the picked wall-clock minute, even 30 days out.
        assertEquals(expected(target), scheduled.getTriggerAtMs(), 60000.0);

        // When it fires, the receiver posts the note's text on its channel, once for this id.
        alarmManager().fireAlarm(scheduled);
        idle(1);
        // Sending the alarm's PendingIntent runs its receiver a second time, so the single
        // notification below shows the post is not duplicated.
        scheduled.operation.send();
        idle(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // The notification is posted under the note's own id, so posting again for the same note
        // replaces the entry instead of adding one.
        Notification posted = shadowOf(nm).getNotification(NormalDesignActivity.GENERATED_ID);
        assertEquals("Dentist", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(nm.getNotificationChannel(posted.getChannelId()));
        // The channel lets the reminder sound and vibrate, as the notification asks.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm.getNotificationChannel(posted.getChannelId()).getImportance());
        // A tap opens the app through the launcher screen.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aReopenedNoteSavedAgainIsScheduledAtItsStoredMoment() throws Exception {
        Calendar target = day(40);
        target.add(Calendar.MINUTE, -1);
        NormalDesignActivity editor = noteEditor();
        setAlarm(editor, target);
        saveNote(editor, "Renew passport");

        // Reopening by NoteClickId with "mode" false loads the stored alarm rather than a freshly
        // picked one.
        NormalDesignActivity reopened = Robolectric.buildActivity(NormalDesignActivity.class, new Intent(app, NormalDesignActivity.class)
                .putExtra("NoteClickId", NormalDesignActivity.GENERATED_ID).putExtra("mode", false)).setup().get();
        settle();
        saveNote(reopened, "Renew passport and ID");
        // The stored alarm has minute precision, so the target's seconds are zeroed before
        // comparing with the rescheduled trigger.
        target.set(Calendar.SECOND, 0);
        assertEquals(target.getTimeInMillis(), alarmManager().peekNextScheduledAlarm().getTriggerAtMs(), 60000.0);
    }

    @Test
    public void clearingTheAlarmOfAToDoKeepsItFromPosting() throws Exception {
        To_DoListActivity editor = Robolectric.buildActivity(To_DoListActivity.class,
                new Intent(app, To_DoListActivity.class).putExtra("mode", true).putExtra("ToDoId", -1)).setup().get();
        Calendar target = day(2);
        target.add(Calendar.MINUTE, -1);
        setAlarm(editor, target);
        ((EditText) editor.findViewById(R.id.to_do_title)).setText("Groceries");
        editor.findViewById(R.id.btnSave).performClick();
        settle();
        ScheduledAlarm scheduled = alarmManager().peekNextScheduledAlarm();
        assertEquals(expected(target), scheduled.getTriggerAtMs(), 60000.0);

        // The alarm screen reopens on the set alarm; delete clears it and back returns no alarm.
        editor.findViewById(R.id.alarm_activity_btn).performClick();
        idle(1);
        Intent toAlarm = shadowOf(editor).getNextStartedActivity();
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, toAlarm).setup().get();
        // A set alarm reopens with the delete button shown.
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.btnDelete).getVisibility());
        alarm.findViewById(R.id.btnDelete).performClick();
        idle(1);
        alarm.findViewById(R.id.btnBack).performClick();
        idle(1);
        // The screen's result after delete and back is delivered as it stands, so the editor
        // receives no alarm.
        shadowOf(editor).receiveResult(toAlarm, Activity.RESULT_OK, shadowOf(alarm).getResultIntent());

        alarmManager().fireAlarm(scheduled);
        idle(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing the alarm scheduled earlier posts nothing once the to-do's alarm has been
        // cleared.
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * The alarm screen's day count and delay, over the month and year ends, February 29, years
     * on, before and past 25 days (int overflow), at a time of day a minute earlier than now.
     */
    @Test
    public void remindersDaysAwayCountTheWholeDays() throws Exception {
        List<Calendar> targets = new ArrayList<>();
        for (int days : new int[]{1, 20, 30, 45, 70, 300, 400, 500, 800}) targets.add(day(days));
        // A year on, on the first of this month.
        Calendar nextYear = day(0);
        nextYear.add(Calendar.YEAR, 1);
        nextYear.set(Calendar.DAY_OF_MONTH, 1);
        targets.add(nextYear);
        // timeLeftToNotification is private, so it is read by reflection.
        Field delay = AlarmActivity.class.getDeclaredField("timeLeftToNotification");
        delay.setAccessible(true);
        for (Calendar target : targets) {
            target.add(Calendar.MINUTE, -1);
            // Rounding to whole days absorbs the minute taken off and any daylight-saving hour: 30
            // days less one minute is about 29.9999 days, which rounds to 30 × DAY.
            long dayCount = Math.round((target.getTimeInMillis() - day(0).getTimeInMillis()) / (double) DAY) * DAY;
            Calendar now = Calendar.getInstance();
            AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class,
                    new Intent(app, AlarmActivity.class)).setup().get();
            alarm.findViewById(R.id.alarmReminderHolder).performClick();
            pickDate(alarm, target);
            pickTime(alarm, target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE));
            alarm.findViewById(R.id.btnSave).performClick();
            idle(1);
            // numDays is read as a Number so the check holds whether it is stored as an int or a
            // long.
            long numDays = ((Number) shadowOf(alarm).getResultIntent().getExtras().get("numDays")).longValue();
            // The target's date is used as the assertion message, so a failure names the date that
            // broke.
            String at = target.getTime().toString();
            assertEquals(at, dayCount, numDays);
            // The signed time-of-day difference between target and now: from 10:00, a target of
            // 9:59 gives (9 − 10) × 3600000 + (59 − 0) × 60000 = −60000.
            long timeOfDay = (target.get(Calendar.HOUR_OF_DAY) - now.get(Calendar.HOUR_OF_DAY)) * 3600000L
                    + (target.get(Calendar.MINUTE) - now.get(Calendar.MINUTE)) * 60000L;
            // The delay must equal the whole days plus that time-of-day part, within one minute.
            assertEquals(at, dayCount + timeOfDay, (long) delay.get(alarm), 60000.0);
        }
    }

    @Test
    public void leavingTheAlarmScreenByTheBackKeyKeepsTheSetAlarm() throws Exception {
        Calendar target = day(3);
        target.add(Calendar.MINUTE, -1);
        NormalDesignActivity editor = noteEditor();
        setAlarm(editor, target);
        editor.findViewById(R.id.alarm_activity_btn).performClick();
        idle(1);
        Intent toAlarm = shadowOf(editor).getNextStartedActivity();
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, toAlarm).setup().get();
        // Leaving by the back key must still hand back the alarm that was already set, with
        // whatever result code the screen chose.
        alarm.onBackPressed();
        shadowOf(editor).receiveResult(toAlarm, shadowOf(alarm).getResultCode(), shadowOf(alarm).getResultIntent());
        saveNote(editor, "Dentist");

        JSONObject json = new JSONObject(ApplicationClass.appDatabase.entityNotesDAO().findByID(NormalDesignActivity.GENERATED_ID).getAlarm());
        assertEquals(target.get(Calendar.DAY_OF_MONTH), json.getInt("Day"));
        assertEquals(target.get(Calendar.HOUR_OF_DAY), json.getInt("Hour"));
        assertEquals(target.get(Calendar.MINUTE), json.getInt("Minute"));
        assertEquals(expected(target), alarmManager().peekNextScheduledAlarm().getTriggerAtMs(), 60000.0);
    }

    // ---- helpers ----

    private NormalDesignActivity noteEditor() {
        return Robolectric.buildActivity(NormalDesignActivity.class,
                new Intent(app, NormalDesignActivity.class).putExtra("mode", true)).setup().get();
    }

    /** Opens the editor's alarm screen, picks the date and time, saves and hands the result back. */
    private void setAlarm(Activity editor, Calendar target) {
        editor.findViewById(R.id.alarm_activity_btn).performClick();
        idle(1);
        Intent toAlarm = shadowOf(editor).getNextStartedActivity();
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, toAlarm).setup().get();
        alarm.findViewById(R.id.alarmReminderHolder).performClick();
        pickDate(alarm, target);
        pickTime(alarm, target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE));
        saveAlarm(editor, toAlarm, alarm);
    }

    private void saveAlarm(Activity editor, Intent toAlarm, AlarmActivity alarm) {
        alarm.findViewById(R.id.btnSave).performClick();
        idle(1);
        assertTrue(alarm.isFinishing());
        Intent result = shadowOf(alarm).getResultIntent();
        assertTrue(result.getBooleanExtra("AlarmIsSet", false));
        shadowOf(editor).receiveResult(toAlarm, Activity.RESULT_OK, result);
    }

    private void saveNote(NormalDesignActivity editor, String title) throws Exception {
        ((EditText) editor.findViewById(R.id.input_title)).setText(title);
        editor.findViewById(R.id.save_notes_btn).performClick();
        settle();
        assertTrue(editor.isFinishing());
    }

    private static void pickDate(AlarmActivity alarm, Calendar c) {
        alarm.findViewById(R.id.datePickerHolder).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is passed zero-based, as Calendar holds it and DatePickerDialog expects it.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Clicking the positive button fires the dialog's set listener, which is where the alarm
        // screen checks the pick.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A zero-length idle runs only the tasks already due, enough for the listener's toasts and
        // view changes.
        idle(0);
    }

    private static void pickTime(AlarmActivity alarm, int hour, int minute) {
        alarm.findViewById(R.id.timePickerHolder).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** Today plus the given days, at the current time of day. */
    private static Calendar day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c;
    }

    /** The picked minute as a wall-clock time; the code adds the seconds of the minute it is saved in. */
    private static long expected(Calendar target) {
        Calendar c = (Calendar) target.clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private org.robolectric.shadows.ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Lets the click animation end and the save task write the row. */
    private static void settle() throws InterruptedException {
        // Alternating looper idles with real sleeps, ten rounds of 100 ms, gives work running off
        // the main looper time to finish before the final idle.
        for (int i = 0; i < 10; i++) {
            idle(1);
            Thread.sleep(100);
        }
        idle(1);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
