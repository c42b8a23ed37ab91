/*
 * Bare activity that only shows the activity_test layout, with no logic or state of its own.
 */
package com.sollavio.fishapp.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sollavio.fishapp.R;

public class TestActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
