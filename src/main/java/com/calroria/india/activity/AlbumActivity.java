/*
 * Reads the MVMaker folder under the public Pictures directory once, in onCreate, sorts its
 * entries by last-modified time and hands the paths to AlbumAdapter. An empty result shows the
 * no_data label. The list is not rebuilt on resume, so a file added later appears only after the
 * screen is created again.
 */
package com.calroria.india.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroria.R;
import com.calroria.india.adapter.AlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * "My creation": the videos saved under Pictures/MVMaker, newest first, in a two-column grid.
 */
public class AlbumActivity extends AppCompatActivity {

    private RecyclerView recyclerview;
    private TextView no_data;
    private ImageView imBack;
    ArrayList<String> videoList;
    AlbumAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        recyclerview = findViewById(R.id.recyclerview);
        no_data = findViewById(R.id.no_data);
        imBack = findViewById(R.id.imBack);
        imBack.setOnClickListener(view -> onBackPressed());

        videoList = new ArrayList<>();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MVMaker").listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and the list then
        // stays empty.
        if (files != null) {
            // Comparing o2 before o1 gives descending order, so a file changed at 2000 ms sorts
            // before one changed at 1000 ms.
            Arrays.sort(files, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
            for (File file : files) {
                // Subfolders are skipped, so only plain files become grid entries.
                if (file.isFile()) {
                    videoList.add(file.getAbsolutePath());
                }
            }
        }
        no_data.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);

        albumAdapter = new AlbumAdapter(this, videoList);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview.setAdapter(albumAdapter);
    }
}
