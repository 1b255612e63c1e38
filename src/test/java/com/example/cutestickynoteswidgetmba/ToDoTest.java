/*
 * Exercises the to-do screens under Robolectric by tapping real views. next checks each started
 * intent, start builds it into a new activity, and returnTo hands a finished screen's result back.
 * The fields list and request, plus static lists of To_DoActivity and To_DoListActivity, carry
 * state between helpers. So setUp clears To_DoActivity's statics, and each open must meet its
 * returnTo before the next open replaces request. AsyncTask work runs inline, and every tap, start
 * and dialog answer idles the main looper for a second, so each helper returns with posted work
 * done.
 */
package com.example.cutestickynoteswidgetmba;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.MainActivity;
import com.example.cutestickynoteswidgetmba.activity.To_DoActivity;
import com.example.cutestickynoteswidgetmba.adapter.ToDoAdapter;
import com.example.cutestickynoteswidgetmba.database.EntityToDo;
import com.example.cutestickynoteswidgetmba.database.EntityToDoDAO;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.normalNotes.AlarmActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.BackGroundActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.DrawingActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.FrameActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.StickerActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.TextActivity;
import com.example.cutestickynoteswidgetmba.todoNotes.BulletActivity;
import com.example.cutestickynoteswidgetmba.todoNotes.ScribbleActivity;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;
import com.example.cutestickynoteswidgetmba.widgets.ToDoWidgetProvider;
import com.example.cutestickynoteswidgetmba.widgets.WidgetService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * To-do lists as a user meets them: the list screen, the editor with its tasks, the bullet and
 * scribble pickers, the dressing screens opened for a to-do (type 2) and the to-do widget.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ToDoTest {

    /**
     * Controller of the to-do list screen, kept so a test can pause, resume or stop it later;
     * newEditor, reopen and several tests build a fresh one into it.
     */
    private ActivityController<To_DoActivity> list;
    /**
     * Intent of the last screen started by open or reopen; returnTo hands results back against it,
     * and tests read its extras.
     */
    private Intent request;

    @Before
    public void setUp() {
        // Background work of the screens runs at once; results still come through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // listToDoNotes and newNote are static on To_DoActivity, so they are cleared here to keep
        // one test's lists and flags out of the next.
        To_DoActivity.listToDoNotes = null;
        To_DoActivity.newNote = false;
        // The storage permissions are granted up front so screens that save or load pictures find
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void menuOpensTheListAndItsAddButtonAnEmptyEditor() {
        // The menu is built directly, without going through the splash.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(menu.findViewById(R.id.to_do_notesBtn));
        // next fails unless the menu started To_DoActivity; the list screen is then built from
        // that very intent.
        list = Robolectric.buildActivity(To_DoActivity.class, next(shadowOf(menu).getNextStartedActivity(), To_DoActivity.class)).setup();
        idle();
        To_DoListActivity editor = open(list.get(), R.id.newToDoNotes, To_DoListActivity.class);
        // The defaults passed to the getters are the opposite of the expected values, so each
        // check proves the extra is really there.
        assertTrue(request.getBooleanExtra("mode", false));
        assertEquals(-1, request.getIntExtra("ToDoId", 0));
        // An empty string from inEditor means the new editor starts with no tasks.
        assertEquals("", inEditor());
        assertEquals(View.GONE, editor.findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void titleTasksTicksAndRemovalAreSavedAsOneRowAndListed() throws Exception {
        To_DoListActivity editor = newEditor();
        // The list screen is paused as the editor covers it; the later resume makes it reload the
        // saved rows.
        list.pause();
        ((EditText) editor.findViewById(R.id.to_do_title)).setText("Shopping");
        addTasks(editor, "milk", "eggs", "bread");
        // Trace: milk is ticked, eggs is ticked then unticked, and bread is removed, which leaves
        // "milk+ eggs-" in the saved row.
        tap(row(editor, 0).findViewById(R.id.isFinishedImg));
        tap(row(editor, 1).findViewById(R.id.isFinishedImg));
        tap(row(editor, 1).findViewById(R.id.isFinishedImg));
        tap(row(editor, 2).findViewById(R.id.deleteTo_Do));
        // The ticked task shows its scribble image.
        assertEquals(View.VISIBLE, row(editor, 0).findViewById(R.id.scribbleImg).getVisibility());
        tap(editor.findViewById(R.id.btnSave));
        assertTrue(editor.isFinishing());
        // One list entered with three tasks must still be exactly one row.
        List<EntityToDo> rows = dao().getAll();
        assertEquals(1, rows.size());
        // The title is stored as a JSON object whose "Text" holds what was typed.
        assertEquals("Shopping", new JSONObject(rows.get(0).getTitle()).getString("Text"));
        assertEquals("milk+ eggs-", saved(rows.get(0)));
        // Back on the list screen the new list shows, each task under its own text.
        list.resume();
        idle();
        // Row 0 of the list screen holds its own nested preview list, one child per task.
        RecyclerView tasks = row(list.get(), R.id.toDoNotesRecyclerView, 0).findViewById(R.id.toDoPreViewRecyclerView);
        // Two children, because removing bread reached the saved row.
        assertEquals(2, tasks.getChildCount());
        assertEquals("milk", text(tasks.getChildAt(0), R.id.todoTextStart));
        assertEquals("eggs", text(tasks.getChildAt(1), R.id.todoTextStart));
    }

    @Test
    public void reopenedListLoadsBackAndIsUpdatedInPlace() throws Exception {
        saveList("Shopping", "milk", "eggs");
        // uid is kept to check below that saving updates this row instead of adding a second.
        int uid = dao().getAll().get(0).uid;
        To_DoListActivity editor = reopen(0);
        // Opened from the list, the editor gets mode false; the default true in the getter makes
        // the check meaningful.
        assertFalse(request.getBooleanExtra("mode", true));
        assertEquals("Shopping", text(editor.getWindow().getDecorView(), R.id.to_do_title));
        assertEquals("milk- eggs-", inEditor());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnDelete).getVisibility());
        // Typing "ham" over the second task and ticking it turns "milk- eggs-" into "milk- ham+".
        type(editor, 1, "ham");
        tap(row(editor, 1).findViewById(R.id.isFinishedImg));
        tap(editor.findViewById(R.id.btnSave));
        List<EntityToDo> rows = dao().getAll();
        assertEquals(1, rows.size());
        assertEquals(uid, rows.get(0).uid);
        assertEquals("milk- ham+", saved(rows.get(0)));
    }

    @Test
    public void backDiscardsTheChangesAndDeleteRemovesTheList() throws Exception {
        saveList("Shopping", "milk");
        To_DoListActivity editor = reopen(0);
        addTasks(editor, "eggs");
        // Back with unsaved changes asks first; the positive answer leaves without saving, so the
        // added eggs never reach the row.
        tap(editor.findViewById(R.id.btnBack));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals("milk-", saved(dao().getAll().get(0)));
        editor = reopen(0);
        tap(editor.findViewById(R.id.btnDelete));
        // The negative answer to the delete prompt keeps the list; only the positive one, below,
        // removes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, dao().countNotes());
        tap(editor.findViewById(R.id.btnDelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        assertEquals(0, dao().countNotes());
    }

    @Test
    public void shareSendsTheListsPictureThroughTheFileProvider() throws Exception {
        saveList("Shopping", "milk");
        list = Robolectric.buildActivity(To_DoActivity.class).setup();
        idle();
        tap(row(list.get(), R.id.toDoNotesRecyclerView, 0).findViewById(R.id.btnShareNote));
        // The list screen starts a wrapper whose EXTRA_INTENT carries the ACTION_SEND intent, the
        // way Intent.createChooser wraps one.
        Intent send = shadowOf(list.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must be the FileProvider URI of the saved BgNotes picture, with the
        // package name as authority.
        String picture = new JSONObject(dao().getAll().get(0).getBitmapPath()).getString("BgNotes");
        assertEquals(FileProvider.getUriForFile(list.get(), list.get().getPackageName(), new File(picture)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void bulletAndScribbleArePickedOverThePreviewForEveryTask() throws Exception {
        To_DoListActivity editor = newEditor();
        addTasks(editor, "milk", "eggs");
        tap(row(editor, 1).findViewById(R.id.isFinishedImg));
        BulletActivity bullets = open(editor, R.id.pins_activity_btn, BulletActivity.class);
        // The bullet screen previews both tasks of the editor.
        assertEquals(2, ((RecyclerView) bullets.findViewById(R.id.toDoPreViewRecyclerView)).getChildCount());
        // Bullet 3 here and scribble 2 below are checked at the end on every saved task.
        tap(row(bullets, R.id.gridView_Bullet, 3).findViewById(R.id.image));
        // Saving finishes the picker with its pick as result, which returnTo hands to the editor.
        tap(bullets.findViewById(R.id.btnSave));
        returnTo(editor, bullets);
        // The scribble preview strikes the first task through while picking; in the list it
        // stays unticked.
        ScribbleActivity scribbles = open(editor, R.id.scribble_activity_btn, ScribbleActivity.class);
        assertEquals(View.VISIBLE, row(scribbles, 0).findViewById(R.id.scribbleImg).getVisibility());
        tap(row(scribbles, R.id.gridView_Scribble, 2).findViewById(R.id.image));
        tap(scribbles.findViewById(R.id.btnSave));
        returnTo(editor, scribbles);
        // The pickers change no ticks: milk stays unticked and eggs stays ticked.
        assertEquals("milk- eggs+", inEditor());
        tap(editor.findViewById(R.id.btnSave));
        for (String task : dao().getAll().get(0).getTasks()) {
            assertEquals(3, new JSONObject(task).getInt("bulletPicked"));
            assertEquals(2, new JSONObject(task).getInt("scribblePicked"));
        }
    }

    @Test
    public void theTextScreenLeftByBackKeepsTheTasksAsTheyWere() {
        To_DoListActivity editor = newEditor();
        addTasks(editor, "milk");
        // The task's gravity before the text screen opens is kept to compare after back.
        int gravity = To_DoListActivity.todoNotesList.get(0).getTitle().getGravity();
        TextActivity text = open(editor, R.id.text_activity_btn, TextActivity.class);
        // Tapping the first task in the text screen's preview comes before the gravity and bold
        // changes that back must then discard.
        tap(row(text, 0));
        tap(text.findViewById(R.id.gravityBtn2));
        tap(text.findViewById(R.id.styleBtn2));
        tap(text.findViewById(R.id.btnBack));
        returnTo(editor, text);
        assertEquals(gravity, To_DoListActivity.todoNotesList.get(0).getTitle().getGravity());
        assertFalse(To_DoListActivity.todoNotesList.get(0).getTitle().getIsBold());
    }

    @Test
    public void dressingScreensOpenForAToDoAndTheirPicksAreSaved() throws Exception {
        To_DoListActivity editor = newEditor();
        addTasks(editor, "milk");
        BackGroundActivity background = open(editor, R.id.background_activity_btn, BackGroundActivity.class);
        // Grid positions map to saved names here: background 1 to card_1, sticker 2 to sticker_2
        // and frame 2 to frames_2, as checked at the end.
        tap(row(background, R.id.gridViewPreDefineBG, 1).findViewById(R.id.predefineBG));
        tap(background.findViewById(R.id.btnSave));
        returnTo(editor, background);
        StickerActivity stickers = open(editor, R.id.stickers_activity_btn, StickerActivity.class);
        tap(row(stickers, R.id.gridView_Stickers, 2).findViewById(R.id.image));
        tap(stickers.findViewById(R.id.btnSave));
        returnTo(editor, stickers);
        // Opened again, the sticker screen shows the sticker the list has, and back keeps it.
        stickers = open(editor, R.id.stickers_activity_btn, StickerActivity.class);
        // One child in the sticker layout is the single sticker the list already has.
        assertEquals(1, ((ViewGroup) stickers.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
        tap(stickers.findViewById(R.id.btnBack));
        returnTo(editor, stickers);
        FrameActivity frames = open(editor, R.id.frame_activity_btn, FrameActivity.class);
        tap(row(frames, R.id.gridView_Frames, 2).findViewById(R.id.image));
        tap(frames.findViewById(R.id.btnSave));
        returnTo(editor, frames);
        TextActivity text = open(editor, R.id.text_activity_btn, TextActivity.class);
        tap(row(text, 0));
        tap(text.findViewById(R.id.gravityBtn2));
        tap(text.findViewById(R.id.styleBtn2));
        tap(text.findViewById(R.id.btnSave));
        returnTo(editor, text);
        drawStroke(editor);
        AlarmActivity alarm = open(editor, R.id.alarm_activity_btn, AlarmActivity.class);
        // Tomorrow keeps the reminder in the future; a passed one makes the save ask first, as the
        // passed-reminder test shows.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tap(alarm.findViewById(R.id.alarmReminderHolder));
        tap(alarm.findViewById(R.id.datePickerHolder));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects; each positive
        // answer confirms the picked date or time.
        answer(DialogInterface.BUTTON_POSITIVE);
        tap(alarm.findViewById(R.id.timePickerHolder));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 30);
        answer(DialogInterface.BUTTON_POSITIVE);
        tap(alarm.findViewById(R.id.btnSave));
        returnTo(editor, alarm);
        tap(editor.findViewById(R.id.btnSave));
        EntityToDo row = dao().getAll().get(0);
        JSONObject bitmaps = new JSONObject(row.getBitmapPath());
        assertEquals("card_1", bitmaps.getString("BgBmp"));
        assertEquals(1, row.getStickers().size());
        assertEquals("sticker_2", new JSONObject(row.getStickers().get(0)).getString("name"));
        assertEquals("frames_2", row.getFrameName());
        JSONObject content = new JSONObject(row.getContent());
        // gravityBtn2 is saved as CENTER_HORIZONTAL | BOTTOM, and styleBtn2 as TextStyle true.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, content.getInt("TextGravity"));
        assertTrue(content.getBoolean("TextStyle"));
        // The drawing from drawStroke is written to a file whose path the row keeps under
        // DrawingImage.
        assertTrue(new File(bitmaps.getString("DrawingImage")).exists());
        JSONObject when = new JSONObject(row.getAlarm());
        // Only day, hour and minute are compared; 10:30 is what updateTime set.
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), when.getInt("Day"));
        assertEquals(10, when.getInt("Hour"));
        assertEquals(30, when.getInt("Minute"));
    }

    @Test
    public void widgetShowsThePickedListInItsStyleAndATapOpensIt() throws Exception {
        saveList("Groceries", "bread");
        saveList("Chores", "dishes", "floor");
        // Position 1 holds Chores, the title checked after the widget tap below.
        To_DoListActivity editor = reopen(1);
        // Ticking dishes makes its widget row show the scribble image.
        tap(row(editor, 0).findViewById(R.id.isFinishedImg));
        TextActivity text = open(editor, R.id.text_activity_btn, TextActivity.class);
        tap(row(text, 0));
        tap(text.findViewById(R.id.gravityBtn2));
        tap(text.findViewById(R.id.btnSave));
        returnTo(editor, text);
        tap(editor.findViewById(R.id.btnSave));
        // The check mark pins the second list; leaving the list screen hands it to the widget.
        list = Robolectric.buildActivity(To_DoActivity.class).setup();
        idle();
        // Row 1 is Chores, the same list edited above.
        tap(row(list.get(), R.id.toDoNotesRecyclerView, 1).findViewById(R.id.checkedNote));
        list.pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget binds a new widget of this provider and layout and returns its id, checked
        // below in the update broadcast.
        int id = widgets.createWidget(ToDoWidgetProvider.class, R.layout.to_do_widget_provider);
        View widget = widgets.getViewFor(id);
        // A drawable on the background shows the provider drew the pinned list's picture.
        assertNotNull(((ImageView) widget.findViewById(R.id.backgroundNotes)).getDrawable());
        List<View> rows = widgetRows();
        assertEquals(2, rows.size());
        assertEquals("dishes", text(rows.get(0), R.id.todoTextCenter));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.todoTextStart).getVisibility());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.scribbleImg).getVisibility());
        assertEquals("floor", text(rows.get(1), R.id.todoTextCenter));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.scribbleImg).getVisibility());
        // The background click fires the widget's pending intent, so the started editor is read
        // from the application, not from an activity.
        widget.findViewById(R.id.backgroundNotes).performClick();
        editor = start(To_DoListActivity.class, next(shadowOf(app).getNextStartedActivity(), To_DoListActivity.class));
        assertEquals("Chores", text(editor.getWindow().getDecorView(), R.id.to_do_title));
        // Saving the pinned list refreshes the widget's rows. Robolectric would hand the update
        // to the provider with the editor's own widget manager, which holds no widget, so it is
        // delivered here as the system does, with the application.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ToDoWidgetProvider.class))) {
            app.unregisterReceiver(receiver);
        }
        type(editor, 1, "windows");
        tap(editor.findViewById(R.id.btnSave));
        // With the receivers removed the update is only recorded; the last broadcast is that
        // update, and it must name this widget.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        // Delivering it by hand makes the provider refresh, so row 1 now shows windows in place of
        // floor.
        new ToDoWidgetProvider().onReceive(app, update);
        assertEquals("windows", text(widgetRows().get(1), R.id.todoTextCenter));
    }

    @Test
    public void widgetTapOnADeletedListOpensANewOneWithANotice() {
        // 4242 names no saved list, while mode false asks for an existing one.
        To_DoListActivity editor = start(To_DoListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                To_DoListActivity.class).putExtra("ToDoId", 4242).putExtra("mode", false));
        // The editor falls back to a new list: it shows the deleted-note message, hides delete,
        // and saving adds a row.
        assertEquals(editor.getString(R.string.deleteNoteMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.btnDelete).getVisibility());
        addTasks(editor, "milk");
        tap(editor.findViewById(R.id.btnSave));
        // One row, so the save went in as a new list.
        assertEquals(1, dao().countNotes());
    }

    @Test
    public void aListWithoutTasksSavesAndReopensEmpty() throws Exception {
        saveList("Empty");
        assertEquals("notSet", new JSONObject(dao().getAll().get(0).getTasks().get(0)).getString("todoSet"));
        To_DoListActivity editor = reopen(0);
        assertFalse(editor.isFinishing());
        // That placeholder entry is not shown: the reopened editor lists no tasks.
        assertEquals("", inEditor());
        list.pause().stop();
        assertEquals(0, editor.getSharedPreferences(editor.getString(R.string.todoSpName), 0).getInt("todoSize", -1));
    }

    @Test
    public void aRowReusedFromAListWithoutTasksShowsTheNextListsTasks() throws Exception {
        saveList("Empty");
        saveList("Shopping", "milk");
        list = Robolectric.buildActivity(To_DoActivity.class).setup();
        idle();
        // The load order of the two lists is not fixed, so the empty one is found by its notSet
        // entry; 1 - empty is then the other position.
        int empty = "notSet".equals(new JSONObject(To_DoActivity.listToDoNotes.get(0).getTasks().get(0)).getString("todoSet")) ? 0 : 1;
        RecyclerView lists = list.get().findViewById(R.id.toDoNotesRecyclerView);
        ToDoAdapter adapter = (ToDoAdapter) lists.getAdapter();
        // Scrolling hands the row of the list without tasks over to the other list.
        ToDoAdapter.MyViewHolder reused = adapter.createViewHolder(lists, 0);
        adapter.bindViewHolder(reused, empty);
        View preview = reused.itemView.findViewById(R.id.toDoPreViewRecyclerView);
        // Bound to the empty list, the preview is hidden.
        assertEquals(View.GONE, preview.getVisibility());
        adapter.bindViewHolder(reused, 1 - empty);
        // Binding the list with tasks must show again the preview that the empty list hid.
        assertEquals(View.VISIBLE, preview.getVisibility());
    }

    @Test
    public void widgetsOfAListKeepTheirOwnKeysAndTheirListThroughARefresh() throws Exception {
        saveList("Chores", "dishes");
        // The list's id is 3, as the third widget's, and the eleventh widget's id is the first's
        // written twice.
        EntityToDo chores = dao().getAll().get(0);
        // setId sets the list's own id, apart from uid, and update stores it in the same row.
        chores.setId(3);
        dao().update(chores);
        // The only list is the picked one; leaving the list screen hands it to the widgets.
        list = Robolectric.buildActivity(To_DoActivity.class).setup();
        idle();
        list.pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Robolectric numbers the widgets 1 to 11 in creation order, and each must draw its
        // background at once.
        for (int i = 1; i <= 11; i++) {
            assertEquals(i, widgets.createWidget(ToDoWidgetProvider.class, R.layout.to_do_widget_provider));
            assertNotNull(((ImageView) widgets.getViewFor(i).findViewById(R.id.backgroundNotes)).getDrawable());
        }
        // Saving the list refreshes all eleven; the widget drawn anew keeps its list and picture.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ToDoWidgetProvider.class))) {
            app.unregisterReceiver(receiver);
        }
        To_DoListActivity editor = reopen(0);
        // floor replaces dishes as the first task's text.
        type(editor, 0, "floor");
        tap(editor.findViewById(R.id.btnSave));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        // The update names all eleven widgets.
        assertEquals(11, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS).length);
        new ToDoWidgetProvider().onReceive(app, update);
        // Rebuilding widget 1's view from its latest RemoteViews checks that the refresh left both
        // the list adapter and the picture set.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(1);
        assertNotNull(((ListView) widgets.getViewFor(1).findViewById(R.id.listView)).getAdapter());
        assertNotNull(((ImageView) widgets.getViewFor(1).findViewById(R.id.backgroundNotes)).getDrawable());
    }

    @Test
    public void bulletAndScribblePickersShowOneBannerAfterAReturn() {
        To_DoListActivity editor = newEditor();
        addTasks(editor, "milk");
        // These buttons are tapped directly instead of through open, so request and returnTo play
        // no part.
        tap(editor.findViewById(R.id.pins_activity_btn));
        // Calling pause then resume acts as a return to the picker; the banner holder must then
        // still hold one child, not one per resume.
        Activity bullets = Robolectric.buildActivity(BulletActivity.class, shadowOf(editor).getNextStartedActivity())
                .setup().pause().resume().get();
        tap(editor.findViewById(R.id.scribble_activity_btn));
        Activity scribbles = Robolectric.buildActivity(ScribbleActivity.class, shadowOf(editor).getNextStartedActivity())
                .setup().pause().resume().get();
        for (Activity picker : new Activity[]{bullets, scribbles}) {
            assertEquals(1, ((ViewGroup) picker.findViewById(R.id.bannerHolder)).getChildCount());
        }
    }

    @Test
    public void scribblePickerOpenedForANoteTakesAPick() {
        // typeNotes 1 opens the picker for a note, not a to-do, with an empty background path and
        // title.
        ScribbleActivity scribbles = start(ScribbleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ScribbleActivity.class).putExtra("typeNotes", 1).putExtra("bgPath", "").putExtra("title", "").putExtra("content", "Note"));
        tap(row(scribbles, R.id.gridView_Scribble, 2).findViewById(R.id.image));
        tap(scribbles.findViewById(R.id.btnBack));
        assertTrue(scribbles.isFinishing());
    }

    @Test
    public void aPassedReminderAnsweredNoLeavesTheEditorToChangeIt() throws Exception {
        To_DoListActivity editor = newEditor();
        addTasks(editor, "milk");
        drawStroke(editor);
        // A reminder for a minute that has gone by while the list was written.
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -1);
        open(editor, R.id.alarm_activity_btn, AlarmActivity.class);
        // The alarm result is handed in directly, without the alarm screen's pickers. pickedMonth
        // is counted from 1, so Calendar.MONTH gets 1 added.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("AlarmIsSet", true)
                .putExtra("pickedYear", passed.get(Calendar.YEAR)).putExtra("pickedMonth", passed.get(Calendar.MONTH) + 1)
                .putExtra("pickedDay", passed.get(Calendar.DAY_OF_MONTH)).putExtra("pickedHour", passed.get(Calendar.HOUR_OF_DAY))
                .putExtra("pickedMinute", passed.get(Calendar.MINUTE)));
        idle();
        tap(editor.findViewById(R.id.btnSave));
        // No keeps the editor open for a change: the preview stays shown and the title editable.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.toDoPreViewRecyclerView).getVisibility());
        assertTrue(editor.findViewById(R.id.to_do_title).isFocusableInTouchMode());
        // Saved then without the reminder, the list keeps its drawing.
        tap(editor.findViewById(R.id.btnSave));
        // Asked again, the positive answer saves, without the reminder as noted above.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        File drawn = new File(new JSONObject(dao().getAll().get(0).getBitmapPath()).getString("DrawingImage"));
        // A non-empty file shows the stroke from drawStroke survived the refused first save.
        assertTrue(drawn.length() > 0);
    }

    /** Draws one stroke on the editor's drawing screen, saves it and hands it back. */
    private void drawStroke(To_DoListActivity editor) {
        DrawingActivity drawing = open(editor, R.id.paint_activity_btn, DrawingActivity.class);
        View paint = drawing.findViewById(R.id.paintView);
        // All three events share down time t and come 10 ms apart: down at (50, 50), a move to
        // (120, 90) and up there, one straight stroke.
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
        tap(drawing.findViewById(R.id.btnSave));
        // The drawing goes back to the editor as an activity result, like every dressing screen's.
        returnTo(editor, drawing);
    }

    /** Opens the list screen and, by its add button, a new list in the editor. */
    private To_DoListActivity newEditor() {
        list = Robolectric.buildActivity(To_DoActivity.class).setup();
        idle();
        return open(list.get(), R.id.newToDoNotes, To_DoListActivity.class);
    }

    /** Opens the list screen and, by a tap on it, the saved list at position in the editor. */
    private To_DoListActivity reopen(int position) {
        list = Robolectric.buildActivity(To_DoActivity.class).setup();
        idle();
        // imgCover is the part of a list row whose tap opens the editor.
        tap(row(list.get(), R.id.toDoNotesRecyclerView, position).findViewById(R.id.imgCover));
        // Kept in request so tests can read the extras the list screen sent.
        request = next(shadowOf(list.get()).getNextStartedActivity(), To_DoListActivity.class);
        return start(To_DoListActivity.class, request);
    }

    /**
     * Saves a list end to end through a fresh list screen and editor, replacing list. The
     * finishing check confirms the editor closed on save before the next call.
     */
    private void saveList(String title, String... tasks) {
        To_DoListActivity editor = newEditor();
        ((EditText) editor.findViewById(R.id.to_do_title)).setText(title);
        addTasks(editor, tasks);
        tap(editor.findViewById(R.id.btnSave));
        assertTrue(editor.isFinishing());
    }

    private static void addTasks(To_DoListActivity editor, String... texts) {
        // New rows follow the existing ones, so typing starts at the old size: with one task and
        // "eggs", first is 1 and eggs goes into row 1.
        int first = To_DoListActivity.todoNotesList.size();
        // All rows are added before any text is typed.
        for (String ignored : texts) {
            tap(editor.findViewById(R.id.newTaskHolder));
        }
        for (int i = 0; i < texts.length; i++) {
            type(editor, first + i, texts[i]);
        }
    }

    /**
     * setText replaces the whole text of the task's field.
     */
    private static void type(Activity editor, int task, String text) {
        ((EditText) row(editor, task).findViewById(R.id.todoText)).setText(text);
    }

    /**
     * Taps button on from, checks that it started screen, records that intent in request and
     * builds the screen from it. The matching returnTo must come before the next open overwrites
     * request.
     */
    private <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        tap(from.findViewById(button));
        request = next(shadowOf(from).getNextStartedActivity(), screen);
        return start(screen, request);
    }

    /** Hands the finished screen's result back to the editor that opened it. */
    private void returnTo(Activity editor, Activity screen) {
        // Only a finished screen has a final result code and data.
        assertTrue(screen.isFinishing());
        // receiveResult finds the request code by the intent the screen was started with, so
        // request must be this screen's intent.
        shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start and resume and makes the window visible; idle then runs posted
        // work.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent next(Intent intent, Class<?> screen) {
        // Fails when nothing was started or the started screen is not the expected class.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(Activity activity, int position) {
        return row(activity, R.id.toDoPreViewRecyclerView, position);
    }
    private static View row(Activity activity, int recycler, int position) {
        // getChildAt counts laid-out children, so position matches the item only while every row
        // from the first is on screen; the lists here stay short.
        View row = ((RecyclerView) activity.findViewById(recycler)).getChildAt(position);
        assertNotNull(row);
        return row;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static void answer(int button) {
        // Clicks a button of the latest alert dialog, then idles so work posted by its handler
        // runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The rows WidgetService gives the widget's list, as the host shows them. */
    private static List<View> widgetRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The factory is driven as a widget host drives it: onCreate, then onDataSetChanged,
        // before the count and views are asked for.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class).onGetViewFactory(new Intent());
        factory.onCreate();
        factory.onDataSetChanged();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // apply inflates each RemoteViews into real views so tests can read their text and
            // visibility.
            rows.add(factory.getViewAt(i).apply(app, new FrameLayout(app)));
        }
        return rows;
    }

    /** The editor's tasks as "text+" (ticked) or "text-", joined by spaces. */
    private static String inEditor() {
        StringBuilder out = new StringBuilder();
        for (TodoNotes task : To_DoListActivity.todoNotesList) {
            // With no tasks the result is the empty string.
            out.append(out.length() > 0 ? " " : "").append(task.getTitle().getText()).append(task.isFinished() ? "+" : "-");
        }
        return out.toString();
    }

    private static String saved(EntityToDo row) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String task : row.getTasks()) {
            JSONObject json = new JSONObject(task);
            // Same format built from the saved JSON's taskText and isFinished: milk ticked and
            // eggs not give "milk+ eggs-".
            out.append(out.length() > 0 ? " " : "").append(json.getString("taskText")).append(json.getBoolean("isFinished") ? "+" : "-");
        }
        return out.toString();
    }

    private static EntityToDoDAO dao() {
        // Reads through the application's shared database, the same one the screens write.
        return ApplicationClass.appDatabase.entityToDoDAO();
    }

    private static void idle() {
        // One second of looper time runs everything posted or due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here before the idle.
        assertTrue(view.performClick());
        idle();
    }
}
