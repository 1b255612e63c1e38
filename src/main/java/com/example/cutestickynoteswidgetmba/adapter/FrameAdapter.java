/*
 * Shows a grid of frame thumbnails and can splice one native ad row in at NATIVE_POSITION. While
 * nativeAd is set, the count grows by one and each adapter position after NATIVE_POSITION maps to
 * frame index position - 1. The same mapping is repeated in onBindViewHolder and in the click
 * listener. Lock and "present" flags are read per frame from the lockSpName preferences. Unlocked
 * frames load their image by resource name, so mThumbIds only supplies the count. A tap on an
 * unlocked frame clears its badge and hands the frame index to FrameActivity.onItemClick.
 */
package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.normalNotes.FrameActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The item count, each row's view type and the position-to-frame mapping all read this field
     * on every call, so setting or clearing it changes the layout of the whole list.
     */
    public UnifiedNativeAd nativeAd;
    /**
     * Distinct view-type values returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int NATIVE_AD_TAG = 4785;
    private final int ITEM_TAG = 3214;
    /**
     * Adapter position of the ad row; with the ad set and this at 3, position 3 is the ad,
     * position 2 is frame 2 and position 5 is frame 4.
     */
    public int NATIVE_POSITION = 3;

    private Context mContext;
    private FrameActivity frameActivity;
    private ArrayList<Integer> mThumbIds;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolderItem extends RecyclerView.ViewHolder {
        private ConstraintLayout view;

        public ViewHolderItem(View view) {
            super(view);
            this.view = (ConstraintLayout) view;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        private ConstraintLayout view;

        public ViewHolderNativeAd(View view) {
            super(view);
            this.view = (ConstraintLayout) view;
        }
    }

    public FrameAdapter(Context c, FrameActivity frameActivity) {
        mContext = c;
        this.frameActivity = frameActivity;
        // Without a Constants instance the list is empty, so the count is 0, or 1 when an ad is
        // set.
        if (Constants.getInstance() != null)
            mThumbIds = Constants.getInstance().frames;
        else
            mThumbIds = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == NATIVE_AD_TAG) {
            View view = inflater.inflate(R.layout.list_native_ad, parent, false);
            return new ViewHolderNativeAd(view);
        } else {//normal item
            View view = inflater.inflate(R.layout.grid_frame_item, parent, false);
            return new ViewHolderItem(view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        clearAdapter(holder);
    }

    /**
     * Cancels any pending Glide load into a recycled frame image; for an ad holder the cast throws
     * and the exception is swallowed, so ad rows are left as they are.
     */
    protected void clearAdapter(RecyclerView.ViewHolder holder) {
        try {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            ImageView imageView = viewHolderItem.view.findViewById(R.id.image);
            GlideApp.with(mContext).clear(imageView);
        } catch (Exception ignored) {
        } catch (OutOfMemoryError ignored) {
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int currentPosition) {
        int viewType = getItemViewType(currentPosition);
        if (viewType == ITEM_TAG) {
            // - get element from your dataset at this position
            int position;
            if (nativeAd != null && currentPosition > NATIVE_POSITION) {
                position = currentPosition - 1;
            } else
                position = currentPosition;
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            ImageView imageView = viewHolderItem.view.findViewById(R.id.image);
            ImageView presentImg = viewHolderItem.view.findViewById(R.id.presentImg);
            ImageView isLockedImg = viewHolderItem.view.findViewById(R.id.isLockedImg);

            SharedPreferences sharedpreferences = mContext.getSharedPreferences(mContext.getString(R.string.lockSpName), Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedpreferences.edit();
            // The key is prefix_frame followed by the frame index, and a frame with no stored flag
            // counts as locked because the default is true.
            boolean isLocked = sharedpreferences.getBoolean(mContext.getResources().getString(R.string.prefix_frame) + position, true);
            try {
                if (isLocked) {
                    if (isLockedImg != null) {
                        isLockedImg.setVisibility(View.VISIBLE);
                    }
                    if (imageView != null) {
                        // Drops any listener a recycled holder kept from an unlocked frame, so
                        // locked frames don't respond to taps.
                        imageView.setOnClickListener(null);
                        GlideApp.with(mContext)
                                .load(R.drawable.empty)
                                .into(imageView);
                    }
                    if (presentImg != null) {
                        presentImg.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //set background for item

                    if (isLockedImg != null) {
                        isLockedImg.setVisibility(View.INVISIBLE);
                    }

                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                        // The drawable is looked up by the name frames_N, so frame index N must
                        // match a resource with that name.
                        int imgID = mContext.getResources().getIdentifier("frames_" + position, "drawable", mContext.getPackageName());
                        // Glide shows a preview at 20% of the full size while the full image
                        // loads.
                        GlideApp.with(mContext)
                                .load(imgID)
                                .thumbnail(0.2f)
                                .into(imageView);

                        // The badge flag uses the lock key with "_present" appended and defaults
                        // to false.
                        boolean present = sharedpreferences.getBoolean(mContext.getResources().getString(R.string.prefix_frame) + position + "_present", false);
                        if (presentImg != null) {
                            if (present) {
                                presentImg.setVisibility(View.VISIBLE);
                            } else {
                                presentImg.setVisibility(View.INVISIBLE);
                            }
                        }
                        //set onclick event for item
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Recomputes the frame index from the captured adapter position
                                // using the same ad shift as the bind.
                                int item = currentPosition;
                                if (nativeAd != null && currentPosition > NATIVE_POSITION)
                                    item = currentPosition - 1;
                                if (present) {
                                    //clear the "present" badge once the frame is clicked
                                    notifyItemChanged(currentPosition);
                                    editor.putBoolean(mContext.getResources().getString(R.string.prefix_frame) + item + "_present", false);
                                    editor.apply();
                                }
                                // The activity receives the frame index, not the adapter position,
                                // so it never sees the ad slot.
                                frameActivity.onItemClick(item);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else if (viewType == NATIVE_AD_TAG) {
            ViewHolderNativeAd viewHolderNativeAd = (ViewHolderNativeAd) holder;
            if (nativeAd != null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates a fresh ad view on each bind without a parent; it is attached to the
                // holder's layout below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.main_native_ad, null);

                // Registers the sub-views with the ad view so the ad SDK knows which one shows the
                // headline, media, body and call to action.
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
                ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
                ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

                // Called after the text is filled in and the sub-views are registered.
                adView.setNativeAd(nativeAd);

                // Removes the ad view from an earlier bind so a rebind doesn't stack two ad views
                // in one row.
                viewHolderNativeAd.view.removeAllViews();
                viewHolderNativeAd.view.setVisibility(View.VISIBLE);
                viewHolderNativeAd.view.addView(adView);
            } else {
                viewHolderNativeAd.view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Truncates to maxLength characters and appends "...", so "Hello world" with a limit of 5
     * becomes "Hello...". Null becomes an empty string, and text at or under the limit is returned
     * as is.
     */
    private CharSequence reformatText(CharSequence value, int maxLength) {
        if (value == null) {
            return "";
        }
        if (value.length() <= maxLength) {
            return value;
        }
        return value.subSequence(0, maxLength) + "...";
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One extra row for the ad when it is set.
        if (nativeAd != null)
            return mThumbIds.size() + 1;
        return mThumbIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (nativeAd != null && position == NATIVE_POSITION) {
            return NATIVE_AD_TAG;
        } else {
            return ITEM_TAG;
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
