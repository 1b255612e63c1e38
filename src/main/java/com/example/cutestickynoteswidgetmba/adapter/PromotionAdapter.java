/*
 * Lists promotion banners, one per entry of the promotion_link_array string resource. Each cell
 * loads the drawable named "promotion_" plus its adapter position. When tapped, a cell opens the
 * link at the same index through an ACTION_VIEW intent. The drawables and the array must therefore
 * line up by index.
 */
package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Link strings from resources; their count is the item count.
     */
    private String[] links;
    private Context mContext;

    public PromotionAdapter(Context mContext) {
        this.mContext = mContext;
        links = mContext.getResources().getStringArray(R.array.promotion_link_array);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.promo_item, parent, false);
        return new PromotionAdapter.ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {
        final ViewHolderItem holder1 = (ViewHolderItem) holder;
        final ConstraintLayout rootItem = holder1.itemView.findViewById(R.id.rootItem);
        final ImageView image = holder1.itemView.findViewById(R.id.main_promo_img);
        try {
            // The current adapter position names the drawable, so position 2 loads "promotion_2".
            // Any exception or OutOfMemoryError from the lookup or the load is swallowed, leaving
            // the banner image unset.
            int drawableId = mContext.getResources().getIdentifier("promotion_" + holder1.getAdapterPosition(), "drawable", mContext.getPackageName());
            GlideApp.with(mContext).load(drawableId).into(image);
        } catch (Exception | OutOfMemoryError e) {

        }
        rootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the link matches the cell's current place
                // even after rebinding.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links[holder1.getAdapterPosition()]));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return links.length;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout mLinearLayout;

        public ViewHolderItem(ConstraintLayout view) {
            super(view);
            this.mLinearLayout = view;
        }
    }
}
