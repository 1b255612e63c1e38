/*
 * Lists the stored normal notes, opens the note editor for a new or a tapped note, and makes the
 * back press wait for an interstitial ad when one is shown. onCreate sets up the screen, then
 * ReadNumNotes counts the notes on a background thread; a non-zero count chains into ReadAllNotes,
 * which loads the list and builds a new adapter. The static listNotes and entityNotes and the
 * "notePicked" preference are shared state: the loaders keep "notePicked" within the note count,
 * and onStop copies the picked note's background path and id into preferences. Sharing copies an
 * image to a temporary file that is deleted when the chooser returns.
 */
package com.example.cutestickynoteswidgetmba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.adapter.NormalNotesAdapter;
import com.example.cutestickynoteswidgetmba.database.EntityNotes;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.normalNotes.NormalDesignActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for its two buttons, the adapter's note-tap listener and the ad
 * manager's callback listener.
 */
public class NormalActivity extends AppCompatActivity implements View.OnClickListener,NormalNotesAdapter.NormalNotesListener, WebelinxAdManager.AdManagerListener {
    ImageView btnDesignNote;
    RecyclerView notesRecyclerView;
    NormalNotesAdapter normalNotesAdapter;
    /**
     * A new list instance is assigned on each load or reset, and ReadAllNotes hands the current
     * one to a freshly built adapter.
     */
    public static List<EntityNotes> listNotes;
    /**
     * Set to the tapped note before the editor opens in edit mode; onStop also overwrites it with
     * the note at the "notePicked" index.
     */
    public static EntityNotes entityNotes;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Count from ReadNumNotes; ReadAllNotes uses it, not the loaded list's size, to clamp
     * "notePicked".
     */
    int numOfNotes = 0;
    CustomText title, content;
    /**
     * Raised when a note is tapped and consumed in onResume, so the list is reloaded after
     * returning from the editor.
     */
    public static boolean newNote = false;
    /**
     * onActivityResult only acts on SHARE, so an editor result needs no handling here.
     */
    private final int NORMAL_NOTE_CODE = 5217;
    public final int SHARE= 2147;
    Animation btnClickAnim, cloudAnimAppear, cloudAnimDisappear, shakeAnim;
    /**
     * 1 means new-note button, 2 means home button, 95 means the cloud animation chain has
     * finished, -1 means nothing yet.
     */
    int idBtnClick = -1;
    ConstraintLayout cloudHolder;
    ImageView cloudAdd, bgImage, homeBtn;
    /**
     * Path of the temporary share copy; cleared once the file is deleted after the chooser
     * returns.
     */
    public String shareUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflation fails, even from running out of memory, the activity shows a toast and
        // finishes, returning before any view lookup.
        try {
            setContentView(R.layout.activity_normal);
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(NormalActivity.this,getString(R.string.errorTryAgainText),Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Preferences must exist before ReadNumNotes, and initLayout must run before initListeners
        // and before the loaders' onPostExecute touch the views.
        sharedPreferences =getSharedPreferences(getString(R.string.appSpName), Context.MODE_PRIVATE);
        setBG();
        updateTextColor();
        initData();
        initLayout();
        initListeners();
        new ReadNumNotes().execute();

        cloudAnimAppear = AnimationUtils.loadAnimation(this, R.anim.cloud_anime_appear);
        cloudAnimDisappear = AnimationUtils.loadAnimation(this, R.anim.cloud_anime_disappear);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anime);
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        // The button's action is deferred until its click animation ends, using whichever id
        // onClick recorded.
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 1 = new note button, 2 = home button
                switch (idBtnClick){
                    case 1:
                        Intent intent = new Intent(NormalActivity.this, NormalDesignActivity.class);
                        // A new note is opened with mode true, while OnClickNote passes false,
                        // both with NoteClickId -1.
                        intent.putExtra("mode",true);
                        intent.putExtra("NoteClickId",-1);
                        startActivityForResult(intent, NORMAL_NOTE_CODE);
                        break;
                    case 2:
                        onBackPressed();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The listener set right after still fires, because the animation ends on a later frame of
        // the same thread.
        cloudHolder.startAnimation(cloudAnimAppear);
        // Chain: appear, then shake, then disappear, and finally the cloud holder is hidden.
        cloudAnimAppear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cloudHolder.startAnimation(shakeAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sentinel 95 differs from 1 and 2, so it is ignored by the click-animation
                // switch.
                idBtnClick = 95;
                cloudHolder.startAnimation(cloudAnimDisappear);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cloudAnimDisappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If a button tap replaced the sentinel with 1 or 2 while the cloud was
                // disappearing, the holder stays visible.
                if(idBtnClick == 95){
                    cloudHolder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Built only for its side effect; getInstance() is still null-checked before registering
        // this activity as listener.
        new WebelinxAdManager(NormalActivity.this,false);
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    private void initLayout(){
        btnDesignNote = findViewById(R.id.newNormalNotes);
        notesRecyclerView = findViewById(R.id.normalNotesRecyclerView);
        homeBtn = findViewById(R.id.homeBtn);
        cloudAdd = findViewById(R.id.newNormalNotes_cloud);
        cloudHolder = findViewById(R.id.newNotesCloudHolder);
    }
    private void initData(){
        entityNotes = new EntityNotes();
        listNotes = new ArrayList<EntityNotes>();
        title = new CustomText();
        content = new CustomText();
    }
    private void initListeners(){
        btnDesignNote.setOnClickListener(this);
        homeBtn .setOnClickListener(this);
    }
    private void setBG(){
        bgImage = findViewById(R.id.bgImage);
        // The drawable is looked up by name: if the prefix were "bg" and bgNum 3, the name would
        // be "bg3"; getIdentifier returns 0 when nothing matches.
        String resName = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int id = getResources().getIdentifier(resName,"drawable",getPackageName());
        try {
            if(bgImage != null){
                // Glide load errors, including running out of memory, are swallowed so a missing
                // background does not stop the screen.
                GlideApp.with(NormalActivity.this).load(id).into(bgImage);
            }
        }catch (Exception | OutOfMemoryError e){}
    }
    private void updateTextColor() {
        // Only one view is recolored, but the loop lets more text views be added to the list.
        ArrayList<TextView> views = new ArrayList<>();
        views.add((TextView) findViewById(R.id.textBack));
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setTextColor(ApplicationClass.textColor);
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        // The saved language, defaulting to "en", wraps the base context before it is attached, so
        // resources load in that locale.
        SharedPreferences sharedPreferences = base.getSharedPreferences("Locale",Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("Language","en");
        super.attachBaseContext(LocaleHelper.wrap(base,language));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newNormalNotes:
                // Analytics events are sent only when the hasFlurry string resource equals "yes",
                // ignoring case.
                if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                    FlurryAgent.logEvent("New Note Opened");
                }
                // The click only starts the animation and records the button; the real action runs
                // in onAnimationEnd.
                btnDesignNote.startAnimation(btnClickAnim);
                idBtnClick = 1;
                break;
            case R.id.homeBtn:
                homeBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;
                break;
        }
    }
    @Override
    protected void onStop() {
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onEndSession(this);
        }
        // With three notes and "notePicked" 2, the third note's background path and id are
        // written; -1 or an index past the end writes nothing.
        int idNote = sharedPreferences.getInt("notePicked", -1);
        editor = sharedPreferences.edit();
        try{
            if(idNote != -1){
                if(listNotes.size() > 0) {
                    if (listNotes.size() > idNote) {
                        entityNotes = listNotes.get(idNote);
                        String jsonBG = entityNotes.getBitmapPath();
                        // The note's bitmap path holds a JSON object whose "BgNotes" key is the
                        // background path; a parse failure skips the write.
                        String bgPath = new JSONObject(jsonBG).getString("BgNotes");
                        editor.putString("NormalNotesPath", bgPath);
                        int noteID = entityNotes.getId();
                        editor.putInt("NormalNotesID", noteID);
                        editor.apply();
                    }
                }
            }
        }catch (JSONException e){}
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so one return from the editor triggers exactly one
        // reload.
        if(newNote){
            newNote = false;
            new ReadNumNotes().execute();
        }
        // cloudAnimAppear's listener restarts the shake and disappear steps on cloudHolder after
        // it plays here.
        cloudAdd.startAnimation(cloudAnimAppear);
        // inApp stays true only between onResume and onPause.
        WebelinxAdManager.inApp = true;
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    public void OnClickNote(int pos) {
        // Set even for an out-of-range position, so the list still reloads on the next resume.
        newNote = true;
        // Valid positions run from 0 to size - 1; any other position just redraws every row.
        if(pos >= 0 && pos <= listNotes.size()-1) {
            entityNotes = listNotes.get(pos);
            if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
                FlurryAgent.logEvent("Edit Note Opened");
            }
            Intent intent = new Intent(NormalActivity.this, NormalDesignActivity.class);
            intent.putExtra("mode",false);
            intent.putExtra("NoteClickId",-1);
            startActivityForResult(intent, NORMAL_NOTE_CODE);
        }else {
            normalNotesAdapter.notifyItemRangeChanged(0, listNotes.size());
        }
    }

    @Override
    public void onBackPressed() {
        if(WebelinxAdManager.getInstance() != null){
            // When showAd returns true, finishing is left to onInterstitialClose; when it returns
            // false, the activity finishes at once.
            if(!WebelinxAdManager.getInstance().showAd(getString(R.string.Ad))){
                finish();
            }
        }else {
            finish();
        }
    }
    private class ReadAllNotes extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // On a database failure the list is emptied, the count zeroed and "notePicked"
                // reset to -1.
                listNotes = ApplicationClass.appDatabase.entityNotesDAO().getAll();
            }catch (Exception e){
                listNotes = new ArrayList<EntityNotes>();
                numOfNotes = 0;
                editor = sharedPreferences.edit();
                editor.putInt("notePicked", -1);
                editor.apply();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With a single note, that note becomes the picked one.
            if(numOfNotes == 1){
                editor = sharedPreferences.edit();
                editor.putInt("notePicked", 0);
                editor.apply();
            }
            // Clamps a stale index: "notePicked" 4 with three notes becomes 0, while -1 stays -1
            // whenever the count is at least 0.
            if(sharedPreferences.getInt("notePicked", -1) >= numOfNotes){
                editor = sharedPreferences.edit();
                editor.putInt("notePicked", 0);
                editor.apply();
            }
            // A new adapter is built on every load and bound with a vertical linear layout.
            normalNotesAdapter = new NormalNotesAdapter(NormalActivity.this, listNotes);
            normalNotesAdapter.setNormalNotesListener(NormalActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            notesRecyclerView.setLayoutManager(layoutManager);
            notesRecyclerView.setItemAnimator(new DefaultItemAnimator());
            notesRecyclerView.setAdapter(normalNotesAdapter);
            notesRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    private class ReadNumNotes extends AsyncTask<Integer,Void,Integer> {
        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                // Any database error is treated as zero notes.
                return ApplicationClass.appDatabase.entityNotesDAO().countNotes();
            }catch (Exception e){
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            numOfNotes = integer;
            // With no notes the list is hidden, the selection cleared and an empty list kept, so
            // later index checks see size 0.
            if(numOfNotes > 0) {
                new ReadAllNotes().execute();
            }else {
                notesRecyclerView.setVisibility(View.GONE);
                editor = sharedPreferences.edit();
                editor.putInt("notePicked", -1);
                editor.apply();
                listNotes = new ArrayList<EntityNotes>();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clears Glide's memory cache, ignoring any error, before the activity is destroyed.
            GlideApp.get(this).clearMemory();
        }catch (Exception | OutOfMemoryError e){}
        super.onDestroy();
    }



    @Override
    protected void onStart() {
        super.onStart();
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.onStartSession(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }
    /**
     * Copies the image into outputDir under the fixed name JPEG_TEMP.png, overwriting an earlier
     * copy, then shares it.
     */
    public void copyFile(String inputPath,String outputDir) {
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File (outputDir);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            // Set before the copy starts, so the chooser's return can find and delete the file.
            shareUrl = dir + "/" + "JPEG_TEMP" + ".png";
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(shareUrl);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;

            // Reached only when the copy succeeded; any failure closes the open streams and shares
            // nothing.
            ShareToAll(shareUrl,"");
        }  catch (Exception fnfe1) {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }

    }
    /**
     * The package name serves as the FileProvider authority, so it must match the provider
     * declared for this app.
     */
    public void ShareToAll(String ShareUrl,String sharingtext){//method to share to Internal Apps
        if(getString(R.string.hasFlurry).equalsIgnoreCase("yes")) {
            FlurryAgent.logEvent("Entry_shareImage");
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,getPackageName(),new File(ShareUrl)));
        share.putExtra(Intent.EXTRA_TEXT,sharingtext);
        // Lets the receiving app read the content URI without broader storage access.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(share,""), SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The temporary copy is deleted whatever the chooser's result; shareUrl is cleared only if
        // the file existed.
        if(requestCode == SHARE) {
            if(shareUrl != null) {
                File delete = new File(shareUrl);
                if (delete.exists()) {
                    delete.delete();
                    shareUrl = "";
                }
            }
        }
    }

    @Override
    public void onInterstitialLoaded(String placement) {

    }

    /**
     * Completes a back press that showed an interstitial instead of finishing at once.
     */
    @Override
    public void onInterstitialClose(String placement) {
        finish();
    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    /**
     * The remaining ad callbacks need no action on this screen.
     */
    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String placement, boolean success) {

    }
}
