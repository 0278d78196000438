/*
 * Binds each CompanyPerson's full name and post into an item_company_person row. The row's two
 * buttons hand that person to the listener, one to add them to the address book and one for
 * matchmaking. The adapter only reports clicks and leaves the actions to the listener.
 */
package com.dranomex.leader.thexpo.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.providers.CompanyPerson;

import java.util.ArrayList;

/**
 * A company's persons, each with buttons to add them to the address book and to ask for a meet.
 */
public class CompanyPersonsAdapter extends RecyclerView.Adapter<CompanyPersonsAdapter.ViewHolder> {

    /**
     * Implemented by the screen that owns the list. Each method receives the person whose row was
     * clicked.
     */
    public interface CompanyPersonListener {
        void onCompanyPersonAddToAddrBookClicked(CompanyPerson companyPerson);

        void onShowMatchMakingClicked(CompanyPerson companyPerson);
    }

    private final Context mContext;
    /**
     * The caller's list is held as is, so its current size and order are what get shown.
     */
    private final ArrayList<CompanyPerson> mCompanyPersons;
    private final CompanyPersonListener mListener;

    public CompanyPersonsAdapter(Context context, ArrayList<CompanyPerson> companyPersons, CompanyPersonListener listener) {
        mContext = context;
        mCompanyPersons = companyPersons;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout parameters.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_company_person, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind captures the person by value and replaces both click listeners, so a recycled
        // row always reports the person it shows now.
        final CompanyPerson person = mCompanyPersons.get(position);
        holder.mFullNameTextView.setText(person.getFullName());
        holder.mPostTextView.setText(person.getPost());
        holder.mAddToAddrBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCompanyPersonAddToAddrBookClicked(person);
            }
        });
        holder.mMatchmakingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onShowMatchMakingClicked(person);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCompanyPersons.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding does no searching.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mFullNameTextView;
        final TextView mPostTextView;
        final View mAddToAddrBookButton;
        final View mMatchmakingButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each id must exist in item_company_person, or the field is null and binding throws.
            mFullNameTextView = itemView.findViewById(R.id.fullNameTextView);
            mPostTextView = itemView.findViewById(R.id.postTextView);
            mAddToAddrBookButton = itemView.findViewById(R.id.addToAddrBookButton);
            mMatchmakingButton = itemView.findViewById(R.id.matchmakingButton);
        }
    }
}
