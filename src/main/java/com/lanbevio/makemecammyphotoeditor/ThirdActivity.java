package com.lanbevio.makemecammyphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a photo through the system's picker, saves it to a file and opens
 * SaveActivity with that file as its data.
 */
public class ThirdActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult, so that only this pick's answer is handled.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen waits for the pick that is already open.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick only closes this screen, back to the start screen.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The time in milliseconds in the name gives each pick a new file in the app's own
            // pictures folder.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "photo_" + System.currentTimeMillis() + ".jpg");
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                OutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                // read() returns -1 at the end of the stream, which ends the loop.
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                // Both streams are closed before SaveActivity starts, so the file is complete when
                // it is read.
                outputStream.close();
                Intent i = new Intent(ThirdActivity.this, SaveActivity.class);
                // SaveActivity gets a file: URI of the copy, not the picker's content URI.
                i.setData(Uri.fromFile(file));
                startActivity(i);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs on every result, so this screen never stays open; after an IOException it closes
        // without opening SaveActivity.
        finish();
    }
}
