/*
 * Shows the bullet images in a RecyclerView and, when nativeAd is set, adds one native ad row at
 * NATIVE_POSITION. getItemViewType and getItemCount decide where that row goes, and
 * onBindViewHolder shifts later positions back by one so they index the bullet data again. Each
 * bullet's locked and "present" flags come from the lock SharedPreferences, keyed by the bullet
 * prefix string plus the data index. Unlocked bullets load their drawable by name through Glide
 * and pass taps to the hosting BulletActivity. nativeAd is public and is read on every count, type
 * and bind call, so setting it changes the item count, and the RecyclerView has to be told.
 */
package com.example.cutestickynoteswidgetmba.adapter;

import android.annotation.SuppressLint;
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
import com.example.cutestickynoteswidgetmba.todoNotes.BulletActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class BulletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Only the size of this list is used here; the images themselves are found by resource name in
     * onBindViewHolder.
     */
    private ArrayList<Integer> mThumbIds;
    public UnifiedNativeAd nativeAd;
    public final int NATIVE_AD_TAG = 8465;
    private final int ITEM_TAG = 7435;
    /**
     * Adapter position of the ad row, counted with the ad included; it is public, so the owner can
     * move it.
     */
    public int NATIVE_POSITION = 4;

    // Constructor
    public BulletAdapter(Context c) {
        mContext = c;
        // Without a Constants instance the list is empty, so the adapter shows nothing, or only
        // the ad row when nativeAd is set.
        if (Constants.getInstance() != null) {
            mThumbIds = Constants.getInstance().bullets;
        } else {
            mThumbIds = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every view type other than NATIVE_AD_TAG gets the bullet item layout.
        if (viewType != NATIVE_AD_TAG) {
            View mLinearLayout = inflater.inflate(R.layout.bullet_item, parent, false);
            return new ViewHolderItem(mLinearLayout);
        } else {
            View mLinearLayout = inflater.inflate(R.layout.list_native_ad, parent, false);
            return new ViewHolderNativeAd(mLinearLayout);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any Glide load still aimed at the recycled holder's image, so a late result
        // can't land in a row that now shows another bullet.
        clearAdapter(holder);
    }

    protected void clearAdapter(RecyclerView.ViewHolder holder) {
        // The cast throws for ad holders and the empty catch swallows it, so only bullet holders
        // have their image cleared.
        try {
            ViewHolderItem viewHolderImage = (ViewHolderItem) holder;
            ImageView thum = viewHolderImage.view.findViewById(R.id.image);
            GlideApp.with(mContext).clear(thum);
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case NATIVE_AD_TAG:
                ViewHolderNativeAd mViewHolderNativeAd = (ViewHolderNativeAd) holder;
                if (nativeAd != null) {
                    // Inflate a layout and add it to the parent ViewGroup.
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent because it is added to the holder's container by
                    // hand below.
                    @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.main_native_ad, null);

                    // Locate the view that will hold the headlineView and set its content.
                    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                    ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));

                    // The media view is only registered; the ad object fills it once setNativeAd
                    // is called.
                    adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));

                    adView.setBodyView(adView.findViewById(R.id.contentad_body));
                    ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));

                    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                    ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

                    // Called after the headline, media, body and call-to-action views are
                    // registered, so the ad is attached to a fully set up view.
                    adView.setNativeAd(nativeAd);

                    // A reused ad holder may still contain the ad view from an earlier bind, so it
                    // is emptied first to avoid stacking two ads.
                    mViewHolderNativeAd.view.removeAllViews();
                    mViewHolderNativeAd.view.setVisibility(View.VISIBLE);
                    mViewHolderNativeAd.view.addView(adView);
                } else {
                    // With no ad, the slot collapses so it takes no space.
                    mViewHolderNativeAd.view.setVisibility(View.GONE);
                }
                break;
            case ITEM_TAG:
                int realPosition = position;
                // Maps the adapter position back to a data index. With the ad at 4, position 6
                // becomes index 5, and positions 0 to 3 are unchanged.
                if (nativeAd != null && position > NATIVE_POSITION) {
                    realPosition = position - 1;
                }

                ViewHolderItem viewHolderImage = (ViewHolderItem) holder;
                ImageView thumb = viewHolderImage.view.findViewById(R.id.image);
                ImageView presentImg = viewHolderImage.view.findViewById(R.id.presentImg);
                ImageView isLocked = viewHolderImage.view.findViewById(R.id.isLockedImg);

                // Lock flags live in the lockSpName preferences. The default of true means a
                // bullet stays locked until something stores false under its key.
                SharedPreferences prefs = mContext.getSharedPreferences(
                        mContext.getString(R.string.lockSpName), Context.MODE_PRIVATE);
                final SharedPreferences.Editor lockEditor = prefs.edit();

                boolean isBulletLock = prefs.getBoolean(mContext.getResources()
                        .getString(R.string.prefix_bullet) + realPosition, true);

                try {
                    if (isBulletLock) {
                        if (isLocked != null) {
                            isLocked.setVisibility(View.VISIBLE);
                        }
                        if (thumb != null) {
                            // Removes a listener left by an earlier unlocked bind of this reused
                            // holder, so a locked bullet can't be tapped.
                            thumb.setOnClickListener(null);
                            thumb.setBackgroundResource(R.drawable.empty);
                        }
                        if (presentImg != null) {
                            presentImg.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (isLocked != null) {
                            isLocked.setVisibility(View.INVISIBLE);
                        }
                        if (thumb != null) {
                            thumb.setVisibility(View.VISIBLE);
                            // Resolves the drawable named prefix plus index, for example the
                            // prefix followed by "5"; getIdentifier returns 0 when no such
                            // drawable exists.
                            final int resId = mContext.getResources().getIdentifier(mContext.getResources()
                                            .getString(R.string.prefix_bullet) + realPosition,
                                    "drawable", mContext.getPackageName());
                            // Clears the "empty" background that a locked bind may have left on
                            // this reused view.
                            thumb.setBackgroundResource(android.R.color.transparent);
                            // thumbnail(0.2f) shows a 20%-size version first, while the full image
                            // loads.
                            GlideApp.with(mContext)
                                    .load(resId)
                                    .thumbnail(0.2f)
                                    .into(thumb);

                            // The present marker defaults to false, so it only shows once its
                            // "_present" key is stored as true.
                            boolean isPresent = prefs.getBoolean(mContext.getResources()
                                    .getString(R.string.prefix_bullet) + realPosition + "_present", false);
                            if (presentImg != null) {
                                if (isPresent) {
                                    presentImg.setVisibility(View.VISIBLE);
                                } else {
                                    presentImg.setVisibility(View.INVISIBLE);
                                }
                            }

                            final boolean present = isPresent;
                            thumb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Works out the data index again from the captured adapter
                                    // position, using the nativeAd in place at tap time.
                                    int pos = position;
                                    if (nativeAd != null && position > NATIVE_POSITION) {
                                        pos = position - 1;
                                    }
                                    if (present) {
                                        // The rebind runs after this handler returns, and apply()
                                        // has already updated the in-memory preferences by then,
                                        // so the rebound item reads false and hides the marker.
                                        notifyItemChanged(position);
                                        lockEditor.putBoolean(mContext.getResources()
                                                .getString(R.string.prefix_bullet) + pos + "_present", false);
                                        lockEditor.apply();
                                    }
                                    ((BulletActivity) mContext).onItemClick(pos);
                                }
                            });
                        }
                    }
                } catch (Exception | OutOfMemoryError e) {
                    // Any failure is printed, and the rest of this bind is skipped, which can
                    // leave the item half set up.
                    e.printStackTrace();
                }
                break;
        }
    }

    private CharSequence reformatText(CharSequence text, int length) {
        if (text != null) {
            // Cuts text longer than the limit and adds "..." to it. For example, a 40-character
            // headline with limit 30 becomes 33 characters. Null text becomes an empty string.
            return text.length() > length ? text.subSequence(0, length) + "..." : text;
        } else {
            return "";
        }
    }

    // Return the size of your dataset.
    @Override
    public int getItemCount() {
        if (nativeAd != null) {
            // The ad takes one extra row on top of the bullet count.
            return mThumbIds.size() + 1;
        } else {
            return mThumbIds.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ad type is returned only while an ad exists, so without one every position is a
        // bullet.
        if (nativeAd != null && position == NATIVE_POSITION) {
            return NATIVE_AD_TAG;
        } else {
            return ITEM_TAG;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids do not tell items apart.
        return 0;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout view;

        public ViewHolderItem(View itemView) {
            super(itemView);
            // Expects the bullet_item root to be a ConstraintLayout; any other root would make
            // this cast throw.
            this.view = (ConstraintLayout) itemView;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        ConstraintLayout view;

        public ViewHolderNativeAd(View itemView) {
            super(itemView);
            // Expects the list_native_ad root to be a ConstraintLayout, the container that gets
            // the ad view.
            this.view = (ConstraintLayout) itemView;
        }
    }
}
