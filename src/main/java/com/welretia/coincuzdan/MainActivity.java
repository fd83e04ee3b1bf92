/*
 * Shows HomeFragment as the window's whole content; it is added only on a fresh start, because
 * after recreation the fragment manager restores it.
 */
package com.welretia.coincuzdan;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welretia.coincuzdan.ui.home.HomeFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
