/*
 * Lists predefined images for a customization picker, either app backgrounds or button
 * backgrounds, depending on the type passed to the constructor. When nativeAd is set, one native
 * ad row is added at NATIVE_POSITION. The constructor reads the saved choice from the editSpName
 * preferences into pickedNum. onBindViewHolder reads each item's lock and present flags from the
 * lockSpName preferences, using nameMode plus the data index as key. A tap on an unlocked item
 * writes the new choice under sharedPrefName, moves the check mark by notifying the old and new
 * rows, and reports the index to the hosting CustomizationPickerActivity.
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
import com.example.cutestickynoteswidgetmba.activity.CustomizationPickerActivity;
import com.example.cutestickynoteswidgetmba.helpers.Constants;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class CustomizationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * 0 means app backgrounds, and any other value uses the button-background layout and Glide
     * scaling.
     */
    private int mode;
    private SharedPreferences sharedpreferences;
    /**
     * Position whose item shows the check mark; it is compared with the adapter position when
     * binding.
     */
    public int pickedNum ;
    /**
     * sharedPrefName is the editSpName key that holds the chosen index, and nameMode is the prefix
     * of the drawable names and lock keys.
     */
    private String sharedPrefName, nameMode;
    private ArrayList<Integer> mThumbIds;
    /**
     * Reassigned on each bind and used by the click listeners to save the choice.
     */
    private SharedPreferences.Editor editor;
    private final int ITEM_TAG = 1458;
    public UnifiedNativeAd nativeAd;
    public final int NATIVE_AD_TAG = 8528;
    public int NATIVE_POSITION = 6;

    // Constructor
    public CustomizationAdapter(Context c, int type) {
        pickedNum = 0;
        mContext = c;
        sharedpreferences = mContext.getSharedPreferences(
                mContext.getString(R.string.editSpName), Context.MODE_PRIVATE);
        mode = type;
        // Only types 0 and 1 fill in the list, prefix and key; any other type leaves all three
        // unset.
        switch (type) {
            case 0:
                if (Constants.getInstance() != null) {
                    mThumbIds = Constants.getInstance().bgApp;
                    nameMode = mContext.getResources().getString(R.string.prefix_bg);

                    // The saved background index, or 0 if none has been stored yet, so the first
                    // item starts out checked.
                    pickedNum = sharedpreferences.getInt("BG_App", 0);
                    sharedPrefName = "BG_App";
                } else {
                    defaultData();
                }

                break;
            case 1:
                if (Constants.getInstance() != null) {
                    mThumbIds = Constants.getInstance().bgBtn;
                    nameMode = mContext.getResources().getString(R.string.prefix_btn);

                    pickedNum = sharedpreferences.getInt("Btn_bg_App", 0);
                    sharedPrefName = "Btn_bg_App";
                } else {
                   defaultData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used when Constants has no instance. pickedNum of -1 matches no position, so no item shows
     * the check mark.
     */
    private void defaultData() {
        mThumbIds = new ArrayList<>();
        sharedPrefName = "";
        nameMode = "";
        pickedNum = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every view type other than NATIVE_AD_TAG gets an item layout chosen by mode.
        if (viewType != NATIVE_AD_TAG) {
            View view;
            if (mode == 0) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.predefine_bg_item, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.predefine_btn_bg_item, parent, false);
            }
            return new ViewHolderItem(view);
        } else {
            View mLinearLayout = inflater.inflate(R.layout.list_native_ad, parent, false);
            return new ViewHolderNativeAd(mLinearLayout);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide load on the recycled item's image view.
        clearAdapter(holder);
    }

    protected void clearAdapter(RecyclerView.ViewHolder holder) {
        try {
            // The cast throws for ad holders and the empty catch swallows it, so only image
            // holders are cleared.
            ViewHolderItem viewHolderImage = (ViewHolderItem) holder;
            ImageView thum = viewHolderImage.view.findViewById(R.id.predefineBG);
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

                    adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));

                    adView.setBodyView(adView.findViewById(R.id.contentad_body));
                    ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));

                    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                    ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

                    // Set after all the asset views are registered on the ad view.
                    adView.setNativeAd(nativeAd);

                    // A reused ad holder may still contain an earlier ad view, so it is emptied
                    // before the new one is added.
                    mViewHolderNativeAd.view.removeAllViews();
                    mViewHolderNativeAd.view.setVisibility(View.VISIBLE);
                    mViewHolderNativeAd.view.addView(adView);
                } else {
                    // With no ad, the slot collapses.
                    mViewHolderNativeAd.view.setVisibility(View.GONE);
                }
                break;
            case ITEM_TAG:
                final int finalPosition;
                // Maps the adapter position back to a data index. With the ad at 6, position 8
                // becomes index 7, and positions below 6 are unchanged.
                if (nativeAd != null && position > NATIVE_POSITION) {
                    finalPosition = position - 1;
                } else {
                    finalPosition = position;
                }

                ViewHolderItem viewHolderImage = (ViewHolderItem) holder;
                ImageView thumb = viewHolderImage.view.findViewById(R.id.predefineBG);
                ImageView checkedImg = viewHolderImage.view.findViewById(R.id.isCheckedPreDefine);
                ImageView presentImg = viewHolderImage.view.findViewById(R.id.presentImg);
                ImageView isLocked = viewHolderImage.view.findViewById(R.id.isLockedImg);

                SharedPreferences prefs = mContext.getSharedPreferences(
                        mContext.getString(R.string.lockSpName), Context.MODE_PRIVATE);
                final SharedPreferences.Editor lockEditor = prefs.edit();

                boolean isLock, isPresent = false;

                if (mode == 0) {
                    // Locked unless the lock preferences store false under nameMode plus the
                    // index. Both branches read the same key.
                    isLock = prefs.getBoolean(nameMode + finalPosition, true);
                } else {
                    isLock = prefs.getBoolean(nameMode + finalPosition,true);
                }

                // Refreshed on every bind, so the listeners always write through the most recently
                // created editor.
                editor = sharedpreferences.edit();

                try {
                    if (isLock) {
                        if (isLocked != null) {
                            isLocked.setVisibility(View.VISIBLE);
                        }
                        if (thumb != null) {
                            // Replaces any image left from an earlier bind of this reused holder
                            // with the empty drawable.
                            GlideApp.with(mContext)
                                    .load(R.drawable.empty)
                                    .into(thumb);
                            // Removes a listener left by an earlier unlocked bind, so a locked
                            // item can't be picked.
                            thumb.setOnClickListener(null);
                        }
                        if (presentImg != null) {
                            presentImg.setVisibility(View.INVISIBLE);
                        }
                        if (checkedImg != null) {
                            checkedImg.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (isLocked != null) {
                            isLocked.setVisibility(View.INVISIBLE);
                        }
                        if (thumb != null) {
                            thumb.setVisibility(View.VISIBLE);
                            // Resolves the drawable named nameMode plus the data index;
                            // getIdentifier returns 0 if no such drawable exists.
                            final int resId = mContext.getResources().getIdentifier(nameMode + finalPosition,
                                    "drawable", mContext.getPackageName());
                            if (mode == 0) {
                                // Backgrounds are center-cropped to fill the tile, and button
                                // images below are fit-centered so they show in full; both show a
                                // 20%-size thumbnail first.
                                GlideApp.with(mContext)
                                        .load(resId)
                                        .thumbnail(0.2f)
                                        .centerCrop()
                                        .into(thumb);
                            } else {
                                GlideApp.with(mContext)
                                        .load(resId)
                                        .thumbnail(0.2f)
                                        .fitCenter()
                                        .into(thumb);
                            }
                            if (checkedImg != null) {
                                // Compares pickedNum with the adapter position, not with the data
                                // index.
                                if (pickedNum == position) {
                                    checkedImg.setVisibility(View.VISIBLE);
                                } else {
                                    checkedImg.setVisibility(View.INVISIBLE);
                                }
                            }

                            if (mode == 0) {
                                // The present marker defaults to false; both branches read the
                                // same key.
                                isPresent = prefs.getBoolean(nameMode + finalPosition + "_present", false);
                            } else {
                                isPresent = prefs.getBoolean(nameMode + finalPosition + "_present", false);
                            }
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
                                    // Tapping the item that is already checked does nothing.
                                    if (pickedNum != position) {
                                        if (present) {
                                            lockEditor.putBoolean(nameMode + pos
                                                    + "_present", false);
                                            lockEditor.apply();
                                        }
                                        // Saves the data index, not the adapter position, under
                                        // the mode's preference key.
                                        editor.putInt(sharedPrefName, pos);
                                        editor.apply();
                                        // Rebinds the old and new rows so the check mark moves;
                                        // the rebinds run after pickedNum is updated on the next
                                        // line.
                                        notifyItemChanged(pickedNum);
                                        notifyItemChanged(position);
                                        pickedNum = position;

                                        // The host context must be a CustomizationPickerActivity;
                                        // backgrounds go to bgChanged and button backgrounds go to
                                        // setNewPosition.
                                        if (mode == 0) {
                                            ((CustomizationPickerActivity) mContext).bgChanged(pos);
                                        } else {
                                            ((CustomizationPickerActivity) mContext).setNewPosition(pos);
                                        }
                                    }

                                }
                            });
                        }
                    }
                } catch (Exception | OutOfMemoryError e) {
                    // Any failure is printed, and the rest of this bind is skipped.
                    e.printStackTrace();
                }
                break;
        }
    }

    private CharSequence reformatText(CharSequence text, int length) {
        if (text != null) {
            // Cuts text longer than the limit and adds "..." to it. For example, a 20-character
            // call to action with limit 15 becomes 18 characters. Null becomes an empty string.
            return text.length() > length ? text.subSequence(0, length) + "..." : text;
        } else {
            return "";
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (nativeAd != null && position == NATIVE_POSITION) {
            return NATIVE_AD_TAG;
        } else {
            return ITEM_TAG;
        }
    }
    // Return the size of your dataset
    @Override
    public int getItemCount() {
        if (nativeAd != null) {
            // The ad adds one row after the predefined items.
            return mThumbIds.size() + 1;
        } else {
            return mThumbIds.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids do not tell items apart.
        return 0;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        private View view;
        private ViewHolderItem(View v) {
            super(v);
            // Keeps the plain root view, so both item layouts work without a cast.
            view = v;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        ConstraintLayout view;

        public ViewHolderNativeAd(View itemView) {
            super(itemView);
            // Expects the list_native_ad root to be a ConstraintLayout.
            this.view = (ConstraintLayout) itemView;
        }
    }
}
