/*
 * Lists fontCount font samples for a font picker, with one native ad row at NATIVE_POSITION when
 * nativeAd is set. Each item's text is styled with the asset font/font<index>.ttf and the text
 * color given to the constructor. The item whose index equals currentFont gets a check mark loaded
 * through Glide. Taps pass the data index to the hosting FontPickerActivity; this adapter never
 * changes currentFont itself.
 */
package com.example.cutestickynoteswidgetmba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.FontPickerActivity;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * fontCount is the number of font items, currentFont is the data index that shows the check
     * mark, and color is applied to every sample's text.
     */
    private int fontCount, currentFont, color;
    private Context mContext;
    public UnifiedNativeAd nativeAd;
    private final int NATIVE_AD_TAG = 8536;
    private final int ITEM_TAG = 2147;
    /**
     * Adapter position of the ad row when an ad is present.
     */
    public int NATIVE_POSITION = 2;

    public FontAdapter(Context mContext, int size, int c, int textColor) {
        this.mContext = mContext;
        fontCount = size;
        currentFont = c;
        color = textColor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every view type other than NATIVE_AD_TAG gets the font item layout.
        if (viewType != NATIVE_AD_TAG) {
            View mLinearLayout = inflater.inflate(R.layout.font_picker_item, parent, false);
            return new ViewHolderItem(mLinearLayout);
        } else {
            View mLinearLayout = inflater.inflate(R.layout.list_native_ad, parent, false);
            return new ViewHolderNativeAd(mLinearLayout);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the Glide load on the check-mark image of a recycled font item.
        clearAdapter(holder);
    }

    protected void clearAdapter(RecyclerView.ViewHolder holder) {
        try {
            // The cast throws for ad holders and the empty catch swallows it, so ad rows are
            // skipped.
            ViewHolderItem viewHolderImage = (ViewHolderItem) holder;
            ImageView thum = viewHolderImage.mLinearLayout.findViewById(R.id.checkedImage);
            GlideApp.with(mContext).clear(thum);
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case NATIVE_AD_TAG:
                ViewHolderNativeAd mViewHolderNativeAd  = (ViewHolderNativeAd) holder;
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

                    // Set after the headline, media, body and call-to-action views are registered.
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
                // The whole item bind is in a try with an empty catch, so a failure, such as a
                // missing font asset, silently leaves the item partly bound.
                try {
                    int realPosition = position;
                    if (nativeAd != null && position > NATIVE_POSITION) {
                        realPosition = position - 1;
                    }
                    ViewHolderItem viewHolderImage = (ViewHolderItem) holder;
                    String fontFile = "font" + realPosition + ".ttf";
                    TextView infoText = viewHolderImage.mLinearLayout.findViewById(R.id.info_text);

                    // Loads the font from the assets "font" folder; createFromAsset throws if the
                    // file is missing.
                    Typeface font = Typeface.createFromAsset(mContext.getAssets(), "font/" + fontFile);
                    infoText.setTypeface(font);
                    infoText.setTextColor(color);

                    ImageView checked = viewHolderImage.mLinearLayout.findViewById(R.id.checkedImage);
                    // Only the item whose data index equals currentFont shows the check mark.
                    if (currentFont == realPosition) {
                        if (checked != null) {
                            GlideApp.with(mContext)
                                    .load(R.drawable.btn_checked)
                                    .into(checked);
                            checked.setVisibility(View.VISIBLE);
                        }
                    } else {
                        checked.setVisibility(View.INVISIBLE);
                    }

                    // Captures the data index for the listener, so taps report the index and not
                    // the adapter position.
                    final int currentPosition = realPosition;
                    CardView mCard = viewHolderImage.mLinearLayout.findViewById(R.id.card_view);

                    mCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((FontPickerActivity) mContext).itemClicked(currentPosition);
                        }
                    });
                } catch (Exception | OutOfMemoryError e) {
                }
                break;
        }
    }

    private CharSequence reformatText(CharSequence text, int length) {
        if (text != null) {
            // Cuts text longer than the limit and adds "..." to it; for example, a 100-character
            // body with limit 90 becomes 93 characters. Null becomes an empty string.
            return text.length() > length ? text.subSequence(0, length) + "..." : text;
        } else {
            return "";
        }
    }

    // Return the size of your dataset
    @Override
    public int getItemCount() {
        if (nativeAd != null) {
            // The ad adds one row to the fontCount items.
            return this.fontCount + 1;
        } else {
            return this.fontCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ad type is returned only while an ad exists, so without one every position is a font
        // item.
        if (nativeAd != null && position == NATIVE_POSITION) {
            return NATIVE_AD_TAG;
        } else {
            return ITEM_TAG;
        }
    }

    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        private ConstraintLayout view;

        public ViewHolderNativeAd(View itemView) {
            super(itemView);
            // Expects the list_native_ad root to be a ConstraintLayout.
            this.view = (ConstraintLayout) itemView;
        }
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        private ConstraintLayout mLinearLayout;

        public ViewHolderItem(View v) {
            super(v);
            // Expects the font_picker_item root to be a ConstraintLayout.
            mLinearLayout = (ConstraintLayout) v;
        }
    }
}
