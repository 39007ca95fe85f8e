/*
 * Takes a path from the videourl extra and plays it in a VideoView that restarts at the end. The
 * back arrow and system back both go through onBackPressed, where back_position chooses between a
 * plain finish and a return to the album.
 */
package com.calroria.india.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.calroria.R;

/**
 * Plays the saved video at "videourl" in a loop. With "back_position" 1 (opened from the album),
 * back returns to AlbumActivity.
 */
public class SaveVideoActivity extends AppCompatActivity {

    private VideoView videoView;
    private ImageView imBack;
    private int back_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_video);

        back_position = getIntent().getIntExtra("back_position", 0);
        videoView = findViewById(R.id.video_view);
        imBack = findViewById(R.id.imBack);
        imBack.setOnClickListener(view -> onBackPressed());

        videoView.setVideoPath(getIntent().getStringExtra("videourl"));
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        if (back_position == 1) {
            Intent intent = new Intent(this, AlbumActivity.class);
            // CLEAR_TOP clears the screens above an AlbumActivity already in the task instead of
            // stacking a second album.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
