package com.lanbevio.makemecammyphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened by Home's start button; leads on to the start screen.
 */
public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No extras are passed, so SecondActivity starts from a bare intent.
        startActivity(new Intent(FirstActivity.this, SecondActivity.class));
        // finish() takes this screen off the back stack, so Back on SecondActivity does not land
        // here.
        finish();
    }
}
