/*
 * Binds VideoModel entries to rows built from the item_home layout, each sized to fill the
 * RecyclerView. Only the download and share buttons are wired, and both report to the listener
 * given to the constructor. setDataList replaces the list and rebinds everything.
 */
package com.calroria.india.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calroria.R;
import com.calroria.model.VideoModel;

import java.util.ArrayList;

public class TikAdapter extends RecyclerView.Adapter<TikAdapter.CustomViewHolder> {
    public ArrayList<VideoModel> dataList;
    public Activity context;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, VideoModel videoModel, View v);
    }

    public TikAdapter(Activity context, ArrayList<VideoModel> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TikAdapter.CustomViewHolder(view);
    }

    public void setDataList(ArrayList<VideoModel> dataList) {
        this.dataList = dataList;
        // A full refresh makes each row's handlers capture items from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final TikAdapter.CustomViewHolder holder, final int position) {
        final VideoModel item = dataList.get(position);
        // The listener has no setter here, so the one passed to the constructor is used for the
        // adapter's lifetime and must be non-null.
        holder.download.setOnClickListener(v -> listener.onItemClick(position, item, v));
        holder.share.setOnClickListener(v -> listener.onItemClick(position, item, v));
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView share, download;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            share = itemView.findViewById(R.id.share);
            download = itemView.findViewById(R.id.download);
        }
    }

}
