/*
 * Shows the normal card backgrounds in a RecyclerView and lets the user pick one. There is one
 * cell per entry of the shared normalCard list. Each cell reads its lock flag and its "present"
 * badge flag from the lock preferences file, keyed by the card prefix plus its position. The
 * current pick is stored as an int in the app preferences file. A tap on an unlocked cell saves
 * the new pick and clears the badge flag. It then reports the pick to the hosting
 * BackGroundActivity with type 1 and rebinds the old and new cells, which moves the check mark.
 */
package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.normalNotes.BackGroundActivity;

import java.util.ArrayList;

/**
 * Adapter to fetch normal bg
 */
public class PredefineBgAdapter extends RecyclerView.Adapter<PredefineBgAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Taken from the Constants singleton when it exists. Only its size is used here, and it sets
     * the number of cells, so an empty list gives no cells.
     */
    private ArrayList<Integer> mThumbIds;
    private SharedPreferences sharedpreferences;
    /**
     * Shared by every cell's click listener. It is reread from preferences on each bind and set
     * directly on each click, so a listener compares against the latest value rather than a
     * per-cell copy.
     */
    private int pickedBGNum;
    /**
     * Recreated on each bind; click listeners use it to save the new pick.
     */
    private SharedPreferences.Editor editor;

    public PredefineBgAdapter(Context mContext) {
        this.mContext = mContext;
        if (Constants.getInstance() != null)
            this.mThumbIds = Constants.getInstance().normalCard;
        else
            this.mThumbIds = new ArrayList<>();
        this.pickedBGNum = 0;
        // App preferences file, named by a string resource, which holds the picked background
        // index.
        sharedpreferences = mContext.getSharedPreferences(mContext.getString(R.string.appSpName), Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public PredefineBgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefine_bg_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide request on the recycled cell's image, so a late load cannot
        // land in the view after it is reused for another position.
        clearAdapter(holder);
    }

    protected void clearAdapter(ViewHolder holder) {
        try {
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.predefineBG));
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull final PredefineBgAdapter.ViewHolder predefineBgViewHolder, final int pos) {
        final ImageView predefineBg = predefineBgViewHolder.view.findViewById(R.id.predefineBG);
        final ImageView presentImg = predefineBgViewHolder.view.findViewById(R.id.presentImg);
        final ImageView lockedImg = predefineBgViewHolder.view.findViewById(R.id.isLockedImg);
        final ImageView checkedImg = predefineBgViewHolder.view.findViewById(R.id.isCheckedPreDefine);
        // Reread on every bind, so a pick saved by another cell's click shows up when
        // notifyItemChanged rebinds this cell.
        pickedBGNum = sharedpreferences.getInt("predefineNormalBgPicked", 0);
        editor = sharedpreferences.edit();
        final SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.lockSpName), Context.MODE_PRIVATE);
        final SharedPreferences.Editor lockEditor = sp.edit();
        // A missing key counts as locked, so a card stays locked until false is stored under
        // prefix plus position.
        boolean isLocked = sp.getBoolean(mContext.getResources().getString(R.string.prefix_card) + pos, true);
        try {
            if (isLocked) {
                if (lockedImg != null)
                    lockedImg.setVisibility(View.VISIBLE);
                if (predefineBg != null) {
                    // Clearing the listener matters because holders are reused; without it a
                    // locked cell could keep an unlocked cell's click action.
                    GlideApp.with(mContext).load(R.drawable.empty).into(predefineBg);
                    predefineBg.setOnClickListener(null);
                }
                if (presentImg != null) {
                    presentImg.setVisibility(View.INVISIBLE);
                }
                if (checkedImg != null) checkedImg.setVisibility(View.INVISIBLE);
            } else if (predefineBg != null && checkedImg != null) {
                predefineBg.setVisibility(View.VISIBLE);
                // Resolves the drawable named prefix plus position; getIdentifier returns 0 when
                // no drawable has that name.
                int id = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_card) + String.valueOf(pos), "drawable", mContext.getPackageName());
                // Glide first shows a copy at 20 percent of the full size, then the full image,
                // cropped to fill the cell.
                GlideApp.with(mContext).load(id).thumbnail(0.2f).centerCrop().into(predefineBg);
                if (pickedBGNum == pos)
                    checkedImg.setVisibility(View.VISIBLE);
                else
                    checkedImg.setVisibility(View.INVISIBLE);
                if (lockedImg != null)
                    lockedImg.setVisibility(View.INVISIBLE);
                // Badge flag, false when absent. It is captured as final so the click listener
                // below knows whether it must clear the flag.
                final boolean present = sp.getBoolean(mContext.getResources().getString(R.string.prefix_card) + pos + "_present", false);
                if (presentImg != null) {
                    if (present)
                        presentImg.setVisibility(View.VISIBLE);
                    else
                        presentImg.setVisibility(View.INVISIBLE);
                }
                predefineBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int previous = pickedBGNum;
                        // Tapping the cell that is already picked does nothing, so no write and no
                        // rebind happen.
                        if (pickedBGNum == pos)
                            return;
                        if (present) {
                            lockEditor.putBoolean(mContext.getResources().getString(R.string.prefix_card) + pos + "_present", false);
                            lockEditor.apply();
                        }
                        editor.putInt("predefineNormalBgPicked", pos);
                        editor.apply();
                        pickedBGNum = pos;
                        ((BackGroundActivity) mContext).itemClick(pickedBGNum, 1);
                        // previous was captured before pickedBGNum changed, so this rebinds the
                        // old cell and clears its check mark, while the next line marks the new
                        // one.
                        notifyItemChanged(previous);
                        notifyItemChanged(pickedBGNum);
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return Math.max(mThumbIds.size(), 0);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        private ViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
