package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.normalNotes.BackGroundActivity;

import java.util.List;

/**
 * Grid of the device's images in BackGroundActivity. Each cell is a square thumbnail; tapping it
 * hands the image to BackGroundActivity.pickedFromGallery.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context mContext;
    private List<Uri> photos;
    private BackGroundActivity mBackGroundActivity;

    /**
     * photos may be null until the images are loaded; the grid is then empty.
     */
    public GalleryAdapter(Context mContext, List<Uri> photos, BackGroundActivity backGroundActivity) {
        this.mContext = mContext;
        this.photos = photos;
        this.mBackGroundActivity = backGroundActivity;
    }

    /**
     * Replaces the list; the caller then notifies the change.
     */
    public void updateData(List<Uri> photos) {
        this.photos = photos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is built in code: an ImageView whose height follows its width, so each column
        // of the grid holds square cells.
        ImageView imageView = new ImageView(parent.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        GlideApp.with(mContext).load(photos.get(position)).centerCrop().into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the cell's current place.
                mBackGroundActivity.pickedFromGallery(photos.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
