/*
 * Binds the theme grid. Each cell shows a background and a button preview taken from
 * CustomizationActivity.themePointArray at its position, plus a watched/required video counter
 * kept in the lock preferences. A cell stays locked while its watched count is below the required
 * count, and tapping it asks ThemeActivity to play a rewarded video. Tapping an unlocked cell
 * moves the check mark and reports the new pick to ThemeActivity. The context must be a
 * ThemeActivity, because the click handlers cast it.
 */
package com.example.cutestickynoteswidgetmba.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.CustomizationActivity;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;

import java.util.Locale;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor lockEditor;
    private String bgPrefix, btnPrefix;
    private Context mContext;
    /**
     * Position of the checked theme. It is -1 when none has been saved, and then no cell shows a
     * check.
     */
    public int picked;
    /**
     * Text colors indexed by grid position, from the same array ThemeActivity uses for
     * Btn_Text_Color.
     */
    public int textColor[];

    //constructor for adapter
    ThemeAdapter(Context mContext, int picked) {
        this.mContext = mContext;
        sharedPref = mContext.getSharedPreferences(mContext.getString(R.string.lockSpName), Context.MODE_PRIVATE);
        lockEditor = sharedPref.edit();
        lockEditor.apply();
        bgPrefix = this.mContext.getResources().getString(R.string.prefix_bg);
        this.picked = picked;
        btnPrefix = this.mContext.getResources().getString(R.string.prefix_btn);
        textColor = this.mContext.getResources().getIntArray(R.array.theme_text_color);
    }

    /**
     * createViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, parent, false);


        return new ViewHolderItem(view);
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide targets on recycle stops a pending load from landing on a row that
        // now shows another theme.
        clearAdapter(holder);
    }

    //for saving efficient memory usage
    protected void clearAdapter(RecyclerView.ViewHolder holder) {
        try {
            ViewHolderItem viewHolder = (ViewHolderItem) holder;
            GlideApp.with(mContext).clear((View) viewHolder.view.findViewById(R.id.bgImage));
            GlideApp.with(mContext).clear((View) viewHolder.view.findViewById(R.id.btnImage));
        }catch (Exception | OutOfMemoryError e) {

        }
    }

    /**
     * bind items to views
     *
     * @param pos    position
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int pos) {
        // Uses the holder's current position rather than pos. The click listeners read it again at
        // tap time so they follow any moved item.
        final int position = holder.getAdapterPosition();

        final ViewHolderItem viewHolder = (ViewHolderItem) holder;

        final ImageView bgImage = viewHolder.view.findViewById(R.id.bgImage);
        final ConstraintLayout rootView = viewHolder.view.findViewById(R.id.rootView);
        final ImageView btnImage = viewHolder.view.findViewById(R.id.btnImage);
        final ImageView checkImg = viewHolder.view.findViewById(R.id.checkImg);
        final ConstraintLayout lockHolder = viewHolder.view.findViewById(R.id.lockHolder);
        final TextView progressText = viewHolder.view.findViewById(R.id.progressText);
        final TextView watchVideoText = viewHolder.view.findViewById(R.id.watchVideoText);
        // The required count defaults to the theme_video_required integer unless a per-position
        // value is stored; the watched count defaults to 0.
        final int required = sharedPref.getInt(mContext.getResources().getString(R.string.sp_theme_required) + position, mContext.getResources().getInteger(R.integer.theme_video_required));
        final int watched = sharedPref.getInt(mContext.getResources().getString(R.string.sp_theme_watched) + position, 0);
        try {

            // Resource names are the prefix plus the point's number: intX picks the background and
            // intY the button. thumbnail(0.2f) shows a fifth-size preview first.
            int resID = mContext.getResources().getIdentifier(bgPrefix + CustomizationActivity.themePointArray.get(position).intX, "drawable", mContext.getPackageName());
            GlideApp.with(mContext).load(resID).thumbnail(0.2f).centerCrop().into(bgImage);
            int btnID = mContext.getResources().getIdentifier(btnPrefix + CustomizationActivity.themePointArray.get(position).intY, "drawable", mContext.getPackageName());
            GlideApp.with(mContext).load(btnID).thumbnail(0.2f).fitCenter().into(btnImage);


            progressText.setTextColor(textColor[position]);
            watchVideoText.setTextColor(textColor[position]);

            // Example: 1 watched of 3 required shows "01/03".
            progressText.setText(String.format(Locale.getDefault(), "%02d/%02d", watched, required));


            // A cell is locked while watched is below required. If the required count is 0, the
            // cell starts unlocked.
            if (watched < required) {
                lockHolder.setVisibility(View.VISIBLE);
                checkImg.setVisibility(View.INVISIBLE);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ThemeActivity) mContext).watchRV(viewHolder.getAdapterPosition());
                    }
                });
            } else {
                if (position == picked)
                    checkImg.setVisibility(View.VISIBLE);
                else
                    checkImg.setVisibility(View.INVISIBLE);

                lockHolder.setVisibility(View.INVISIBLE);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the picked cell again does nothing. Otherwise both the old and
                        // the new cell rebind, so the check mark moves.
                        if (picked != viewHolder.getAdapterPosition()) {
                            int oldPicked = picked;
                            picked = viewHolder.getAdapterPosition();
                            notifyItemChanged(oldPicked);
                            notifyItemChanged(picked);
                           ((ThemeActivity) mContext).updateThemePos(viewHolder.getAdapterPosition());
                        }
                    }
                });
            }



        } catch (Exception | OutOfMemoryError  e) {
            // A missing array entry or a failed load is only printed, and the cell keeps whatever
            // state was set before the failure.
            e.printStackTrace();
        }
        lockEditor.apply();
    }

    private CharSequence reformatText(CharSequence s1, int max) {
        // Returns "" for null, the first max characters plus "..." when the input is longer, and
        // the input otherwise. Example: "Reminder" with max 3 gives "Rem...".
        return s1 != null ? s1.length() > max ? (CharSequence) (s1.subSequence(0, max) + "...") : s1 : "";
    }

    @Override
    public int getItemCount() {
        // The count is the length of the theme_data array, so themePointArray and theme_text_color
        // need at least that many entries.
        return mContext.getResources().getStringArray(R.array.theme_data).length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout view;

        public ViewHolderItem(View v) {
            super(v);
            // The cast requires the root view of theme_item to be a ConstraintLayout.
            view = (ConstraintLayout) v;
        }

    }
}
