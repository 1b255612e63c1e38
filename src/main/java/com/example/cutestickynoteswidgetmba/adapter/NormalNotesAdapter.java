/*
 * Binds saved notes to rows that show a background image, an optional alarm date and time, a share
 * button and a pick check. Each note stores JSON text: its bitmap path holds the image location
 * under "BgNotes" and its alarm holds Day, Month, Year, Hour and Minute. The picked note's
 * position is stored under "notePicked" in the appSpName preferences. Tapping a check writes the
 * new position and rebinds every row. Taps on the background go to the NormalNotesListener, which
 * must be set before any tap because onClick calls it without a null check.
 */
package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.NormalActivity;
import com.example.cutestickynoteswidgetmba.database.EntityNotes;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalNotesAdapter extends RecyclerView.Adapter<NormalNotesAdapter.MyViewHolder> {
    private Context mContext;
    private List<EntityNotes> mEntityNotes;
    /**
     * Reloaded from preferences at the start of each bind, so it holds whatever the most recent
     * bind read.
     */
    private int pickedNoteNum = 0;
    private SharedPreferences sharedpreferences;
    /**
     * These alarm fields are shared by all rows and overwritten on each bind; they are only used
     * within the bind that set them.
     */
    private int pickedDay;
    private int pickedMonth;
    private int pickedYear;
    private int pickedHour;
    private int pickedMinute;
    private SharedPreferences.Editor editor;
    private NormalNotesAdapter.NormalNotesListener normalNotesListener;


    public NormalNotesAdapter(Context mContext, List<EntityNotes> entityNotes) {
        this.mContext = mContext;
        this.mEntityNotes = entityNotes;
        // Holds the picked note position, read on each bind and written from the check's click
        // handler.
        sharedpreferences = mContext.getSharedPreferences(mContext.getString(R.string.appSpName), Context.MODE_PRIVATE);
    }

    public interface NormalNotesListener {
        void OnClickNote(int position);
    }

    public void setNormalNotesListener(NormalNotesListener normalNotesListener) {
        this.normalNotesListener = normalNotesListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View view;

        private MyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.normal_notes_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    /**
     * Cancels pending Glide loads into the three image views of a recycled row.
     */
    protected void clearAdapter(MyViewHolder holder) {
        try {
            ImageView imageView = holder.view.findViewById(R.id.bgNotes);
            GlideApp.with(mContext).clear(imageView);
            ImageView imgCheck = holder.view.findViewById(R.id.checkedNote);
            GlideApp.with(mContext).clear(imgCheck);
            ImageView imgShare = holder.view.findViewById(R.id.btnShareNote);
            GlideApp.with(mContext).clear(imgShare);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // - get element from your dataset at this position
        final ImageView bgNotes = holder.view.findViewById(R.id.bgNotes);
        final ImageView imgCheck = holder.view.findViewById(R.id.checkedNote);
        final ImageView imgShare = holder.view.findViewById(R.id.btnShareNote);
        final ConstraintLayout alarmItemHolder = holder.view.findViewById(R.id.alarmItemHolder);
        final TextView datePreview = holder.view.findViewById(R.id.datePreview);
        final TextView timePreview = holder.view.findViewById(R.id.timePreview);
        final ImageView alarmNoteBg = holder.view.findViewById(R.id.btnAlarmNote_bg);

        String stringPath = mEntityNotes.get(position).getBitmapPath();
        // A new key object on every bind gives Glide a signature that never matches an earlier
        // one, so the background is loaded again instead of being served from its cache under an
        // old key.
        final ObjectKey signature = new ObjectKey(new Object());

        pickedNoteNum = sharedpreferences.getInt("notePicked", 0);
        editor = sharedpreferences.edit();

        try {
            // A malformed JSON string or a missing key throws JSONException, which is caught
            // below, and the rest of the bind is skipped.
            JSONObject jsonObject = new JSONObject(stringPath);
            final String url = jsonObject.getString("BgNotes");

            if (bgNotes != null) {
                GlideApp.with(mContext)
                        .load(url)
                        .signature(signature)
                        .into(bgNotes);

                bgNotes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the row is bound.
                        normalNotesListener.OnClickNote(position);
                    }
                });
            }

            //set alarm date and time
            String alarmStr = mEntityNotes.get(position).getAlarm();
            JSONObject objAlarm = new JSONObject(alarmStr);
            pickedDay = objAlarm.getInt("Day");
            // When Day equals 666 the other alarm fields are not read, and the alarm row and its
            // background are hidden.
            if (pickedDay != 666) {
                pickedMonth = objAlarm.getInt("Month");
                pickedYear = objAlarm.getInt("Year");
                pickedHour = objAlarm.getInt("Hour");
                pickedMinute = objAlarm.getInt("Minute");

                if (alarmItemHolder != null) {
                    if (datePreview != null) {
                        // Each field is padded to at least two digits with English digits, so day
                        // 5 and month 3 show as 05 and 03, while a four-digit year prints in full.
                        datePreview.setText(String.format(Locale.ENGLISH, "%02d/%02d/%02d", pickedDay, pickedMonth, pickedYear));
                    }
                    if (timePreview != null) {
                        // Hour 9 and minute 5 show as 09:05.
                        timePreview.setText(String.format(Locale.ENGLISH, "%02d:%02d", pickedHour, pickedMinute));
                    }
                    if (alarmNoteBg != null) {
                        alarmNoteBg.setVisibility(View.VISIBLE);
                    }
                    alarmItemHolder.setVisibility(View.VISIBLE);
                }
            } else {
                if (alarmItemHolder != null) {
                    alarmItemHolder.setVisibility(View.INVISIBLE);
                }
                if (alarmNoteBg != null) {
                    alarmNoteBg.setVisibility(View.INVISIBLE);
                }
            }

            //share sticker
            if (imgShare != null) {
                imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext instanceof NormalActivity) {
                            // The sticker is copied from its stored location into the shared
                            // Pictures directory on external storage, only when the context is a
                            // NormalActivity.
                            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            ((NormalActivity) mContext).copyFile(url, mediaStorageDir.getAbsolutePath());
                        }
                    }
                });
            }

            //picked note
            if (imgCheck != null) {
                // Rows other than the picked one get the unchecked background.
                if (position == pickedNoteNum) {
                    imgCheck.setVisibility(View.VISIBLE);
                    imgCheck.setBackgroundResource(R.drawable.btn_check);
                } else {
                    imgCheck.setBackgroundResource(R.drawable.btn_uncheck);
                }

                imgCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored value is read again because pickedNoteNum holds whatever
                        // the last bind read.
                        int pickedNote = sharedpreferences.getInt("notePicked", 0);
                        if (pickedNote != position) {
                            // notifyDataSetChanged rebinds every row so the old pick loses its
                            // check and the new one gains it.
                            editor.putInt("notePicked", position);
                            editor.apply();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return (mEntityNotes != null && mEntityNotes.size() > 0) ? mEntityNotes.size() : 0;
    }
}
