/*
 * Lists the language names from the languages string array, marks the current one with a check
 * image and can insert one native ad row at NATIVE_POSITION. currentLanguage holds an adapter
 * position, not a language index, and is compared directly with the bound position. A tap passes
 * the language index, minus the ad slot, to LanguageActivity.setLanguage. The check then moves by
 * rebinding the old and new rows. The context given to the constructor must be a LanguageActivity,
 * because the click handler casts it.
 */
package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.ApplicationClass;
import com.example.cutestickynoteswidgetmba.activity.LanguageActivity;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Controls the item count, each row's view type and the shift between adapter positions and
     * language indexes.
     */
    public UnifiedNativeAd nativeAd;
    private final int NATIVE_AD_TAG = 7621;
    private final int ITEM_TAG = 3248;
    public int NATIVE_POSITION = 3;

    private Context mContext;
    /**
     * Adapter position of the checked row, compared against currentPosition in onBindViewHolder.
     */
    public int currentLanguage;
    private String[] languages;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolderItem extends RecyclerView.ViewHolder {
        private ConstraintLayout mLinearLayout;

        public ViewHolderItem(View v) {
            super(v);
            mLinearLayout = (ConstraintLayout) v;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        private ConstraintLayout view;

        public ViewHolderNativeAd(View view) {
            super(view);
            this.view = (ConstraintLayout) view;
        }
    }

    public LanguageAdapter(Context c, int currentLanguage) {
        mContext = c;
        // Turns the given language index into an adapter position by adding one when an ad is set
        // and the index lies past NATIVE_POSITION, the inverse of the shift applied when binding.
        if (nativeAd != null && currentLanguage > NATIVE_POSITION)
            this.currentLanguage = currentLanguage + 1;
        else
            this.currentLanguage = currentLanguage;
        // The array length sets the item count, and each language index reads its name from this
        // array.
        languages = mContext.getResources().getStringArray(R.array.languages);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == NATIVE_AD_TAG) {
            View itemView = inflater.inflate(R.layout.list_native_ad, parent, false);
            return new ViewHolderNativeAd(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.language_item, parent, false);
            return new ViewHolderItem(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int currentPosition) {
        int viewType = getItemViewType(currentPosition);
        if (viewType == ITEM_TAG) {
            // - get element from your dataset at this position
            int position;
            // Adapter positions after the ad slot map back one step; with NATIVE_POSITION 3,
            // position 4 shows language 3.
            if (nativeAd != null && currentPosition > NATIVE_POSITION) {
                position = currentPosition - 1;
            } else
                position = currentPosition;
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            //set text language item
            final TextView textViewName = viewHolderItem.mLinearLayout.findViewById(R.id.info_text);
            // The text color comes from a static value on ApplicationClass, read on each bind.
            textViewName.setTextColor(ApplicationClass.textColor);
            textViewName.setText(languages[position]);

            //set picked image
            final ImageView imageView = viewHolderItem.mLinearLayout.findViewById(R.id.checkedImage);
            // A recycled holder that showed the check is set INVISIBLE in the else branch, so only
            // the current row shows it.
            if (currentLanguage == currentPosition) {
                if (imageView != null) {
                    try {
                        GlideApp.with(mContext)
                                .load(R.drawable.btn_checked)
                                .into(imageView);

                    } catch (Exception ignored) {
                    } catch (OutOfMemoryError ignored) {

                    }
                    imageView.setVisibility(View.VISIBLE);
                }
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }

            //set onclick item
            CardView cardView = viewHolderItem.mLinearLayout.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setLanguage is called with the language index on every tap, including a tap
                    // on the row that is already checked.
                    if (nativeAd != null && currentPosition > NATIVE_POSITION) {
                        int item = currentPosition - 1;
                        ((LanguageActivity) mContext).setLanguage(item);
                    } else {
                        ((LanguageActivity) mContext).setLanguage(currentPosition);
                    }

                    if (currentLanguage != currentPosition) {
                        // The old position is kept so both rows can be refreshed; with the check
                        // on row 2, tapping row 5 sets currentLanguage to 5 and rebinds rows 5 and
                        // 2.
                        int oldLang = currentLanguage;
                        currentLanguage = currentPosition;
                        //refresh the newly picked and the previously picked item
                        notifyItemChanged(currentLanguage);
                        notifyItemChanged(oldLang);
                    }
                }
            });

        } else if (viewType == NATIVE_AD_TAG) {
            ViewHolderNativeAd viewHolderNativeAd = (ViewHolderNativeAd) holder;
            if (nativeAd != null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Builds a new ad view on each bind, registers its sub-views with the ad SDK and
                // fills them with truncated text before attaching the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.main_native_ad, null);

                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
                adView.setBodyView(adView.findViewById(R.id.contentad_body));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
                ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
                ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

                adView.setNativeAd(nativeAd);

                // Clears the previous ad view so a rebind shows exactly one.
                viewHolderNativeAd.view.removeAllViews();
                viewHolderNativeAd.view.setVisibility(View.VISIBLE);
                viewHolderNativeAd.view.addView(adView);
            } else {
                viewHolderNativeAd.view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cuts text longer than maxLength and appends "...", so a 20-character body with a limit of 15
     * keeps 15 characters plus the dots; null yields an empty string.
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
        // The ad adds one row to the language count.
        if (nativeAd != null)
            return languages.length + 1;
        return languages.length;

    }

    @Override
    public int getItemViewType(int position) {
        if (nativeAd != null && position == NATIVE_POSITION) {
            return NATIVE_AD_TAG;
        } else {
            return ITEM_TAG;
        }
    }
}
