/*
 * Shows a grid of sticker thumbnails and, once a native ad has been set, adds one ad row at
 * NATIVE_POSITION. getItemCount and getItemViewType both read nativeAd, so the ad row and the
 * one-slot shift of the later stickers appear together, and onBindViewHolder undoes that shift to
 * find the sticker index. Each sticker's lock and "present" flags are read from SharedPreferences
 * under keys built from that index. A tap on an unlocked sticker clears its present flag and
 * passes the index to StickerActivity.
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
import com.example.cutestickynoteswidgetmba.normalNotes.StickerActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class StickerAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * View type for the ad row; it only has to differ from ITEM_TAG.
     */
    public final int NATIVE_AD_TAG = 2727;
    private final int ITEM_TAG = 8974;
    /**
     * Adapter position of the ad row, read on every count, type and bind call, so changing it
     * needs a full notify of the adapter.
     */
    public  int NATIVE_POSITION = 3;
    /**
     * Assigned from outside the adapter, and getItemCount, getItemViewType and onBindViewHolder
     * read it directly, so the caller must notify the adapter after setting or clearing it to keep
     * the row count in step.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * Holds the same list object as the Constants singleton's stickers when that singleton exists,
     * so its size at each getItemCount call sets the sticker count; with no singleton the grid
     * starts empty.
     */
    private ArrayList<Integer> mThumbIds;
    public StickerAdapter(Context c) {
        mContext = c;
        if (Constants.getInstance() != null){
            mThumbIds = Constants.getInstance().stickers;
        }else  mThumbIds = new ArrayList<>();
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Only NATIVE_AD_TAG gets the ad layout; every other view type gets a sticker cell.
        if (viewType == NATIVE_AD_TAG) {
            view =inflater.inflate(R.layout.list_native_ad,parent,false);
            return  new ViewHolderNativeAd(view);
        }else {
            view =inflater.inflate(R.layout.grid_sticker_item,parent,false);
            return new ViewHolderItem(view);
        }
    }
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }
    /**
     * Ad holders fail the cast to ViewHolderItem and the exception is swallowed, so only sticker
     * cells have their Glide request on the image view cleared.
     */
    protected void clearAdapter(RecyclerView.ViewHolder holder) {
        try{
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            GlideApp.with(mContext).clear((View) viewHolderItem.view.findViewById(R.id.image));
        }catch (Exception ignore){

        }

    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == NATIVE_AD_TAG) {
            final ViewHolderNativeAd viewHolderNativeAd = (ViewHolderNativeAd) holder;

            if (nativeAd != null) {
                // A new ad view, with no parent, is inflated on each bind and attached to the
                // holder's container only after its assets are filled.
                final UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.main_native_ad, null);
                // Registers each asset view with the ad view, then fills the headline, body and
                // call-to-action, cut by reformatText to 30, 90 and 15 characters.
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(),30));
                ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(),90));
                ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(),15));
                adView.setNativeAd(nativeAd);
                // Emptying the container first keeps a recycled holder from stacking a second ad
                // view on the first.
                viewHolderNativeAd.view.removeAllViews();
                viewHolderNativeAd.view.setVisibility(View.VISIBLE);
                viewHolderNativeAd.view.addView(adView);

            }else {
                viewHolderNativeAd.view.setVisibility(View.GONE);
            }
        }else if (viewType==ITEM_TAG)
        {
            // Maps the adapter position back to a sticker index: with NATIVE_POSITION 3 and an ad
            // set, positions 0 to 2 are stickers 0 to 2, position 3 is the ad, and position 5 is
            // sticker 4. With no ad the position is the index.
            int pos = position;
            if (nativeAd!=null && position > NATIVE_POSITION){
                pos  = position -1;
            }
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;

            ImageView imageView =  viewHolderItem.view.findViewById(R.id.image);
            ImageView presentImg =  viewHolderItem.view.findViewById(R.id.presentImg);
            ImageView isLockImg =  viewHolderItem.view.findViewById(R.id.isLockedImg);

            SharedPreferences sharedpreferences =mContext.getSharedPreferences(mContext.getString(R.string.lockSpName),0);
            final SharedPreferences.Editor editor = sharedpreferences.edit();
            // The key is prefix_sticker followed by the index, and a sticker with no stored value
            // counts as locked because the default is true.
            boolean isItemLocked = sharedpreferences.getBoolean(mContext.getResources().getString(R.string.prefix_sticker) +""+pos,true);

            try {
                // A locked cell gets the lock icon, the empty drawable and no click listener; the
                // listener has to be cleared because the recycled view may carry one from an
                // unlocked sticker.
                if (isItemLocked){
                    if (isLockImg != null)
                        isLockImg.setVisibility(View.VISIBLE);
                    if (imageView != null){
                        GlideApp.with(mContext)
                                .load(R.drawable.empty)
                                .into(imageView);
                        imageView.setOnClickListener(null);
                    }

                    if (presentImg != null){
                        presentImg.setVisibility(View.INVISIBLE);
                    }

                }else{
                    if (imageView != null){
                        // The present flag sits under the same key plus "_present" and defaults to
                        // false; it decides whether the badge shows and whether a tap clears it.
                        final boolean present = sharedpreferences.getBoolean(mContext.getResources().getString(R.string.prefix_sticker) +""+pos+   "_present",false);
                        if (presentImg != null){
                            if (present) {
                                presentImg.setVisibility(View.VISIBLE);
                            }else {
                                presentImg.setVisibility(View.INVISIBLE);
                            }
                        }
                        imageView.setVisibility(View.VISIBLE);
                        if (isLockImg != null)
                            isLockImg.setVisibility(View.INVISIBLE);
                        // Finds the drawable named by the prefix plus the index; Glide loads it
                        // with a 20 percent size thumbnail first.
                        final int id = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_sticker) + String.valueOf(pos), "drawable", mContext.getPackageName());
                        GlideApp.with(mContext)
                                .load(id)
                                .thumbnail(0.2f)
                                .into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Applies the same ad offset to the position captured at bind
                                // time, so the index matches pos.
                                int itemPos = position;
                                if (nativeAd != null && position > NATIVE_POSITION){
                                    itemPos  = position - 1;
                                }
                                if (present) {
                                    // The requested rebind runs on a later layout pass, after
                                    // apply has already written false to the in-memory
                                    // preferences, so that rebind hides the badge.
                                    notifyItemChanged(position);
                                    editor.putBoolean(mContext.getResources().getString(R.string.prefix_sticker) +""+itemPos+   "_present",false);
                                    editor.apply();
                                }
                                ((StickerActivity) mContext).onItemClick(itemPos);
                            }
                        });
                    }

                }


            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }


        }



    }

    /**
     * Returns text of at most max characters unchanged, and otherwise its first max characters
     * plus "...": a 35-character headline with max 30 becomes 33 characters. Null gives an empty
     * string.
     */
    private CharSequence reformatText(CharSequence text,int max){
        if (text != null) {
            if (text.length()>max)
                return text.subSequence(0,max)+"...";
            else return text;
        }else return  "" ;
    }
    @Override
    public int getItemCount() {
        // One extra row for the ad: 12 stickers with an ad set give 13 rows.
        if (nativeAd != null)
            return mThumbIds.size() + 1;
        else return mThumbIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (nativeAd != null) {
            if (position == NATIVE_POSITION) {
                return NATIVE_AD_TAG;
            }
        }
        return ITEM_TAG;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
      ConstraintLayout view;
        public ViewHolderItem(@NonNull View itemView) {
            super(itemView);
            // The cast requires grid_sticker_item to have a ConstraintLayout root, and
            // ViewHolderNativeAd needs the same of list_native_ad.
            this.view = (ConstraintLayout) itemView;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        ConstraintLayout view;
        public ViewHolderNativeAd(@NonNull View itemView) {
            super(itemView);
            this.view = (ConstraintLayout) itemView;
        }
    }
}
