/*
 * Shows the special card backgrounds in a RecyclerView and lets the user pick one. The count comes
 * from the shared specialCard list. Lock and badge flags come from the lock preferences file under
 * the special card prefix plus the position. The pick is stored in the app preferences file. A tap
 * on an unlocked cell saves the pick, clears its badge flag, reports it to BackGroundActivity with
 * type 2 and rebinds the old and new cells. If inflating a cell fails, a placeholder layout is
 * used, an error toast is shown and the host activity is finished.
 */
package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.normalNotes.BackGroundActivity;

import java.util.ArrayList;

/**
 * Adapter to fetch and show special bg
 */
public class SpecialBgAdapter extends RecyclerView.Adapter<SpecialBgAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<Integer> mThumbIds;
    private SharedPreferences sharedpreferences;
    /**
     * Shared by all click listeners. It is reloaded from preferences on each bind and set on each
     * click.
     */
    private int pickedBGNum;
    /**
     * Recreated on each bind; used by click listeners to store the pick.
     */
    private SharedPreferences.Editor editor;

    public SpecialBgAdapter(Context mContext) {
        this.mContext = mContext;
        this.pickedBGNum = 0;
        if (Constants.getInstance() != null)
            this.mThumbIds = Constants.getInstance().specialCard;
        else
            this.mThumbIds = new ArrayList<>();
        sharedpreferences = mContext.getSharedPreferences(mContext.getString(R.string.appSpName), Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public SpecialBgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            // Inflation can fail with an exception or OutOfMemoryError. The catch below still
            // returns a holder, because RecyclerView requires a non-null one.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_card_item, parent, false);
            return new ViewHolder(view);
        } catch (Exception | OutOfMemoryError e) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dummy_view, parent, false);
            Toast.makeText(mContext, mContext.getString(R.string.errorTryAgainText), Toast.LENGTH_SHORT).show();
            ((BackGroundActivity) mContext).finish();
            // The holder wraps the placeholder view. The null checks in onBindViewHolder let
            // binding proceed when the card's image views are not found.
            return new ViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    protected void clearAdapter(ViewHolder holder) {
        try {
            // Cancels the recycled cell's pending Glide request so it cannot fill a view that has
            // been reused.
            GlideApp.with(mContext).clear((View) holder.view.findViewById(R.id.predefineBG));
        } catch (Exception e) {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int pos) {
        try {
            final ImageView specialBg = holder.view.findViewById(R.id.predefineBG);
            final ImageView checkedImg = holder.view.findViewById(R.id.isCheckedPreDefine);
            final ImageView presentImg = holder.view.findViewById(R.id.presentImg);
            final ImageView lockedImg = holder.view.findViewById(R.id.isLockedImg);
            // Reread on each bind, so a pick made in another cell shows up when that cell's click
            // triggers a rebind here.
            pickedBGNum = sharedpreferences.getInt("predefineSpecialBgPicked", 0);
            editor = sharedpreferences.edit();
            final SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.lockSpName), Context.MODE_PRIVATE);
            final SharedPreferences.Editor lockEditor = sp.edit();
            // A missing key counts as locked, so each special card stays locked until false is
            // stored for it.
            boolean isLocked = sp.getBoolean(this.mContext.getResources().getString(R.string.prefix_special_card) + pos, true);
            if (isLocked) {
                if (lockedImg != null)
                    lockedImg.setVisibility(View.VISIBLE);
                if (specialBg != null) {
                    // The locked placeholder is set as a background, not loaded through Glide, and
                    // the listener is removed so a reused holder loses any old click action.
                    specialBg.setBackgroundResource(R.drawable.empty);
                    specialBg.setOnClickListener(null);
                }
                if (presentImg != null) presentImg.setVisibility(View.INVISIBLE);
                if (checkedImg != null) checkedImg.setVisibility(View.INVISIBLE);
            } else if (specialBg != null && checkedImg != null) {
                specialBg.setVisibility(View.VISIBLE);
                if (lockedImg != null)
                    lockedImg.setVisibility(View.INVISIBLE);
                // getIdentifier returns 0 when no drawable is named prefix plus position.
                int id = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_special_card) + String.valueOf(pos), "drawable", mContext.getPackageName());

                // Clears any placeholder background left from an earlier locked bind of this
                // holder.
                specialBg.setBackgroundColor(Color.TRANSPARENT);
                final boolean present = sp.getBoolean(mContext.getResources().getString(R.string.prefix_special_card) + pos + "_present", false);
                if (presentImg != null) {
                    if (present)
                        presentImg.setVisibility(View.VISIBLE);
                    else
                        presentImg.setVisibility(View.INVISIBLE);
                }
                // Loads a copy at 20 percent of the full size first, then the full card, scaled to
                // fit entirely inside the view.
                GlideApp.with(mContext)
                        .load(id)
                        .thumbnail(0.2f).fitCenter().into(specialBg);
                if (pickedBGNum == pos)
                    checkedImg.setVisibility(View.VISIBLE);
                else
                    checkedImg.setVisibility(View.INVISIBLE);
                specialBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int previous = pickedBGNum;
                        // Tapping the current pick is a no-op: nothing is written and nothing is
                        // rebound.
                        if (pickedBGNum == pos)
                            return;
                        // The badge flag is cleared only the first time the card is picked while
                        // it is still marked as present.
                        if (present) {
                            lockEditor.putBoolean(mContext.getResources().getString(R.string.prefix_special_card) + pos + "_present", false);
                            lockEditor.apply();
                        }
                        editor.putInt("predefineSpecialBgPicked", pos);
                        editor.apply();
                        pickedBGNum = pos;
                        ((BackGroundActivity) mContext).itemClick(pickedBGNum, 2);

                        // previous holds the old pick, read before the field changed, so both
                        // cells are rebound and the check mark moves.
                        notifyItemChanged(previous);
                        notifyItemChanged(pickedBGNum);
                    }
                });
            }
        }catch (Exception | OutOfMemoryError e){
            // Errors from any bind step are logged and the cell is left partly bound rather than
            // crashing the list.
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
