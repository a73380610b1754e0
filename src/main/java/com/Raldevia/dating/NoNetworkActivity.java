package com.Raldevia.dating;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown by LoadingActivity and Chat when there is no network connection.
 */
public class NoNetworkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen has no logic; the layout alone is all it shows.
        setContentView(R.layout.activity_no_network);
    }
}
