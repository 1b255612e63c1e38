/*
 * Robolectric tests that drive the note editor's decoration screens end to end. Each test builds
 * the editor, clicks a button, builds the started screen from the intent it caught, and acts on
 * that screen with clicks and synthesized touches. It then hands the screen's result back to the
 * editor and checks the extras, the rendered pixels or the saved database row. Screens must be
 * opened through open, which records their launching intent so that back can deliver the result
 * for the same request. The main looper is advanced by hand after each action, and waitFor polls
 * for work that one idle does not finish.
 */
package com.example.cutestickynoteswidgetmba;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.NormalActivity;
import com.example.cutestickynoteswidgetmba.customComponents.StickerImage;
import com.example.cutestickynoteswidgetmba.database.EntityNotes;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.Sticker;
import com.example.cutestickynoteswidgetmba.normalNotes.NormalDesignActivity;
import com.example.cutestickynoteswidgetmba.normalNotes.StickerActivity;
import com.warkiz.widget.IndicatorSeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Dressing a note from its editor: each decoration screen, its locks and its way back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecorationTest {
    /**
     * Maps each screen built by open to the intent that started it. back looks the screen up here
     * so that receiveResult matches the caller's request; a screen opened any other way has no
     * entry.
     */
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    /**
     * Set on every ACTION_DOWN in touch and reused for each later event, so all events up to the
     * next down read as one gesture.
     */
    private long downTime;

    /**
     * Two rounds on the background screen. The first picks special card 3 and expects its resource
     * name back. The second picks a wheel colour at 90% of the width and a mid lightness, and
     * expects a saved image of that exact colour.
     */
    @Test
    public void cardsAndAWheelColourComeBackAsTheNoteBackground() throws Exception {
        NormalDesignActivity editor = editor();
        Activity bg = open(editor, R.id.background_activity_btn);
        tap(bg, R.id.special_predefineBgBtn);
        tap(cell(bg, R.id.recyclerViewPreDefineSpecialBG, 3), R.id.predefineBG);
        tap(bg, R.id.btnSave);
        assertEquals("special_card_3", back(bg, editor).getStringExtra("BmpPath"));
        // assertShows polls until the middle pixel of the editor's background equals the
        // drawable's pixel at (128, 128).
        assertShows(editor.findViewById(R.id.backgroundNotes), centre(R.drawable.special_card_3, 128, 128));

        bg = open(editor, R.id.background_activity_btn);
        tap(bg, R.id.picker_icon_bg);
        assertShows(bg.findViewById(R.id.bg_pickColor_btn), centre(R.drawable.btn_selected_0, 128, 48));
        tapAt(bg, R.id.cpv_color_picker_view, 0.9f, 0.5f);
        tapAt(bg, R.id.v_lightness_slider, 0.5f, 0.5f);
        // The exact colour is read from the preview, so the saved file and the editor can be
        // compared with it rather than with a range.
        int colour = ((ColorDrawable) bg.findViewById(R.id.backgroundNotes).getBackground()).getColor();
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        // colorToHSV gives a hue in degrees and saturation and value from 0 to 1. A hue under 10
        // is red, and a value near 0.5 matches the lightness slider tapped at its middle.
        assertTrue(hsv[0] < 10 && hsv[1] > 0.5f && Math.abs(hsv[2] - 0.5f) < 0.05f);
        tap(bg, R.id.btnSave);
        // Pixel (3, 3) of the decoded file must match the preview colour exactly, so the colour is
        // saved as an image file whose path comes back in BmpPath.
        assertEquals(colour, BitmapFactory.decodeFile(back(bg, editor).getStringExtra("BmpPath")).getPixel(3, 3));
        assertShows(editor.findViewById(R.id.backgroundNotes), colour);
    }

    /**
     * A gallery pick, then a camera shot, each cropped and saved as the background. The gallery
     * photo is a lossless PNG so its pixel can be compared exactly; the camera photo is a JPEG, so
     * its colour is checked by range.
     */
    @Test
    public void aGalleryOrCameraPhotoIsCroppedIntoTheBackground() throws Exception {
        NormalDesignActivity editor = editor();
        Activity bg = open(editor, R.id.background_activity_btn);
        // Two media rows with ids 7 and 8. Only the URI for id 8 gets image bytes below, so the
        // cell tapped at position 1 must be the one that reads them.
        MediaRows.rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        MediaRows.rows.addRow(new Object[]{7L});
        MediaRows.rows.addRow(new Object[]{8L});
        // Registering under the media store authority makes every media query from the screen land
        // on MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        byte[] blue = photo(0xFF3366CC, Bitmap.CompressFormat.PNG);
        shadowOf(bg.getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 8), () -> new ByteArrayInputStream(blue));
        tap(bg, R.id.gallery_btn);
        // The system asks for storage access and the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screen asked for permissions when the gallery button was tapped. Its callback is
        // replayed with the request code and permissions it last asked for, both granted.
        bg.onRequestPermissionsResult(shadowOf(bg).getLastRequestedPermission().requestCode,
                shadowOf(bg).getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The gallery list fills from the cursor later than one idle, so the test polls until both
        // rows have cells.
        waitFor(() -> ((RecyclerView) bg.findViewById(R.id.recyclerViewGallery)).getChildCount() == 2);
        tap(cell(bg, R.id.recyclerViewGallery, 1), View.NO_ID);
        assertEquals(View.VISIBLE, bg.findViewById(R.id.crop_holder_layout).getVisibility());
        tap(bg, R.id.image_crop_done_btn);
        tap(bg, R.id.btnSave);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(bg).getResultIntent().getStringExtra("BmpPath"));
        // The saved picture takes the preview holder's width, not the 400-pixel width of the
        // photo.
        assertEquals(bg.findViewById(R.id.preview_holder).getWidth(), saved.getWidth());
        assertEquals(0xFF3366CC, saved.getPixel(3, 3));

        // The camera writes its photo where the screen asked, and the photo is cropped the same way.
        File sdcard = Files.createTempDirectory("sdcard").toFile();
        // Both external storage roots point at one temporary directory, so the file the test
        // writes below is the one the screen looks for.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        // FileProvider keeps the storage roots it first met for the whole test run.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // With a camera feature reported, the camera button starts the capture intent checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity shooting = open(editor, R.id.background_activity_btn);
        tap(shooting, R.id.camera_btn);
        Intent camera = shadowOf(shooting).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen expects the photo at pictures/sticky_notes plus GENERATED_ID plus .jpg, so
        // the test writes it there before handing back the result.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "sticky_notes" + NormalDesignActivity.GENERATED_ID + ".jpg"))) {
            out.write(photo(0xFF20A040, Bitmap.CompressFormat.JPEG));
        }
        // The result carries an empty intent, so the screen must take the photo from the file
        // written above.
        shadowOf(shooting).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle(1);
        tap(shooting, R.id.image_crop_done_btn);
        tap(shooting, R.id.btnSave);
        int green = BitmapFactory.decodeFile(back(shooting, editor).getStringExtra("BmpPath")).getPixel(3, 3);
        // JPEG compression shifts the colour slightly, so only a clear green channel and a low red
        // channel are required.
        assertTrue(Color.green(green) > 150 && Color.red(green) < 60);
        assertShows(editor.findViewById(R.id.backgroundNotes), green);
    }

    /**
     * The title gets font 3 of the six in the font list. The content then gets a wheel colour,
     * size 30, bold and centring, and the editor must receive all of them.
     */
    @Test
    public void fontColourSizeAlignmentAndBoldAreReturnedToTheEditor() throws Exception {
        NormalDesignActivity editor = editor();
        ((EditText) editor.findViewById(R.id.input_title)).setText("Shopping");
        ((EditText) editor.findViewById(R.id.input_content)).setText("milk and bread");
        Activity text = open(editor, R.id.text_activity_btn);
        // The title is picked first: a font from assets/font.
        Activity fonts = open(text, R.id.fontBtn);
        assertEquals(6, ((RecyclerView) fonts.findViewById(R.id.recyclerViewFontPicker)).getAdapter().getItemCount());
        tap(cell(fonts, R.id.recyclerViewFontPicker, 3), R.id.card_view);
        back(fonts, text);
        // Then the content: a colour from the wheel, a size, bold and centred.
        tap(text, R.id.input_content);
        Activity picker = open(text, R.id.pickerBtn);
        tapAt(picker, R.id.cpv_color_picker_view, 0.5f, 0.95f);
        tap(picker, R.id.btnSave);
        int colour = back(picker, text).getIntExtra("Color", 0);
        ((IndicatorSeekBar) text.findViewById(R.id.seekBarTitle)).setProgress(30);
        tap(text, R.id.styleBtn);
        tap(text, R.id.gravityBtn);
        TextView preview = text.findViewById(R.id.input_content);
        assertEquals(colour, preview.getCurrentTextColor());
        assertTrue(preview.getTypeface().isBold());
        tap(text, R.id.btnSave);
        Intent result = back(text, editor);
        assertEquals(3, result.getIntExtra("TitleFontNum", -1));
        assertEquals(0, result.getIntExtra("ContentFontNum", -1));
        assertEquals(30f, result.getFloatExtra("ContentSize", 0), 0);
        EditText content = editor.findViewById(R.id.input_content);
        assertEquals(colour, content.getCurrentTextColor());
        assertEquals(30f, content.getTextSize(), 0.5f);
        // Only the horizontal bits are compared, so any vertical gravity the field keeps does not
        // matter.
        assertEquals(Gravity.CENTER_HORIZONTAL, content.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(content.getTypeface().isBold());
    }

    /**
     * Two stickers are added, and the one on top is dragged, pinched past the scale limit and
     * turned. A touch outside its turned square must miss, and the other sticker is dropped on the
     * bin.
     */
    @Test
    public void stickersAreDraggedPinchedUpToTheLimitTurnedAndDroppedOnTheBin() throws Exception {
        NormalDesignActivity editor = editor();
        StickerActivity screen = open(editor, R.id.stickers_activity_btn);
        // Stickers are added in tap order, so layer child 0 comes from cell 1 and child 1 from
        // cell 2, which is later saved as sticker_2.
        tap(cell(screen, R.id.gridView_Stickers, 1), R.id.image);
        tap(cell(screen, R.id.gridView_Stickers, 2), R.id.image);
        ViewGroup layer = screen.findViewById(R.id.relative_layout_for_stickers);
        StickerImage first = (StickerImage) layer.getChildAt(0), second = (StickerImage) layer.getChildAt(1);
        View root = screen.getWindow().getDecorView();
        // Both start at the preview's bottom corner; the one on top is dragged away, pinched, turned.
        drag(root, centre(layer, second), -130, -150);
        // Both stickers start at the same place, so after the drag the second's y must be 150
        // above the first's.
        assertEquals(first._PosY - 150, second._PosY, 0.5f);
        // The span grows from 180 to 400, a ratio of about 2.2, yet the scale stops at 1.5. A
        // scaled width of 192 means an unscaled width of 192 / 1.5 = 128.
        pinch(root, centre(layer, second), 180, 400);
        assertEquals(1.5f, second._ScaleFactor, 0);
        assertEquals(192, second._ImageWidthScaled);
        // The second finger circles the first at a radius of 40 and sweeps 60 degrees in ten steps
        // of 6, so the sticker's angle must end near 60.
        turn(root, centre(layer, second), 60);
        assertEquals(60f, second._LastAngle, 1f);
        // A corner of the unturned square lies outside the turned one: a touch there misses.
        float[] centre = centre(layer, second), corner = {centre[0] - 90, centre[1] - 90};
        float x = second._PosX;
        drag(root, corner, 30, 0);
        // -1 means no sticker took the touch, and the unchanged x confirms the drag moved nothing.
        assertEquals(-1, StickerActivity.idOfSelectedView);
        assertEquals(x, second._PosX, 0);
        // The other is dropped on the bin at the bottom of the preview.
        drag(root, centre(layer, first), 0, 40);
        assertEquals(1, layer.getChildCount());
        tap(screen, R.id.btnSave);
        assertTrue(back(screen, editor).getBooleanExtra("StickerSet", false));
        // The editor's static sticker list holds what was saved, with name, scale and angle taken
        // from the kept sticker.
        assertEquals(1, NormalDesignActivity.mSticker.size());
        Sticker kept = NormalDesignActivity.mSticker.get(0);
        assertEquals("sticker_2", kept.getName());
        assertEquals(1.5f, kept.getScaleFactor(), 0);
        assertEquals(60f, kept.getLastAngle(), 1f);
        ViewGroup editorLayer = editor.findViewById(R.id.relative_layout_for_stickers);
        assertEquals(1, editorLayer.getChildCount());
        assertEquals(second._PosY, ((StickerImage) editorLayer.getChildAt(0))._PosY, 0);
    }

    /**
     * Frame 3 comes back by name and is drawn in the editor. Picking entry 0 returns frameSet
     * false and hides the frame holder.
     */
    @Test
    public void aFrameIsPickedAndTheEmptyEntryTakesItAway() throws Exception {
        NormalDesignActivity editor = editor();
        Intent result = pick(editor, R.id.frame_activity_btn, R.id.gridView_Frames, 3, R.id.image);
        assertTrue(result.getBooleanExtra("frameSet", false));
        assertEquals("frames_3", result.getStringExtra("frameName"));
        View frame = editor.findViewById(R.id.frameImgHolder);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The pixel 9 from the left edge at mid height of the frame view must equal the drawable's
        // pixel at (8, 128).
        assertEquals(centre(R.drawable.frames_3, 8, 128), pixel(frame, 9, frame.getHeight() / 2));
        assertFalse(pick(editor, R.id.frame_activity_btn, R.id.gridView_Frames, 0, R.id.image).getBooleanExtra("frameSet", true));
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void theDressingScreensShowOneBannerAfterTheyResume() throws Exception {
        // getInstance is static, so an instance may already exist from an earlier test in the same
        // process. A new one is made only when none is there.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(RuntimeEnvironment.getApplication(), false);
        NormalDesignActivity editor = editor();
        // Each screen is paused and resumed once and must then hold exactly one banner; the
        // failure message names the screen.
        for (int button : new int[]{R.id.frame_activity_btn, R.id.text_activity_btn, R.id.stickers_activity_btn}) {
            tap(editor, button);
            Intent next = shadowOf(editor).getNextStartedActivity();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            screen.pause().resume();
            assertEquals(next.getComponent().getShortClassName(), 1, ((ViewGroup) screen.get().findViewById(R.id.bannerHolder)).getChildCount());
        }
    }

    /**
     * A black stroke of width 20 is drawn 200 pixels to the right. A width-30 eraser stroke then
     * crosses it vertically at 100 pixels. Clearing the canvas in a second session must report
     * isClearLast and hide the drawing.
     */
    @Test
    public void strokesTakeTheBarColourAndWidthTheEraserCutsAndClearTakesTheDrawingAway() throws Exception {
        NormalDesignActivity editor = editor();
        Activity drawing = open(editor, R.id.paint_activity_btn);
        View root = drawing.getWindow().getDecorView(), paint = drawing.findViewById(R.id.paintView);
        tap(drawing, R.id.brushColorPicker);
        // The left end of the colour slider gives the black that the saved pixels are checked
        // against.
        tapAt(drawing, R.id.colorSlider, 0, 0.5f);
        tap(drawing, R.id.btnNormal_effect);
        ((IndicatorSeekBar) drawing.findViewById(R.id.seekBarDrawing)).setProgress(20);
        float[] from = spot(paint, 0.1f, 0.5f);
        drag(root, from, 200, 0);
        tap(drawing, R.id.btn_eraser);
        ((IndicatorSeekBar) drawing.findViewById(R.id.seekBarDrawing)).setProgress(30);
        drag(root, new float[]{from[0] + 100, from[1] - 60}, 0, 120);
        tap(drawing, R.id.btnSave);
        Intent result = back(drawing, editor);
        assertTrue(result.getBooleanExtra("isDrawingMade", false));
        assertFalse(result.getBooleanExtra("isClearLast", true));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("drawingPath"));
        int x = (int) (0.1f * paint.getWidth()), y = paint.getHeight() / 2;
        // The stroke runs along y, and width 20 reaches 10 pixels either side of it. So 8 below is
        // still black, 14 below is empty, and 100 along, where the eraser crossed, is empty.
        assertEquals(Color.BLACK, saved.getPixel(x + 40, y + 8));
        assertEquals(Color.TRANSPARENT, saved.getPixel(x + 40, y + 14));
        assertEquals(Color.TRANSPARENT, saved.getPixel(x + 100, y));
        View holder = editor.findViewById(R.id.drawingImgHolder);
        assertEquals(View.VISIBLE, holder.getVisibility());

        drawing = open(editor, R.id.paint_activity_btn);
        tap(drawing, R.id.btn_clear_canvas);
        tap(drawing, R.id.btnSave);
        assertTrue(back(drawing, editor).getBooleanExtra("isClearLast", false));
        assertEquals(View.GONE, holder.getVisibility());
    }

    /**
     * A note with a drawing and a reminder a minute in the past is saved. Answering No keeps the
     * editor open and editable. Answering Yes then saves the note, and its drawing file must not
     * be empty.
     */
    @Test
    public void aPassedReminderAnsweredNoLeavesTheNoteToChangeWithItsDrawing() throws Exception {
        NormalDesignActivity editor = editor();
        Activity drawing = open(editor, R.id.paint_activity_btn);
        drag(drawing.getWindow().getDecorView(), spot(drawing.findViewById(R.id.paintView), 0.1f, 0.5f), 200, 0);
        tap(drawing, R.id.btnSave);
        back(drawing, editor);
        // A reminder for a minute that has gone by while the note was written.
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -1);
        tap(editor, R.id.alarm_activity_btn);
        // Calendar.MONTH counts from 0, so the month is sent plus one.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("AlarmIsSet", true)
                .putExtra("pickedYear", passed.get(Calendar.YEAR)).putExtra("pickedMonth", passed.get(Calendar.MONTH) + 1)
                .putExtra("pickedDay", passed.get(Calendar.DAY_OF_MONTH)).putExtra("pickedHour", passed.get(Calendar.HOUR_OF_DAY))
                .putExtra("pickedMinute", passed.get(Calendar.MINUTE)));
        tap(editor, R.id.save_notes_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(editor.isFinishing());
        assertTrue(editor.findViewById(R.id.input_title).isFocusableInTouchMode());
        // Saved then without the reminder, the note keeps its drawing.
        tap(editor, R.id.save_notes_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(editor::isFinishing);
        // The saved note is expected as the first row of the database.
        EntityNotes row = ApplicationClass.appDatabase.entityNotesDAO().getAll().get(0);
        assertTrue(new File(new JSONObject(row.getBitmapPath()).getString("DrawingImage")).length() > 0);
    }

    /**
     * Back on the frame screen after picking entry 4 gives RESULT_CANCELED, and the editor keeps
     * frames_2. Back after picking the empty entry still reaches the editor and hides the frame. A
     * sticker added before Back on the sticker screen is not kept.
     */
    @Test
    public void backDropsNewStickersButTheFrameScreenReportsItsState() throws Exception {
        NormalDesignActivity editor = editor();
        pick(editor, R.id.frame_activity_btn, R.id.gridView_Frames, 2, R.id.image);
        Activity screen = open(editor, R.id.frame_activity_btn);
        tap(cell(screen, R.id.gridView_Frames, 4), R.id.image);
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        back(screen, editor);
        assertEquals(centre(R.drawable.frames_2, 8, 128), pixel(editor.findViewById(R.id.frameImgHolder), 9, 100));
        screen = open(editor, R.id.frame_activity_btn);
        tap(cell(screen, R.id.gridView_Frames, 0), R.id.image);
        screen.onBackPressed();
        back(screen, editor);
        assertEquals(View.GONE, editor.findViewById(R.id.frameImgHolder).getVisibility());

        // A sticker added and left with Back is not kept.
        pick(editor, R.id.stickers_activity_btn, R.id.gridView_Stickers, 1, R.id.image);
        screen = open(editor, R.id.stickers_activity_btn);
        tap(cell(screen, R.id.gridView_Stickers, 2), R.id.image);
        tap(screen, R.id.btnBack);
        // Even with Back, StickerSet comes back true, and the editor keeps only the one sticker
        // saved before.
        assertTrue(back(screen, editor).getBooleanExtra("StickerSet", false));
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
    }

    /**
     * Entry 6 of the card grid, the sticker grid and the frame grid, and entry 7 of the special
     * cards, show the lock and take no pick. Card 6 becomes pickable once its lock preference is
     * cleared.
     */
    @Test
    public void lockedItemsShowTheLockAndCannotBePickedUntilUnlocked() throws Exception {
        NormalDesignActivity editor = editor();
        Activity bg = open(editor, R.id.background_activity_btn);
        assertLocked(cell(bg, R.id.gridViewPreDefineBG, 6), R.id.predefineBG, true);
        assertLocked(cell(bg, R.id.gridViewPreDefineBG, 5), R.id.predefineBG, false);
        tap(cell(bg, R.id.gridViewPreDefineBG, 6), R.id.predefineBG);
        // After a tap on a locked card, the save button stays invisible.
        assertEquals(View.INVISIBLE, bg.findViewById(R.id.btnSave).getVisibility());
        tap(bg, R.id.special_predefineBgBtn);
        assertLocked(cell(bg, R.id.recyclerViewPreDefineSpecialBG, 7), R.id.predefineBG, true);

        Activity stickers = open(editor, R.id.stickers_activity_btn);
        assertLocked(cell(stickers, R.id.gridView_Stickers, 6), R.id.image, true);
        tap(cell(stickers, R.id.gridView_Stickers, 6), R.id.image);
        assertEquals(0, ((ViewGroup) stickers.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
        // sticker_9 is unlocked at once and shown as new.
        assertLocked(cell(stickers, R.id.gridView_Stickers, 9), R.id.image, false);
        assertEquals(View.VISIBLE, cell(stickers, R.id.gridView_Stickers, 9).findViewById(R.id.presentImg).getVisibility());

        Activity frames = open(editor, R.id.frame_activity_btn);
        assertLocked(cell(frames, R.id.gridView_Frames, 6), R.id.image, true);
        tap(cell(frames, R.id.gridView_Frames, 6), R.id.image);
        assertEquals(View.GONE, frames.findViewById(R.id.frameImgHolder).getVisibility());

        // Once the lottery unlocks a card it can be picked.
        editor.getSharedPreferences(editor.getString(R.string.lockSpName), Context.MODE_PRIVATE).edit().putBoolean("card_6", false).commit();
        assertEquals("card_6", pick(editor, R.id.background_activity_btn, R.id.gridViewPreDefineBG, 6, R.id.predefineBG).getStringExtra("BmpPath"));
    }

    /**
     * A note with a card, a sticker, a frame, bold text and a drawing is saved. The database row,
     * the composed picture and the reopened editor must all carry each decoration.
     */
    @Test
    public void aSavedNoteKeepsEveryDecorationInTheListAndWhenReopened() throws Exception {
        NormalDesignActivity editor = editor();
        ((EditText) editor.findViewById(R.id.input_title)).setText("Trip");
        pick(editor, R.id.background_activity_btn, R.id.gridViewPreDefineBG, 2, R.id.predefineBG);
        pick(editor, R.id.stickers_activity_btn, R.id.gridView_Stickers, 4, R.id.image);
        pick(editor, R.id.frame_activity_btn, R.id.gridView_Frames, 5, R.id.image);
        Activity screen = open(editor, R.id.text_activity_btn);
        tap(screen, R.id.styleBtn);
        tap(screen, R.id.btnSave);
        back(screen, editor);
        screen = open(editor, R.id.paint_activity_btn);
        drag(screen.getWindow().getDecorView(), spot(screen.findViewById(R.id.paintView), 0.2f, 0.3f), 100, 0);
        tap(screen, R.id.btnSave);
        back(screen, editor);
        assertShows(editor.findViewById(R.id.backgroundNotes), centre(R.drawable.card_2, 128, 128));
        // The drawing loads into the editor after a delay. The save waits for it so the composed
        // picture includes the stroke.
        waitFor(() -> ((ImageView) editor.findViewById(R.id.drawingImgHolder)).getDrawable() != null);
        tap(editor, R.id.save_notes_btn);
        waitFor(editor::isFinishing);

        EntityNotes row = ApplicationClass.appDatabase.entityNotesDAO().getAll().get(0);
        JSONObject paths = new JSONObject(row.getBitmapPath());
        // The title column holds JSON that includes the TextStyle flag, and the bitmap column
        // holds JSON with the card name and picture paths.
        assertTrue(new JSONObject(row.getTitle()).getBoolean("TextStyle"));
        assertEquals("card_2", paths.getString("BgBmp"));
        assertEquals("frames_5", row.getFrameName());
        // The list and a widget show the note's picture: card, frame and drawing are in it.
        Bitmap picture = BitmapFactory.decodeFile(paths.getString("BgNotes"));
        int w = picture.getWidth(), h = picture.getHeight();
        assertEquals(centre(R.drawable.frames_5, 8, 128), picture.getPixel(9, h / 2));
        assertEquals(centre(R.drawable.card_2, 128, 128), picture.getPixel(w / 3, h / 2 + 30));
        // The stroke ran 100 pixels to the right from (0.2w, 0.3h), so 50 pixels along its start
        // is on the line and must have the stroke's colour.
        assertEquals(0xFFE53935, picture.getPixel((int) (0.2f * w) + 50, (int) (0.3f * h)));

        NormalActivity list = Robolectric.buildActivity(NormalActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.normalNotesRecyclerView)).getChildCount() == 1);
        // With one row in the list, the first bgNotes view found is that note's, and clicking it
        // starts the editor for the saved note.
        NormalDesignActivity again = open(list, R.id.bgNotes);
        EditText title = again.findViewById(R.id.input_title);
        assertEquals("Trip", title.getText().toString());
        assertTrue(title.getTypeface().isBold());
        assertShows(again.findViewById(R.id.backgroundNotes), centre(R.drawable.card_2, 128, 128));
        assertEquals(View.VISIBLE, again.findViewById(R.id.frameImgHolder).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.drawingImgHolder).getVisibility());
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
        // The background screen opens on the saved card.
        Activity bg = open(again, R.id.background_activity_btn);
        // The saved card's cell, at position 2, shows the check mark when the background screen
        // opens.
        assertEquals(View.VISIBLE, cell(bg, R.id.gridViewPreDefineBG, 2).findViewById(R.id.isCheckedPreDefine).getVisibility());
    }

    // ---- helpers ----

    public static class MediaRows extends ContentProvider {
        /**
         * Static because Robolectric, not the test, makes the provider instance, so the test can
         * only reach it through this field.
         */
        static MatrixCursor rows;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * setup takes the editor through create, start, resume and visible. The one-second idle runs
     * what it posted while starting.
     */
    private static NormalDesignActivity editor() {
        NormalDesignActivity editor = Robolectric.buildActivity(NormalDesignActivity.class).setup().get();
        idle(1);
        return editor;
    }

    /** Clicks a view of one screen and opens the screen that the click starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from, int id) throws Exception {
        tap(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The screen's class is loaded by name from the caught intent, so any screen can be
        // opened. If the click started nothing, next is null and the call throws. The cast to T is
        // unchecked, so the caller's declared type must match the started class.
        T screen = (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Recorded before any later click, so back can pass this same intent to the caller.
        startedWith.put(screen, next);
        idle(1);
        return screen;
    }

    /** Hands a finished screen's result to the screen that started it, and returns it. */
    private Intent back(Activity screen, Activity caller) {
        assertTrue(screen.isFinishing());
        Intent data = shadowOf(screen).getResultIntent();
        shadowOf(caller).receiveResult(startedWith.get(screen), shadowOf(screen).getResultCode(), data);
        idle(1);
        return data;
    }

    /** Opens a decoration screen, picks an entry of its list and saves. */
    private Intent pick(Activity editor, int button, int list, int position, int clickable) throws Exception {
        Activity screen = open(editor, button);
        tap(cell(screen, list, position), clickable);
        tap(screen, R.id.btnSave);
        return back(screen, editor);
    }

    /**
     * Passing NO_ID makes the view itself take the click.
     */
    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id), View.NO_ID);
    }

    /**
     * The click runs with no touch position. The one-second idle after it lets delayed posts on
     * the main looper run before the next step.
     */
    private static void tap(View parent, int id) {
        (id == View.NO_ID ? parent : parent.findViewById(id)).performClick();
        idle(1);
    }

    /**
     * Sends a real down and up at a point inside the view, for views such as the colour wheel and
     * sliders that read the touch position, which performClick cannot give.
     */
    private void tapAt(Activity activity, int id, float fx, float fy) {
        float[] at = spot(activity.findViewById(id), fx, fy);
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at);
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP, at);
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not laid out. The list
     * is therefore scrolled to the position and idled first.
     */
    private static View cell(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        idle(1);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A locked cell shows the lock icon, and its clickable child has no click listener. An
     * unlocked cell has the icon INVISIBLE, not GONE, and has a listener.
     */
    private static void assertLocked(View cell, int clickable, boolean locked) {
        assertEquals(locked ? View.VISIBLE : View.INVISIBLE, cell.findViewById(R.id.isLockedImg).getVisibility());
        assertEquals(!locked, cell.findViewById(clickable).hasOnClickListeners());
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due within that time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets background work (pictures, database) finish. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for an image view's picture to load and show the colour in its middle. */
    private static void assertShows(ImageView view, int colour) throws InterruptedException {
        waitFor(() -> view.getDrawable() != null && pixel(view, view.getWidth() / 2, view.getHeight() / 2) == colour);
    }

    /**
     * Draws the whole view into a new bitmap of its size. The view must already have a size, since
     * createBitmap rejects zero, and x and y must lie inside it.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /**
     * Decodes the drawable from resources and returns its colour at (x, y), as the value expected
     * in a rendered view.
     */
    private static int centre(int drawable, int x, int y) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(x, y);
    }

    /**
     * A 400 by 300 bitmap filled with one colour and compressed at quality 100. PNG ignores the
     * quality and keeps the exact colour.
     */
    private static byte[] photo(int colour, Bitmap.CompressFormat format) {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        photo.compress(format, 100, bytes);
        return bytes.toByteArray();
    }

    /** Window coordinates of a point given as fractions of a view's size. */
    private static float[] spot(View view, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + fx * view.getWidth(), at[1] + fy * view.getHeight()};
    }

    /**
     * A sticker's position is relative to its layer, so the layer's window position is added, plus
     * half the scaled size. For a layer at (0, 200), a sticker at (50, 60) and a scaled size of
     * 128 by 128, this gives (114, 324).
     */
    private static float[] centre(View layer, StickerImage sticker) {
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        return new float[]{at[0] + sticker._PosX + sticker._ImageWidthScaled / 2f, at[1] + sticker._PosY + sticker._ImageHeightScaled / 2f};
    }

    /**
     * A down, ten equal moves and an up at the end. A dx of -130 moves 13 pixels at each step.
     */
    private void drag(View root, float[] from, float dx, float dy) {
        touch(root, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.ACTION_MOVE, from[0] + dx * i / 10, from[1] + dy * i / 10);
        }
        touch(root, MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy);
    }

    /** A second finger moves from one distance right of the first to another. */
    private void pinch(View root, float[] c, float fromSpan, float toSpan) {
        twoFingers(root, c, i -> new float[]{c[0] + fromSpan + (toSpan - fromSpan) * i / 10, c[1]});
    }

    /** A second finger turns round the first, clockwise on screen. */
    private void turn(View root, float[] c, int degrees) {
        twoFingers(root, c, i -> new float[]{c[0] + 40 * (float) Math.cos(Math.toRadians(degrees * i / 10.0)),
                c[1] + 40 * (float) Math.sin(Math.toRadians(degrees * i / 10.0))});
    }

    /** The first finger stays on c while the second moves through steps 0 to 10 of its path. */
    private void twoFingers(View root, float[] c, IntFunction<float[]> path) {
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(root, MotionEvent.ACTION_DOWN, c);
        for (int i = 0; i <= 10; i++) {
            float[] p = path.apply(i);
            // Step 0 puts the second finger down at the start of its path, and steps 1 to 10 move
            // it. The second finger is lifted at path(10) before the first finger's ACTION_UP.
            touch(root, i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE, c[0], c[1], p[0], p[1]);
        }
        touch(root, MotionEvent.ACTION_POINTER_UP | second, c[0], c[1], path.apply(10)[0], path.apply(10)[1]);
        touch(root, MotionEvent.ACTION_UP, c);
    }

    /**
     * Takes x and y in pairs, one pointer per pair, with ids 0 to n - 1 in the order given.
     */
    private void touch(View root, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            idle(1); // a new gesture starts well after the last one, as a user's does
            downTime = SystemClock.uptimeMillis();
        }
        // The arguments after the coordinates are the meta state, button state, x and y precision,
        // device id, edge flags, source and flags. Only the touchscreen source is set.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        // The short idle and the redraw let each event's handlers run and each view's drawing
        // catch up before the next event is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        redraw(root);
    }

    /** Draws the views that asked to be drawn again, as the screen's next frame does. */
    private static void redraw(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                redraw(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.isDirty() && view.getWidth() > 0 && view.getHeight() > 0) {
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
