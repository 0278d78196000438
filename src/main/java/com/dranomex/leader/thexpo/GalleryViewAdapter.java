/*
 * Binds each Gallery entry's image into a recycled ImageView through Glide and reports taps to the
 * listener by adapter position. A relative image URL gets the API host as a prefix before it is
 * loaded.
 */
package com.dranomex.leader.thexpo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranomex.leader.thexpo.providers.Gallery;
import com.dranomex.leader.thexpo.utils.AuxManager;

import java.util.ArrayList;

/**
 * A company's gallery images; a relative image URL is prefixed with the API host.
 */
public class GalleryViewAdapter extends RecyclerView.Adapter<GalleryViewAdapter.ViewHolder> {

    public interface CallbackListener {
        void onClick(int index);
    }

    private final Context mContext;
    /**
     * The caller's list is held as is, not copied, so getItemCount and binding always follow its
     * current contents.
     */
    private final ArrayList<Gallery> mGalleries;
    private final CallbackListener mListener;

    public GalleryViewAdapter(Context context, ArrayList<Gallery> galleries, CallbackListener listener) {
        mContext = context;
        mGalleries = galleries;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String url = mGalleries.get(position).getUrl();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = AuxManager.getInstance(mContext).getApiHost() + url;
        }
        // The no_image drawable shows while the image loads.
        Glide.with(mContext).load(url).placeholder(R.drawable.no_image).into(holder.mImageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so a
                // holder that has been moved or rebound reports its current place.
                mListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGalleries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The root of item_gallery must itself be an ImageView, or this cast throws.
            mImageView = (ImageView) itemView;
        }
    }
}
