/*
 * Drives the normal-note screens under Robolectric and checks what lands in the note table behind
 * ApplicationClass.appDatabase.entityNotesDAO(), in the list's RecyclerView, in dialogs, toasts
 * and started intents, and in the shadowed app widget manager. Each test builds the activities
 * from the intents they start one another with. It acts on them through the click, type, answer
 * and reply helpers, and those helpers idle the main looper so posted work finishes before the
 * next assertion. Notes are mostly created through writeNote. onlyRow both fetches the row and
 * asserts the table holds exactly one, so every test that uses it also checks that nothing was
 * inserted twice.
 */
package com.example.cutestickynoteswidgetmba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.MainActivity;
import com.example.cutestickynoteswidgetmba.activity.NormalActivity;
import com.example.cutestickynoteswidgetmba.database.EntityNotes;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.normalNotes.NormalDesignActivity;
import com.example.cutestickynoteswidgetmba.widgets.WidgetProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Normal notes as a user keeps them: written in NormalDesignActivity, listed by NormalActivity,
 * reopened, edited, discarded, deleted, shared and shown by the note widget.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private Application app;

    @Before
    public void setUp() {
        // setUp runs before each test, so every test starts with inline AsyncTasks and the storage
        // permissions already granted.
        app = RuntimeEnvironment.getApplication();
        // The database work runs in AsyncTasks; run them in place so each step completes in turn.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The note's card image is written to a file, so storage permissions are granted up front
        // and no runtime prompt stops the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void writtenNoteIsSavedAsOneRowAndListed() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's notes button only records a started intent; the list is then built from
        // that same intent so any extras it carries reach NormalActivity.
        click(main, R.id.notesBtn);
        ActivityController<NormalActivity> list = Robolectric.buildActivity(NormalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        // With an empty table the list hides its RecyclerView rather than showing an empty one.
        assertEquals(View.GONE, list.get().findViewById(R.id.normalNotesRecyclerView).getVisibility());

        click(list.get(), R.id.newNormalNotes);
        NormalDesignActivity editor = open(shadowOf(list.get()).getNextStartedActivity());
        // A brand-new note has no row yet, so the delete button is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.discard_notes_btn).getVisibility());
        type(editor, R.id.input_title, "Shopping");
        type(editor, R.id.input_content, "milk, bread");
        click(editor, R.id.save_notes_btn);
        assertTrue(editor.isFinishing());

        // Title and content are stored as JSON objects whose "Text" key holds the typed string.
        EntityNotes row = onlyRow();
        assertEquals("Shopping", new JSONObject(row.getTitle()).getString("Text"));
        assertEquals("milk, bread", new JSONObject(row.getContent()).getString("Text"));
        JSONObject paths = new JSONObject(row.getBitmapPath());
        // BgNotes names the rendered card image on disk; a non-zero length shows the file was
        // actually written during save.
        assertTrue(new File(paths.getString("BgNotes")).length() > 0);
        // Parts the user never set are stored as the literal "notSet", in the bitmap JSON, the
        // frame column and the first sticker entry alike.
        assertEquals("notSet", paths.getString("DrawingImage"));
        assertEquals("notSet", row.getFrameName());
        assertEquals("notSet", new JSONObject(row.getStickers().get(0)).getString("stickerSet"));
        assertEquals(666, new JSONObject(row.getAlarm()).getInt("Day"));

        // Cycling pause and resume makes the list load again so it sees the row written by the
        // editor, and idling lets that load land.
        list.pause().resume();
        idle();
        assertEquals(1, recycler(list.get()).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, recycler(list.get()).getVisibility());
    }

    @Test
    public void reopenedNoteLoadsBackAndSavesIntoTheSameRow() throws Exception {
        writeNote("Shopping", "milk, bread");
        // uid is remembered so the edit can be shown to update this row rather than insert a
        // second one; onlyRow also asserts the count stays at one.
        int uid = onlyRow().uid;
        NormalActivity list = openList().get();
        // Tapping the card background of item 0 opens the editor on that note.
        item(list, 0, R.id.bgNotes).performClick();
        NormalDesignActivity editor = open(shadowOf(list).getNextStartedActivity());
        assertEquals("Shopping", text(editor, R.id.input_title));
        assertEquals("milk, bread", text(editor, R.id.input_content));
        // A reopened note has a row to delete, so the delete button is shown.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.discard_notes_btn).getVisibility());

        type(editor, R.id.input_title, "Shopping list");
        click(editor, R.id.save_notes_btn);
        assertTrue(editor.isFinishing());
        EntityNotes row = onlyRow();
        assertEquals(uid, row.uid);
        assertEquals("Shopping list", new JSONObject(row.getTitle()).getString("Text"));
    }

    @Test
    public void discardAsksThenDropsTheChanges() throws Exception {
        writeNote("Shopping", "milk");
        String saved = onlyRow().getTitle();
        NormalActivity list = openList().get();
        item(list, 0, R.id.bgNotes).performClick();
        NormalDesignActivity editor = open(shadowOf(list).getNextStartedActivity());
        type(editor, R.id.input_title, "Changed");

        // The in-screen back button and the system back key, below, both raise the same
        // discard_all dialog.
        click(editor, R.id.btnBack);
        // The negative answer keeps the editor open with its edits.
        reply(R.string.discard_all, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        reply(R.string.discard_all, DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // The positive answer leaves without saving, so the stored title JSON is byte for byte
        // what was saved before.
        assertEquals(saved, onlyRow().getTitle());
    }

    @Test
    public void deleteAsksRemovesTheRowAndLeaves() throws Exception {
        writeNote("Shopping", "milk");
        ActivityController<NormalActivity> list = openList();
        item(list.get(), 0, R.id.bgNotes).performClick();
        NormalDesignActivity editor = open(shadowOf(list.get()).getNextStartedActivity());

        click(editor, R.id.discard_notes_btn);
        // Declining the deleteEntryAskText dialog leaves the row in place; only the positive
        // answer removes it.
        reply(R.string.deleteEntryAskText, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ApplicationClass.appDatabase.entityNotesDAO().countNotes());
        click(editor, R.id.discard_notes_btn);
        reply(R.string.deleteEntryAskText, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ApplicationClass.appDatabase.entityNotesDAO().countNotes());
        assertTrue(editor.isFinishing());

        list.pause().resume();
        idle();
        // After the last row is gone, the reloaded list hides its RecyclerView again.
        assertEquals(View.GONE, recycler(list.get()).getVisibility());
    }

    @Test
    public void emptyNoteIsKeptWithEmptyTexts() throws Exception {
        // "mode" true opens the editor on a new note, the same extra writeNote uses.
        NormalDesignActivity editor = open(new Intent(app, NormalDesignActivity.class).putExtra("mode", true));
        click(editor, R.id.save_notes_btn);
        EntityNotes row = onlyRow();
        assertEquals("", new JSONObject(row.getTitle()).getString("Text"));
        assertEquals("", new JSONObject(row.getContent()).getString("Text"));

        NormalActivity list = openList().get();
        item(list, 0, R.id.bgNotes).performClick();
        editor = open(shadowOf(list).getNextStartedActivity());
        // A stored note with empty texts still opens normally instead of closing the editor.
        assertFalse(editor.isFinishing());
        assertEquals("", text(editor, R.id.input_title));
        // With an empty title the title hint view is shown in its place.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.input_title_hint).getVisibility());
    }

    @Test
    public void shareSendsTheNoteImageThroughTheFileProvider() throws Exception {
        // Public Pictures lies under external storage, as on a device.
        File sdcard = new File(app.getFilesDir().getParentFile(), "sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage roots it first met for the whole test run.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        writeNote("Shopping", "milk");
        File image = new File(new JSONObject(onlyRow().getBitmapPath()).getString("BgNotes"));
        NormalActivity list = openList().get();

        item(list, 0, R.id.btnShareNote).performClick();
        // The list wraps its ACTION_SEND intent in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI has the package name as authority and points at a temporary
        // JPEG_TEMP.png under the external Pictures root, not at the note's own image file.
        assertEquals("content://" + app.getPackageName() + "/external/Pictures/JPEG_TEMP.png", uri.toString());
        // shareUrl holds the path of that temporary copy, and its bytes must equal the note
        // image's.
        File copy = new File(list.shareUrl);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));

        // Returning from the chooser deletes the temporary copy.
        shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(copy.exists());
    }

    @Test
    public void widgetShowsThePickedNoteAndATapOpensIt() throws Exception {
        writeNote("First", "a");
        ActivityController<NormalActivity> list = openList();
        // The second note is written while the list is already open, so the list is resumed again
        // to show two items.
        writeNote("Second", "b");
        list.pause().resume();
        idle();
        // Checking item 1 picks the second note for the widgets; stopping the list then hands that
        // pick on.
        item(list.get(), 1, R.id.checkedNote).performClick();
        list.pause().stop();
        // getAll returns the rows in the order they were written here, so index 1 is the note
        // written second.
        EntityNotes second = ApplicationClass.appDatabase.entityNotesDAO().getAll().get(1);

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget runs WidgetProvider's update for the new id, which draws the picked note's
        // image into bitmapBg.
        int widget = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.normal_designed_note);
        ImageView image = shadowOf(manager).getViewFor(widget).findViewById(R.id.bitmapBg);
        assertNotNull(image.getDrawable());
        SharedPreferences prefs = app.getSharedPreferences("APP_DATA", 0);
        // The provider records each widget's image path in APP_DATA under the widget id followed
        // by "_Path".
        assertEquals(new JSONObject(second.getBitmapPath()).getString("BgNotes"), prefs.getString(widget + "_Path", ""));

        // The widget's click goes through a PendingIntent, so the started activity is recorded on
        // the application, not on an activity.
        image.performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        NormalDesignActivity editor = open(tap);
        assertEquals("Second", text(editor, R.id.input_title));

        // Saving the edit refreshes the widget. The update broadcast reaches WidgetProvider with the
        // editor's context, and Robolectric keeps one AppWidgetManager per context, so the same
        // widget is placed in the editor's manager too (ids restart at 1 after reset).
        ShadowAppWidgetManager.reset();
        AppWidgetManager editorManager = AppWidgetManager.getInstance(editor);
        assertEquals(widget, shadowOf(editorManager).createWidget(WidgetProvider.class, R.layout.normal_designed_note));
        type(editor, R.id.input_title, "Second edited");
        click(editor, R.id.save_notes_btn);
        // Saving broadcasts an APPWIDGET_UPDATE that names exactly the one widget placed above.
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertArrayEquals(new int[]{widget}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        shadowOf(editorManager).getViewFor(widget).findViewById(R.id.bitmapBg).performClick();
        // After the refresh the widget's tap still carries the note's id under NoteClickId.
        assertEquals(second.getId(), shadowOf(app).getNextStartedActivity().getIntExtra("NoteClickId", -1));
    }

    @Test
    public void widgetsOfANoteKeepTheirOwnKeys() {
        writeNote("First", "a");
        // The note's id is 3, as the third widget's, and the eleventh widget's id is the first's
        // written twice.
        EntityNotes first = onlyRow();
        // setId changes the note's id column, not uid, and update writes the change back to the
        // same row.
        first.setId(3);
        ApplicationClass.appDatabase.entityNotesDAO().update(first);
        // The only note is the picked one; leaving the list hands it to the widgets.
        openList().pause().stop();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // A fresh manager hands out ids 1 to 11 in order; each widget must draw the note,
        // including widget 3, whose id equals the note's, and widget 11.
        for (int i = 1; i <= 11; i++) {
            assertEquals(i, shadowOf(manager).createWidget(WidgetProvider.class, R.layout.normal_designed_note));
            assertNotNull(((ImageView) shadowOf(manager).getViewFor(i).findViewById(R.id.bitmapBg)).getDrawable());
        }
        shadowOf(manager).getViewFor(11).findViewById(R.id.bitmapBg).performClick();
        // Widget 11's tap must open note 3, not a note chosen from the keys of widget 1.
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("NoteClickId", -1));
    }

    @Test
    public void widgetOfADeletedNoteOpensANewNote() {
        // Id 4242 matches no row, and "mode" false is the reopen mode, so the editor meets a note
        // that no longer exists.
        Intent tap = new Intent(app, NormalDesignActivity.class).putExtra("NoteClickId", 4242).putExtra("mode", false);
        NormalDesignActivity editor = open(tap);
        assertFalse(editor.isFinishing());
        assertEquals(app.getString(R.string.deleteNoteMsg), ShadowToast.getTextOfLatestToast());
        // The editor toasts deleteNoteMsg and carries on as a new note: delete is hidden and
        // saving inserts one row.
        assertEquals(View.GONE, editor.findViewById(R.id.discard_notes_btn).getVisibility());
        click(editor, R.id.save_notes_btn);
        assertEquals(1, ApplicationClass.appDatabase.entityNotesDAO().countNotes());
    }

    /**
     * Every part the editor keeps (card, frame, sticker, reminder) is written to the row, read
     * back when the note is opened again, and written the same when it is saved unchanged.
     */
    @Test
    public void everyPartOfANoteLoadsBackAndSavesUnchanged() throws Exception {
        NormalDesignActivity editor = open(new Intent(app, NormalDesignActivity.class).putExtra("mode", true));
        type(editor, R.id.input_title, "Party");
        // answer stands in for each tool screen; here the background screen answers "card_2",
        // which is stored under BgBmp.
        answer(editor, R.id.background_activity_btn, new Intent().putExtra("BmpPath", "card_2"));
        answer(editor, R.id.frame_activity_btn, new Intent().putExtra("frameSet", true).putExtra("frameName", "frames_3"));
        Sticker sticker = new Sticker();
        sticker.setName("sticker_4");
        sticker.setCoordinateX(12.5f);
        sticker.setCoordinateY(40f);
        sticker.setWidth(60);
        sticker.setHeight(50);
        sticker.setScaleFactor(1.25f);
        sticker.setLastAngle(30f);
        // The sticker screen answers only with the StickerSet flag; the sticker itself goes into
        // the editor's static mSticker list, and the saved sticker entry carries its name.
        NormalDesignActivity.mSticker.add(sticker);
        answer(editor, R.id.stickers_activity_btn, new Intent().putExtra("StickerSet", true));
        // Next year keeps the reminder date in the future whatever day the test runs on.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        answer(editor, R.id.alarm_activity_btn, new Intent().putExtra("AlarmIsSet", true).putExtra("pickedDay", 5)
                .putExtra("pickedMonth", 3).putExtra("pickedYear", year).putExtra("pickedHour", 9).putExtra("pickedMinute", 7));
        click(editor, R.id.save_notes_btn);
        EntityNotes saved = onlyRow();
        assertEquals("card_2", new JSONObject(saved.getBitmapPath()).getString("BgBmp"));
        assertEquals("frames_3", saved.getFrameName());
        assertEquals("sticker_4", new JSONObject(saved.getStickers().get(0)).getString("name"));

        NormalActivity list = openList().get();
        TextView date = (TextView) item(list, 0, R.id.datePreview);
        // The list shows the reminder day first, both parts padded to two digits: day 5, month 3
        // read "05/03/" followed by the year.
        assertEquals(String.format("05/03/%d", year), date.getText().toString());
        item(list, 0, R.id.bgNotes).performClick();
        editor = open(shadowOf(list).getNextStartedActivity());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameImgHolder).getVisibility());
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
        // Opening the "card_2" note records background 2 in APP_DATA as predefineNormalBgPicked.
        assertEquals(2, app.getSharedPreferences("APP_DATA", 0).getInt("predefineNormalBgPicked", -1));
        click(editor, R.id.save_notes_btn);

        // columns covers every column, uid and id included, so saving unchanged must rewrite
        // identical values into the same row.
        assertEquals(columns(saved), columns(onlyRow()));
    }

    private static void idle() {
        // Runs everything posted to the main looper, delayed tasks up to three seconds included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static NormalDesignActivity open(Intent intent) {
        // Idling after setup lets the editor finish loading a stored note before the test reads
        // its fields.
        NormalDesignActivity editor = Robolectric.buildActivity(NormalDesignActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private ActivityController<NormalActivity> openList() {
        ActivityController<NormalActivity> list = Robolectric.buildActivity(NormalActivity.class,
                new Intent(app, NormalActivity.class)).setup();
        idle();
        return list;
    }

    /** Writes a new note through the editor, as the list's add button opens it. */
    private void writeNote(String title, String content) {
        NormalDesignActivity editor = open(new Intent(app, NormalDesignActivity.class)
                .putExtra("mode", true).putExtra("NoteClickId", -1));
        type(editor, R.id.input_title, title);
        type(editor, R.id.input_content, content);
        click(editor, R.id.save_notes_btn);
    }

    private static EntityNotes onlyRow() {
        List<EntityNotes> rows = ApplicationClass.appDatabase.entityNotesDAO().getAll();
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static String columns(EntityNotes row) {
        return row.uid + "|" + row.getId() + "|" + row.getTitle() + "|" + row.getContent() + "|" + row.getBitmapPath()
                + "|" + row.getFrameName() + "|" + row.getStickers() + "|" + row.getAlarm();
    }

    private static RecyclerView recycler(Activity list) {
        return list.findViewById(R.id.normalNotesRecyclerView);
    }

    private static View item(Activity list, int position, int id) {
        // Scrolling and idling first makes the adapter bind the holder;
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        RecyclerView recycler = recycler(list);
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Opens the editor's tool screen behind the button and returns what that screen answers. */
    private static void answer(Activity editor, int button, Intent result) {
        click(editor, button);
        // receiveResult matches the started intent to its request code, so the editor's
        // onActivityResult sees the answer as if the tool screen had returned it.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, result);
        idle();
    }

    private static void reply(int title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title is checked first, so clicking a button on the wrong dialog fails the
        // test instead of passing by accident.
        assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        idle();
    }
}
