package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.To_DoActivity;
import com.example.cutestickynoteswidgetmba.database.EntityToDo;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ToDoAdapter extends RecyclerView.Adapter<ToDoAdapter.MyViewHolder> {
    private Context mContext;
    private List<EntityToDo> mEntityToDo;
    private ToDoNotesListener toDoNotesListener;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedpreferences ;

    public ToDoAdapter(Context mContext, List<EntityToDo> mEntityToDo) {
        this.mContext = mContext;
        this.mEntityToDo = mEntityToDo;
        sharedpreferences = mContext.getSharedPreferences(mContext.getString(R.string.todoSpName), Context.MODE_PRIVATE);
    }
    /**
     * Receives the bind-time position of the note whose cover was tapped.
     */
    public interface ToDoNotesListener{

        void OnClickNote(int position);
    }
    public void setToDoNotesListener(ToDoNotesListener toDoNotesListener) {
        this.toDoNotesListener = toDoNotesListener;
    }


    @Override
    public ToDoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If the row layout cannot be inflated, a blank dummy row is returned so the RecyclerView
        // still gets a holder, an error toast is shown and the activity is closed; the cast means
        // the context must be a To_DoActivity.
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.todo_item, parent, false);
            return new MyViewHolder(view);
        }catch (Exception | OutOfMemoryError e){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dummy_view, parent, false);
            Toast.makeText(mContext, mContext.getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            ((To_DoActivity) mContext).finish();
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }
    /**
     * Clears Glide's requests on the background and check image views when a row is recycled; any
     * exception is ignored.
     */
    protected void clearAdapter(MyViewHolder holder) {
        try{
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.bgNotes));
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.checkedNote));
        }catch (Exception ignore){}

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        try {
            ImageView imageView =  myViewHolder.view.findViewById(R.id.bgNotes);
            ImageView checkedImg =  myViewHolder.view.findViewById(R.id.checkedNote);
            //alarmPreView
            ConstraintLayout todoAlarmItem =  myViewHolder.view.findViewById(R.id.alarmItemHolder);
            TextView  datePreview = myViewHolder.view.findViewById(R.id.datePreview);
            TextView  timePreview = myViewHolder.view.findViewById(R.id.timePreview);
            ImageView btnAlarmNote = myViewHolder.view.findViewById(R.id.btnAlarmNote_bg);
            //recycler
            RecyclerView toDoPreViewRecyclerView =  myViewHolder.view.findViewById(R.id.toDoPreViewRecyclerView);

            String getBitmapUri = mEntityToDo.get(position).getBitmapPath();
            // A new Object as signature never equals an earlier one, so Glide's cache key never
            // matches and the background is loaded from its URI again on every bind, picking up a
            // changed file at the same path.
            ObjectKey objectKey = new ObjectKey( new Object());
            // With nothing stored, position 0 counts as picked.
            int pickedPosition = sharedpreferences.getInt("toDoPicked",0);
            editor = sharedpreferences.edit();

            //bitmap uri
            JSONObject jsonObject = new JSONObject(getBitmapUri);
            // The bitmap path is a JSON object whose "BgNotes" string is the background URI; a
            // missing key or malformed JSON throws into the outer catch and ends the bind.
            String uriBgNotes = jsonObject.getString("BgNotes");
            if (imageView != null)
                GlideApp.with(mContext)
                        .load(uriBgNotes)
                        .signature(objectKey)
                        .into(imageView);
            ImageView imgShare = myViewHolder.view.findViewById(R.id.btnShareNote);
            // The share button is wired only when the context is a To_DoActivity, and it shares
            // the background URI with an empty second argument.
            if (imgShare != null && mContext instanceof To_DoActivity)
                imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((To_DoActivity) mContext).ShareToAll(uriBgNotes, "");
                    }
                });
            //alarm
            String getAlarmFromDb = mEntityToDo.get(position).getAlarm();
            JSONObject jsonObjectAlarm = new JSONObject(getAlarmFromDb);
            // A Day of 666 takes the branch that hides the alarm preview and its icon; any other
            // value also reads Month, Year, Hour and Minute.
            int day =jsonObjectAlarm.getInt("Day");

            if (day != 666){
                int month =jsonObjectAlarm.getInt("Month");
                int year =jsonObjectAlarm.getInt("Year");
                int hour =jsonObjectAlarm.getInt("Hour");
                int minute =jsonObjectAlarm.getInt("Minute");
                // The preview is filled only when the row has its holder view, and the alarm icon
                // is shown with it.
                if (todoAlarmItem != null){
                    // Each field is zero-padded to at least two digits, the date as
                    // day/month/year; hour 9 and minute 5 show as 09:05.
                    if (datePreview != null)datePreview.setText(String.format(Locale.ENGLISH, "%02d/%02d/%02d", day, month, year));
                    if (timePreview != null)timePreview.setText(String.format(Locale.ENGLISH, "%02d:%02d",hour,minute));
                    if (btnAlarmNote != null) btnAlarmNote.setVisibility(View.VISIBLE);
                    todoAlarmItem.setVisibility(View.VISIBLE);
                }


            }else {
                if (todoAlarmItem != null) todoAlarmItem.setVisibility(View.INVISIBLE);
                if (btnAlarmNote != null)  btnAlarmNote.setVisibility(View.INVISIBLE);
            }


            //todo Item
            if (toDoPreViewRecyclerView != null){
                ArrayList<String> task = mEntityToDo.get(position).getTasks();
                JSONObject getToDoSet = new JSONObject(task.get(0));

                String getTextStyle = mEntityToDo.get(position).getContent();
                // The content string holds the text style; one CustomText carries it, and each
                // task's text is set into it before it is given to that task.
                JSONObject jsonObjectStyle = new JSONObject(getTextStyle);

                String todoSet = getToDoSet.getString("todoSet");


                CustomText textStart = new CustomText();
                textStart.setTextColor(jsonObjectStyle.getInt("TextColor"));
                textStart.setTextSize((float) jsonObjectStyle.getDouble("TextSize"));
                textStart.setGravity(jsonObjectStyle.getInt("TextGravity"));
                textStart.setIsBold(jsonObjectStyle.getBoolean("TextStyle"));
                textStart.setFont(jsonObjectStyle.getInt("TextFont"));

                ArrayList<TodoNotes> todoNotes = new ArrayList<>();
                // "notSet" in any letter case hides the preview list.
                if (!todoSet.equalsIgnoreCase("notSet")) {
                    // A reused row may come from an unset note, which hid the preview list.
                    toDoPreViewRecyclerView.setVisibility(View.VISIBLE);
                    if (task.size() > 0) {

                        for (int i = 0; i < task.size(); i++) {
                            TodoNotes startNoEdit = new TodoNotes();
                            // Each task string is its own JSON object with isFinished,
                            // shouldBeFocused, bulletPicked, scribblePicked and taskText.
                            JSONObject jsonObjectRecycler = new JSONObject(task.get(i));


                            startNoEdit.setFinished(jsonObjectRecycler.getBoolean("isFinished"));
                            startNoEdit.setFocus(jsonObjectRecycler.getBoolean("shouldBeFocused"));
                            startNoEdit.setBulletPicked(jsonObjectRecycler.getInt("bulletPicked"));
                            startNoEdit.setScribblePicked(jsonObjectRecycler.getInt("scribblePicked"));
                            textStart.setText(jsonObjectRecycler.getString("taskText"));
                            startNoEdit.setTitle(textStart);

                            todoNotes.add(startNoEdit);
                        }
                        // Each bind builds a new nested adapter with no listener, so the preview
                        // rows get no click handler.
                        ToDoNoEditAdapter toDoAdapter = new ToDoNoEditAdapter(mContext, todoNotes);
                        toDoAdapter.setNoEditListener(null);
                        toDoPreViewRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        toDoPreViewRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        toDoPreViewRecyclerView.setAdapter(toDoAdapter);
                    }
                }else {
                    toDoPreViewRecyclerView.setVisibility(View.GONE);
                }
                ImageView imgCover =  myViewHolder.view.findViewById(R.id.imgCover);
                if (imgCover != null)
                    imgCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toDoNotesListener.OnClickNote(position);
                        }
                    });
            }
            //checked
            if (checkedImg != null){
                // Only the stored picked position gets the check drawable; other rows get the
                // uncheck drawable, and their visibility is left as the layout or an earlier bind
                // set it.
                if (position ==pickedPosition){
                    checkedImg.setVisibility(View.VISIBLE);
                    checkedImg.setBackgroundResource( R.drawable.btn_check);
                }else {
                    checkedImg.setBackgroundResource( R.drawable.btn_uncheck);
                }
                checkedImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the stored pick again so that tapping the picked row writes
                        // nothing; otherwise the new position is saved and every row rebinds,
                        // which moves the check.
                        int getFromSharedPref = sharedpreferences.getInt("toDoPicked",0);
                        if (getFromSharedPref != position){
                            editor.putInt("toDoPicked", position);
                            editor.apply();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }catch (OutOfMemoryError | Exception e){
            // A parse error or OutOfMemoryError is logged and leaves the row partly bound.
            e.printStackTrace();
        }

    }




    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (mEntityToDo != null && mEntityToDo.size() > 0)
            return mEntityToDo.size();
        else return 0;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View view;

        private MyViewHolder(View v) {
            super(v);
            this.view = v;
        }
    }
}
