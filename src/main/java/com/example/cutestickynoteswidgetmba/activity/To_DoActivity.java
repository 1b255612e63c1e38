package com.example.cutestickynoteswidgetmba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.example.cutestickynoteswidgetmba.adapter.ToDoAdapter;
import com.example.cutestickynoteswidgetmba.database.EntityToDo;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.helpers.LocaleHelper;
import com.example.cutestickynoteswidgetmba.manager.WebelinxAdManager;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the buttons, as the adapter's note-tap listener and as the ad
 * manager's callback target, so every callback below runs on this instance.
 */
public class To_DoActivity extends AppCompatActivity implements View.OnClickListener, ToDoAdapter.ToDoNotesListener, WebelinxAdManager.AdManagerListener {
    ImageView btnDesignToDo;
    Animation btnClickAnim;
    ImageView homeBtn;
    /**
     * -1 until a button is tapped. 1 opens a new note, 2 goes back, and 95 is set once the shake
     * finishes so that the disappear animation knows to hide the cloud.
     */
    int idBtnClick = -1;
    ToDoAdapter toDoNotesAdapter;
    RecyclerView toDoNotesRecyclerView;
    /**
     * Static, so the list outlives this instance and is read by OnClickNote and onStop after the
     * async load has filled it.
     */
    public static List<EntityToDo> listToDoNotes;
    public static boolean newNote = false;
    public static EntityToDo entityToDo;
    ImageView cloudAdd;
    Animation cloudAnimAppear, cloudAnimDisappear, shakeAnim;
    ConstraintLayout cloudHolder;
    /**
     * The results for these two request codes are not examined in onActivityResult. The list is
     * re-read through the newNote flag in onResume instead.
     */
    private final int  TO_DO_CODE = 7433;
    private final int  TO_DO_EDIT_CODE = 1248;
    ImageView bgImage;
    TodoNotes todoNotes;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    int numOfToDoNotes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation can fail, including by running out of memory. Returning after finish() keeps
        // the rest of onCreate from calling findViewById on views that do not exist.
        try {
            setContentView(R.layout.activity_to__do);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        sharedPreferences = getSharedPreferences(getString(R.string.todoSpName), Context.MODE_PRIVATE);
        // Each of these steps looks up views, so they must run after setContentView. initLayout
        // must come before initListeners, because initListeners uses the fields that initLayout
        // fills.
        setBG();
        updateTextColor();
        initData();
        initLayout();
        initListeners();
        getIntent();
        // The count runs off the main thread. The list appears only after it and the chained load
        // have both finished.
        new ReadNumToDoNotes().execute();

        /*Load Click Anime*/
        cloudAnimAppear = AnimationUtils.loadAnimation(this, R.anim.cloud_anime_appear);
        cloudAnimDisappear = AnimationUtils.loadAnimation(this, R.anim.cloud_anime_disappear);
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_anime);
        btnClickAnim = AnimationUtils.loadAnimation(this, R.anim.anim_btn_click);
        /*AnimationListener*/
        btnClickAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Any other value, such as -1 or 95, does nothing, so only a real button tap leads
                // to navigation.
                switch (idBtnClick) {
                    case 1:
                        Intent toDoPage = new Intent(To_DoActivity.this, To_DoListActivity.class);
                        toDoPage.putExtra("mode", true);
                        toDoPage.putExtra("ToDoId", -1);
                        startActivityForResult(toDoPage, TO_DO_CODE);
                        break;
                    case 2:
                        // Goes through onBackPressed so the home button gets the same
                        // ad-then-finish handling as the system back key.
                        onBackPressed();
                        break;

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The cloud plays appear, then shake (started from appear's end), then disappear (started
        // from shake's end), each chained by the listeners set below.
        cloudHolder.startAnimation(cloudAnimAppear);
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
                // If a button tap changes idBtnClick to 1 or 2 while disappear is running, the
                // check at its end fails and the holder stays visible.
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
                if (idBtnClick == 95)
                    cloudHolder.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // getInstance() is checked for null before use, because the listener is only registered
        // when an instance is available.
        new WebelinxAdManager(this, false);
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
    }


    private void initLayout() {
        btnDesignToDo = findViewById(R.id.newToDoNotes);
        homeBtn = findViewById(R.id.homeBtn);
        cloudAdd = findViewById(R.id.newToDoNotes_cloud);
        cloudHolder = findViewById(R.id.newToDoCloudHolder);

        toDoNotesRecyclerView = findViewById(R.id.toDoNotesRecyclerView);

    }

    private void initData() {
        todoNotes = new TodoNotes();
    }

    private void initListeners() {
        try {
            btnDesignToDo.setOnClickListener(this);
            homeBtn.setOnClickListener(this);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.errorTryAgainText), Toast.LENGTH_LONG).show();
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        // finish() happens here only when there is no ad manager or no ad was shown. When an ad
        // shows, onInterstitialClose closes the screen instead.
        if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Ad)))
            finish();
    }

    private void setBG() {
        //setImage
        bgImage = findViewById(R.id.bgImage);
        // The drawable name is the prefix resource plus the number kept in ApplicationClass. For
        // example, a prefix "bg" with bgNum 2 looks up "bg2".
        String imgName = getString(R.string.prefix_bg) + ApplicationClass.bgNum;
        int id = getResources().getIdentifier(imgName, "drawable", getPackageName());
        try {
            if (bgImage != null) {
                GlideApp.with(this).load(id).into(bgImage);
            }
        } catch (Exception | OutOfMemoryError ex) {
        }
    }

    private void updateTextColor() {
        // A list with one entry, so more labels can take the theme colour by adding lines here.
        ArrayList<TextView> textArray = new ArrayList<>();
        textArray.add((TextView) findViewById(R.id.textBack));
        for (int i = 0; i < textArray.size(); i++) {
            textArray.get(i).setTextColor(ApplicationClass.textColor);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the saved language (default "en") and wraps the context before super, so every
        // resource this activity loads resolves in that locale.
        SharedPreferences sharedPreferences = newBase.getSharedPreferences("Locale", MODE_PRIVATE);
        String locale = sharedPreferences.getString("Language", "en");
        Context context = LocaleHelper.wrap(newBase, locale);
        super.attachBaseContext(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // OnClickNote sets newNote before opening the editor. Clearing it before re-reading means
        // each return triggers exactly one reload.
        if (newNote) {
            newNote = false;
            new ReadNumToDoNotes().execute();
        }
        // inApp stays true while this screen is in the foreground and is cleared again in onPause.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.newToDoNotes:
                // Flurry calls run only when the "hasFlurry" string resource equals "yes",
                // compared without case. The same guard appears in onStart, onStop, OnClickNote
                // and ShareToAll.
                if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                    FlurryAgent.logEvent("New To Do Opened");
                btnDesignToDo.startAnimation(btnClickAnim);
                idBtnClick = 1;

                break;
            case R.id.homeBtn:
                homeBtn.startAnimation(btnClickAnim);
                idBtnClick = 2;

                break;


        }

    }

    @Override
    public void onDestroy() {
        try {
            // Frees Glide's memory cache. Errors are swallowed so that super.onDestroy() still
            // runs.
            GlideApp.get(this).clearMemory();

        } catch (Exception | OutOfMemoryError ex) {
        }
        super.onDestroy();
    }

    @Override
    public void OnClickNote(int position) {
        // Guards against a stale adapter position. An out-of-range tap only rebinds every row, for
        // example rows 0 to 4 when the list holds 5 notes.
        if (position >= 0 && position < listToDoNotes.size()) {
            newNote = true;
            // Stores the tapped note in the static entityToDo before the editor is started.
            entityToDo=listToDoNotes.get(position);
            if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
                FlurryAgent.logEvent("Edit To Do Opened");
            Intent editNotePage = new Intent(To_DoActivity.this, To_DoListActivity.class);
            editNotePage.putExtra("mode", false);
            editNotePage.putExtra("ToDoId", -1);
            startActivityForResult(editNotePage, TO_DO_EDIT_CODE);
        } else {
            toDoNotesAdapter.notifyItemRangeChanged(0, listToDoNotes.size());
        }
    }

    @Override
    public void onInterstitialClose(String placmentName) {
        // Any interstitial close ends the screen, which completes the back navigation that
        // onBackPressed deferred to the ad.
        finish();
    }

    @Override
    public void onInterstitialLoaded(String placmentName) {

    }

    @Override
    public void onInterstitialShow(String placmentName) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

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
    public void onRewardedVideoEnds(String placmentName, boolean rewarded) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.onEndSession(this);
        // -1 means no note is picked, and then nothing is written.
        int toDoPicked = sharedPreferences.getInt("toDoPicked", -1);
        editor = sharedPreferences.edit();
        if (toDoPicked != -1) {
            try {
                // The index must be inside the list. With 2 notes, a picked index of 2 is skipped
                // and nothing is written.
                if (listToDoNotes != null && listToDoNotes.size() > 0)
                    if (listToDoNotes.size() > toDoPicked) {
                        entityToDo = listToDoNotes.get(toDoPicked);
                        // The note's bitmap path field holds JSON, and only its "BgNotes" entry is
                        // copied.
                        JSONObject jsO = new JSONObject(entityToDo.getBitmapPath());
                        String path = jsO.getString("BgNotes");
                        editor.putString("ToDoPath", path);
                        int id = entityToDo.getId();
                        editor.putInt("ToDoID", id);

                        ArrayList<String> jsTasks = entityToDo.getTasks();
                        JSONObject jsON = new JSONObject(jsTasks.get(0));
                        String todoSet = jsON.getString("todoSet");
                        CustomText tit = new CustomText();
                        CustomText itemText = new CustomText();

                        String content = entityToDo.getContent();
                        JSONObject js = new JSONObject(content);

                        String title = entityToDo.getTitle();
                        JSONObject jsT = new JSONObject(title);
                        // The update count and flag are reset on every write of a picked note.
                        editor.putInt("todoSizeUpdate", 0);
                        editor.putBoolean("todoUpdateSet", false);
                        if (!todoSet.equalsIgnoreCase("notSet")) {
                            if (listToDoNotes.size() > 0) {
                                String jsC = js.getString("Text");
                                String textColor = js.getInt("TextColor") + "";
                                float textSize = (float) js.getDouble("TextSize");
                                int gravity = js.getInt("TextGravity");
                                boolean isBold = js.getBoolean("TextStyle");
                                int font = js.getInt("TextFont");
                                itemText.setText(jsC);
                                itemText.setTextColor(Integer.parseInt(textColor));
                                itemText.setTextSize(textSize);
                                itemText.setGravity(gravity);
                                itemText.setIsBold(isBold);
                                itemText.setFont(font);
                                // Only the content's styling is written. Its "Text" goes into
                                // itemText but is not stored under its own key.
                                editor.putInt("ToDoTextColor", itemText.getTextColor());
                                editor.putFloat("ToDoTextSize", itemText.getTextSize());
                                editor.putInt("ToDoTextGravity", itemText.getGravity());
                                editor.putBoolean("ToDoTextStyle", itemText.getIsBold());
                                editor.putInt("ToDoTextFont", itemText.getFont());

                                String jsT1 = jsT.getString("Text");
                                String textColorT1 = jsT.getInt("TextColor") + "";
                                float textSizeT1 = (float) jsT.getDouble("TextSize");
                                int gravityT = jsT.getInt("TextGravity");
                                boolean isBoldT = jsT.getBoolean("TextStyle");
                                int font1 = jsT.getInt("TextFont");
                                tit.setText(jsT1);
                                tit.setTextColor(Integer.parseInt(textColorT1));
                                tit.setTextSize(textSizeT1);
                                tit.setGravity(gravityT);
                                tit.setIsBold(isBoldT);
                                tit.setFont(font1);
                                editor.putString("TitleToDoText", tit.getText());
                                editor.putInt("TitleToDoTextColor", tit.getTextColor());
                                editor.putFloat("TitleToDoTextSize", tit.getTextSize());
                                editor.putInt("TitleToDoTextGravity", tit.getGravity());
                                editor.putBoolean("TitleToDoTextStyle", tit.getIsBold());
                                editor.putInt("TitleToDoTextFont", tit.getFont());

                                editor.putInt("todoSize", jsTasks.size());
                                for (int u = 0; u < jsTasks.size(); u++) {
                                    todoNotes = new TodoNotes();
                                    JSONObject jsOb = new JSONObject(jsTasks.get(u));
                                    todoNotes.setFinished(jsOb.getBoolean("isFinished"));
                                    todoNotes.setFocus(jsOb.getBoolean("shouldBeFocused"));
                                    todoNotes.setBulletPicked(jsOb.getInt("bulletPicked"));
                                    todoNotes.setScribblePicked(jsOb.getInt("scribblePicked"));
                                    String tex = jsOb.getString("taskText");
                                    // itemText is reused for every task, and only its text is
                                    // copied into the task's own key.
                                    itemText.setText(tex);
                                    todoNotes.setTitle(itemText);
                                    editor.putBoolean("isFinished_" + u, todoNotes.isFinished());
                                    editor.putBoolean("shouldBeFocused_" + u, todoNotes.getFocused());
                                    editor.putInt("bulletPicked_" + u, todoNotes.getBulletPicked());
                                    editor.putInt("scribblePicked_" + u, todoNotes.getScribblePicked());
                                    editor.putString("taskText_" + u, todoNotes.getTitle().getText());
                                }
                            } else {
                                editor.putInt("todoSize", 0);
                            }
                        } else {
                            editor.putInt("todoSize", 0);
                        }
                        // A single apply commits everything above. A JSONException thrown earlier
                        // jumps past it, so none of the staged values are saved.
                        editor.apply();
                    }

            } catch (JSONException e) {
            }
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as not in the foreground for the ad manager.
        WebelinxAdManager.inApp = false;
    }

    /**
     * Request code used for the share chooser. onActivityResult deletes the file named by shareUrl
     * when this code returns.
     */
    public final int SHARE = 3585;
    public String shareUrl;

    public void ShareToAll(String url, String msg) {
        if (getString(R.string.hasFlurry).equalsIgnoreCase("yes"))
            FlurryAgent.logEvent("Entry_shareImage");

        Log.v("Share", "Path: " + url);
        Log.v("Share", "Message: " + msg);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // The authority is the package name. FileProvider rejects a file that lies outside the
        // paths configured for that provider.
        Uri uri = FileProvider.getUriForFile(this, getPackageName(), new File(url));

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser gets an empty title and is started for a result, so onActivityResult can
        // clean up afterwards.
        Intent i = Intent.createChooser(shareIntent, "");
        startActivityForResult(i, SHARE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the file still exists, it is deleted and shareUrl becomes "". A later result then
        // points at a path that does not exist and is ignored.
        if (requestCode == SHARE && shareUrl != null) {
            File f = new File(shareUrl);
            if (f.exists()) {
                f.delete();
                shareUrl = "";
            }

        }
    }

    private class ReadAllTodoNotes extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                listToDoNotes = ApplicationClass.appDatabase.entityToDoDAO().getAll();
            } catch (Exception e) {
                listToDoNotes = new ArrayList<>();
                numOfToDoNotes = 0;
                editor = sharedPreferences.edit();
                editor.putInt("toDoPicked", -1);
                editor.apply();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A single note is always the picked one.
            if (numOfToDoNotes == 1) {
                editor = sharedPreferences.edit();
                editor.putInt("toDoPicked", 0);
                editor.apply();
            }
            int toDoPicked = sharedPreferences.getInt("toDoPicked", -1);
            // An index past the end is reset to 0. For example, picked 4 with a count of 3 becomes
            // 0. The value -1 is kept when there are two or more notes, because -1 >= n is false.
            if (toDoPicked >= numOfToDoNotes) {
                editor = sharedPreferences.edit();
                editor.putInt("toDoPicked", 0);
                editor.apply();
            }
            // Each load creates a new adapter and layout manager, replacing whatever the
            // RecyclerView showed before.
            if (listToDoNotes != null) {
                /**Adapter*/
                toDoNotesAdapter = new ToDoAdapter(To_DoActivity.this, listToDoNotes);
                toDoNotesAdapter.setToDoNotesListener(To_DoActivity.this);

                /**RecyclerView*/
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                toDoNotesRecyclerView.setLayoutManager(mLayoutManager);
                toDoNotesRecyclerView.setItemAnimator(new DefaultItemAnimator());
                toDoNotesRecyclerView.setAdapter(toDoNotesAdapter);
                toDoNotesRecyclerView.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Counts the rows in the background. Any database exception is reported as a count of 0.
     */
    private class ReadNumToDoNotes extends AsyncTask<Integer, Void, Integer> {


        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                return ApplicationClass.appDatabase.entityToDoDAO().countNotes();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            numOfToDoNotes = integer;
            // Only a positive count goes on to load the rows. Otherwise the list is hidden and the
            // keys are reset.
            if (numOfToDoNotes > 0) {
                new ReadAllTodoNotes().execute();
            } else {
                toDoNotesRecyclerView.setVisibility(View.GONE);
                editor = sharedPreferences.edit();
                editor.putInt("toDoPicked", -1);
                // -1, unlike the 0 that onStop writes for an unset note, records that there are no
                // notes at all.
                editor.putInt("todoSize", -1);
                editor.apply();
                listToDoNotes = new ArrayList<>();
            }
        }
    }

}
