/*
 * Shows a list of program items, each bound through ExpoProgramItemViewHolder with the shared
 * listener and the favourite flag. The items are copied into the adapter's own list, and the
 * listener's positions index that list.
 */
package com.dranomex.leader.thexpo.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.providers.ExpoProgramItem;

import java.util.ArrayList;

public class ExpoProgramItemAdapter extends RecyclerView.Adapter<ExpoProgramItemViewHolder> {
    private final Context mContext;
    /**
     * The adapter's own list. Positions reported to the listener are indexes into it.
     */
    private final ArrayList<ExpoProgramItem> mFilteredProgramItems;
    private final ExpoProgramItemViewHolder.ExpoProgramItemListener mListener;
    private final boolean mShowFavorite;

    /**
     * showFavorite shows each item's favourite box; showBroadcast would show a broadcast button,
     * which these rows do not have.
     */
    public ExpoProgramItemAdapter(Context context, ArrayList<ExpoProgramItem> programItems,
                                  ExpoProgramItemViewHolder.ExpoProgramItemListener listener,
                                  boolean showFavorite, boolean showBroadcast) {
        mContext = context;
        // Copied, so later changes to the caller's list do not affect what is shown until the
        // owner edits this copy.
        mFilteredProgramItems = new ArrayList<>(programItems);
        mListener = listener;
        mShowFavorite = showFavorite;
    }

    /**
     * The items as shown, which the listener's positions index.
     */
    public ArrayList<ExpoProgramItem> getFilteredProgramItems() {
        // Returns the internal list itself, so the owner can change it and then notify the
        // adapter.
        return mFilteredProgramItems;
    }

    @NonNull
    @Override
    public ExpoProgramItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExpoProgramItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_expo_program_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExpoProgramItemViewHolder holder, int position) {
        // Every bind passes the listener and the flag again, because a recycled holder may have
        // shown another item.
        holder.bind(mFilteredProgramItems.get(position), mListener, mShowFavorite);
    }

    @Override
    public int getItemCount() {
        return mFilteredProgramItems.size();
    }
}
