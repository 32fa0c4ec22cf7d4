/*
 * Starts MainActivity and finishes at once, so the splash screen leaves the back stack and Back
 * from the main screen does not return here.
 */
package com.landalin.darkwallpapers.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
