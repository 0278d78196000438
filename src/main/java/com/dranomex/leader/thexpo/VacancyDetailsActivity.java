package com.dranomex.leader.thexpo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A vacancy's details; started with expo_program_item_id and exposition_id. Only its title is shown here.
 */
public class VacancyDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.vacancies_of_company);
        setContentView(text);
    }
}
