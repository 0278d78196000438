/*
 * Puts a title above a horizontal RecyclerView whose GalleryViewAdapter is filled from
 * CompGalleryProvider, then scrolls to the starting image. The two views are stacked by
 * setContentColumn.
 */
package com.dranomex.leader.thexpo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranomex.leader.thexpo.providers.CompGalleryProvider;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

/**
 * A company's gallery (compId, from the database of the user userGuid) under its title, as a
 * horizontal list of images that opens at the tapped one (index).
 */
public class ImageUrlActivity extends LocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra("title"));
        RecyclerView images = new RecyclerView(this);
        images.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A missing compId is read as -1. The gallery list is looked up in the database of the
        // userGuid extra, not in the profile's.
        images.setAdapter(new GalleryViewAdapter(this, new CompGalleryProvider(
                DatabaseManager.getInstance(this, intent.getStringExtra("userGuid")).getDb(), mDesiredLanguage)
                .selectByCompId(intent.getLongExtra("compId", -1)), new GalleryViewAdapter.CallbackListener() {
            @Override
            public void onClick(int index) {
            }
        }));
        // Runs after the adapter is set, so the position can be reached. A missing index is read
        // as 0, the first image.
        images.scrollToPosition(intent.getIntExtra("index", 0));
        setContentColumn(title, images);
    }
}
