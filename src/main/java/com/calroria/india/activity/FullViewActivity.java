/*
 * Reads the file list, the position and isStatus from the launching intent, then picks a viewer by
 * file name. A name ending in .mp4 goes to the VideoView; anything else is loaded into the
 * ImageView with Glide. The save button copies the shown file through a buffered stream loop.
 */
package com.calroria.india.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.calroria.R;
import com.calroria.india.utils.MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shows the file at "Position" of "ImageDataFile": an image, or a looping video. A status
 * (isStatus 0) can be saved into MyUtils.RootDirectoryWhatsappShow; a saved file (isStatus 1)
 * shows no save button.
 */
public class FullViewActivity extends AppCompatActivity {

    private ArrayList<File> fileArrayList;
    private int position;
    private int isStatus;
    private ImageView ivImage, imBack, ivSave;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);

        // The cast is unchecked: the caller has to put an ArrayList of File under ImageDataFile,
        // and Position has to index into it.
        fileArrayList = (ArrayList<File>) getIntent().getSerializableExtra("ImageDataFile");
        isStatus = getIntent().getIntExtra("isStatus", 0);
        // A missing extra defaults to 0, which means the first file and the savable mode.
        position = getIntent().getIntExtra("Position", 0);

        ivImage = findViewById(R.id.iv_image);
        videoView = findViewById(R.id.video_view);
        imBack = findViewById(R.id.imBack);
        ivSave = findViewById(R.id.iv_save);

        File file = fileArrayList.get(position);
        // The match is case-sensitive, so only a lowercase .mp4 ending selects the video viewer.
        if (file.getName().endsWith(".mp4")) {
            ivImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(file.getAbsolutePath());
            // Looping is set in the prepared callback because the MediaPlayer it configures is
            // handed over only at that point.
            videoView.setOnPreparedListener(mp -> mp.setLooping(true));
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(file.getAbsolutePath()).into(ivImage);
        }

        if (isStatus == 0) {
            ivSave.setVisibility(View.VISIBLE);
            ivSave.setOnClickListener(view -> saveStatus(file));
        } else {
            ivSave.setVisibility(View.GONE);
        }
        imBack.setOnClickListener(view -> onBackPressed());
    }

    // Copies the status under its own name, so saving it twice keeps one copy.
    private void saveStatus(File file) {
        File folder = MyUtils.RootDirectoryWhatsappShow;
        // mkdirs does nothing when the folder already exists; its result is not checked, so a
        // failure shows up as an IOException when the target is opened.
        folder.mkdirs();
        File target = new File(folder, file.getName());
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, and only the count actually read is written, so the
            // last partial buffer adds no stray bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(this, "Status saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy removes the partly written target, so no truncated file is left in the
            // folder.
            target.delete();
            Toast.makeText(this, "Could not save the status", Toast.LENGTH_SHORT).show();
        }
    }
}
