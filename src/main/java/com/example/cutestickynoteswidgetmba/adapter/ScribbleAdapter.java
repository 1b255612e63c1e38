/*
 * Shows scribble images from the shared scribble list in a RecyclerView. When nativeAd is set and
 * there are enough scribbles, it adds one native ad cell at adapter position NATIVE_POSITION. The
 * ad takes up a position, so positions after it are shifted back by one to get the scribble index.
 * That index is used in preference keys, drawable names and the click callback. Locked scribbles
 * show an empty placeholder and have no click action. Unlocked ones load their drawable and report
 * taps to ScribbleActivity.onItemClick. nativeAd and NATIVE_POSITION are public and are read when
 * counting, typing and binding items, so changing them alters the layout only after the list is
 * refreshed.
 */
package com.example.cutestickynoteswidgetmba.adapter;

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
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.todoNotes.ScribbleActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

/**
 * Adapter to show scribble items, with an optional native ad
 */
public class ScribbleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the ad cell; ITEM_TAG is the type for scribble cells.
     */
    public final int NATIVE_AD_TAG = 7413;
    private final int ITEM_TAG = 3215;
    /**
     * Set from outside the adapter. While it is null there is no ad slot, and adapter positions
     * map one to one onto scribble indexes.
     */
    public UnifiedNativeAd nativeAd;
    /**
     * Adapter position of the ad slot; with the value 3 the ad is the fourth cell.
     */
    public int NATIVE_POSITION = 3;
    private Context mContext;
    private ArrayList<Integer> mThumbIds;
    private ScribbleActivity scribbleActivity;

    public ScribbleAdapter(Context mContext, ScribbleActivity scribbleActivity) {
        this.mContext = mContext;
        this.scribbleActivity = scribbleActivity;
        //load thumb ids
        if (Constants.getInstance() != null)
            mThumbIds = Constants.getInstance().scribble;
        else
            mThumbIds = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // default is placed before ITEM_TAG, so any unknown view type falls through to a scribble
        // cell.
        switch (viewType) {
            default:
            case ITEM_TAG:
                view = inflater.inflate(R.layout.scribble_item, parent, false);
                return new ViewHolderItem(view);
            case NATIVE_AD_TAG:
                view = inflater.inflate(R.layout.list_native_ad, parent, false);
                return new ViewHolderNativeAd(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    protected void clearAdapter(RecyclerView.ViewHolder holder) {
        try {
            // This cast throws for ad holders, and the catch absorbs it, so only scribble cells
            // get their Glide request cleared.
            ViewHolderItem itemHolder = (ViewHolderItem) holder;
            GlideApp.with(mContext).clear((View) itemHolder.view.findViewById(R.id.image));
        } catch (Exception | OutOfMemoryError e) {

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final int pos = position;
        switch (getItemViewType(pos)) {
            case NATIVE_AD_TAG:
                final ViewHolderNativeAd ad = (ViewHolderNativeAd) holder;
                UnifiedNativeAdView adView;
                if (nativeAd != null) {
                    LayoutInflater layoutInflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A fresh ad layout is inflated on every bind with no parent, then attached to
                    // the holder's container below.
                    adView = (UnifiedNativeAdView) layoutInflater
                            .inflate(R.layout.main_native_ad, null);
                    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                    adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
                    adView.setBodyView(adView.findViewById(R.id.contentad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                    ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
                    ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
                    ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

                    // Registers the ad with the view only after its headline, media, body and
                    // call-to-action views have been assigned and filled.
                    adView.setNativeAd(nativeAd);
                    // Removing old children stops ad views from piling up when the same holder is
                    // bound again.
                    ad.view.removeAllViews();
                    ad.view.setVisibility(View.VISIBLE);
                    ad.view.addView(adView);
                } else
                    ad.view.setVisibility(View.GONE);
                break;
            case ITEM_TAG:
            default:
                // Maps the adapter position to a scribble index. With the ad at 3, position 5
                // becomes index 4 and position 2 stays 2. Position 3 never reaches this branch
                // while an ad is set.
                final int pos2 = nativeAd != null && pos > NATIVE_POSITION ? pos - 1 : pos;
                ViewHolderItem itemHolder = (ViewHolderItem) holder;
                ImageView view = itemHolder.view.findViewById(R.id.image);
                final ImageView presentImg = itemHolder.view.findViewById(R.id.presentImg);
                final ImageView lockedImg = itemHolder.view.findViewById(R.id.isLockedImg);
                final SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.lockSpName), Context.MODE_PRIVATE);
                final SharedPreferences.Editor lockEditor = sp.edit();
                // A missing key counts as locked, so a scribble stays locked until false is stored
                // under prefix plus index.
                boolean isLocked = sp.getBoolean(mContext.getResources().getString(R.string.prefix_scribble) + pos2, true);
                try {
                    if (isLocked) {
                        if (lockedImg != null)
                            lockedImg.setVisibility(View.VISIBLE);
                        if (view != null) {
                            // Removing the listener stops a reused holder from keeping an unlocked
                            // cell's click action.
                            view.setOnClickListener(null);
                            view.setBackgroundResource(R.drawable.empty);
                        }
                        if (presentImg != null)
                            presentImg.setVisibility(View.INVISIBLE);
                    } else {
                        if (lockedImg != null)
                            lockedImg.setVisibility(View.INVISIBLE);
                        if (view != null) {

                            view.setVisibility(View.VISIBLE);
                            int id = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_scribble) + String.valueOf(pos2), "drawable", mContext.getPackageName());
                            // Replaces the empty placeholder background that the locked branch may
                            // have left on a reused view.
                            view.setBackgroundResource(android.R.color.transparent);
                            // Glide shows a copy at 20 percent of the full size first, then the
                            // full drawable.
                            GlideApp.with(mContext).load(id).thumbnail(0.2f).into(view);
                            final boolean present = sp.getBoolean(mContext.getResources().getString(R.string.prefix_scribble) + pos2 + "_present", false);
                            if (presentImg != null) {
                                if (present)
                                    presentImg.setVisibility(View.VISIBLE);
                                else
                                    presentImg.setVisibility(View.INVISIBLE);
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Recomputes the same mapping as pos2 from the captured
                                    // position, so with the ad at 3, a tap on position 4 reports
                                    // index 3.
                                    int tempPos = pos;
                                    if (nativeAd != null && tempPos > NATIVE_POSITION)
                                        tempPos--;
                                    if (present) {
                                        // The rebind runs on a later layout pass. By then apply
                                        // has already updated the in-memory preferences, so the
                                        // rebind reads the badge flag as false.
                                        notifyItemChanged(pos);
                                        lockEditor.putBoolean(mContext.getResources().getString(R.string.prefix_scribble) + tempPos + "_present", false);
                                        lockEditor.apply();
                                    }
                                    scribbleActivity.onItemClick(tempPos);
                                }
                            });
                        }
                    }
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Cuts text longer than max_length and appends "...". A 35-character headline with limit 30
     * becomes its first 30 characters plus "...", which is 33 characters. Null becomes an empty
     * string.
     */
    private CharSequence reformatText(CharSequence the_string, int max_length) {
        if (the_string != null)
            return the_string.length() > max_length ? the_string.subSequence(0, max_length) + "..." : the_string;
        else
            return "";
    }

    @Override
    public int getItemCount() {
        // One extra slot for the ad. If there are fewer than NATIVE_POSITION scribbles, the ad
        // position is never reached, so the ad gets no slot and is not shown.
        if (nativeAd != null && mThumbIds.size() >= NATIVE_POSITION)
            return mThumbIds.size() + 1;
        else
            return mThumbIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the one slot at NATIVE_POSITION is an ad, and only while an ad is loaded; every
        // other position is a scribble.
        if (nativeAd != null && position == NATIVE_POSITION)
            return NATIVE_AD_TAG;
        return ITEM_TAG;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout view;

        public ViewHolderItem(View view) {
            super(view);
            // The cast needs the root of scribble_item to be a ConstraintLayout; otherwise
            // creating the holder throws.
            this.view = (ConstraintLayout) view;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        ConstraintLayout view;

        public ViewHolderNativeAd(View view) {
            super(view);
            // Same cast requirement for the root of list_native_ad.
            this.view = (ConstraintLayout) view;
        }
    }
}
