/*
 * Holds one program item's row and wires its title, favourite box and row click to an
 * ExpoProgramItemListener. Both clicks report the adapter position at the time of the click, which
 * the owner maps into the adapter's item list. The box visibility comes from the adapter's flag.
 */
package com.dranomex.leader.thexpo.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.providers.ExpoProgramItem;

/**
 * One program item: its title and, when the adapter shows it, its favourite box.
 */
public class ExpoProgramItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Only onCheckedChange and onClick are triggered from this holder.
     */
    public interface ExpoProgramItemListener {
        /**
         * The user ticked or unticked the favourite box of the item at this position.
         */
        void onCheckedChange(int position, boolean isChecked);

        void onClick(int position);

        void onBroadcastClicked(int position);

        void onSpeakerClicked(long speakerId);

        void onReloadResult(boolean needReload);
    }

    private final TextView mTitleTextView;
    private final CheckBox mFavoriteCheckBox;

    public ExpoProgramItemViewHolder(@NonNull View itemView) {
        super(itemView);
        mTitleTextView = itemView.findViewById(R.id.titleTextView);
        mFavoriteCheckBox = itemView.findViewById(R.id.favoriteCheckBox);
    }

    void bind(ExpoProgramItem item, final ExpoProgramItemListener listener, boolean showFavorite) {
        mTitleTextView.setText(item.getTitle());
        // GONE, not INVISIBLE, so a hidden box takes up no space in the row.
        mFavoriteCheckBox.setVisibility(showFavorite ? View.VISIBLE : View.GONE);
        mFavoriteCheckBox.setChecked(item.isFavorite());
        // A click, not a checked-state listener, so that binding the stored state reports nothing.
        mFavoriteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box toggles itself before the click listener runs, so isChecked is already
                // the new state.
                listener.onCheckedChange(getAdapterPosition(), mFavoriteCheckBox.isChecked());
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the box goes to the box's own listener, so this fires for the rest of
                // the row.
                listener.onClick(getAdapterPosition());
            }
        });
    }
}
