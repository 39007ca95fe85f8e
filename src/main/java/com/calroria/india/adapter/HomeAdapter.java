/*
 * Binds VideoModel entries to rows that fill the whole RecyclerView. Each row has download, share
 * and useNow buttons. All three buttons report to one listener with the position, the item and the
 * tapped view, so the receiver tells the buttons apart by the view. useNow is hidden according to
 * static selections on MainActivity. setDataList swaps the whole list and refreshes every row.
 */
package com.calroria.india.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calroria.R;
import com.calroria.india.activity.MainActivity;
import com.calroria.model.VideoModel;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.CustomViewHolder> {
    public ArrayList<VideoModel> dataList;
    public Activity context;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, VideoModel videoModel, View v);
    }

    public HomeAdapter(Activity context, ArrayList<VideoModel> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout params from the XML root are dropped; the next line sets
        // MATCH_PARENT both ways so each item fills the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CustomViewHolder(view);
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(ArrayList<VideoModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final HomeAdapter.CustomViewHolder holder, final int position) {
        final VideoModel item = dataList.get(position);
        // Forced visible on each bind, so a recycled row never keeps a hidden state.
        holder.linear.setVisibility(View.VISIBLE);
        // Both static fields are read at bind time and must be non-null; a change takes effect
        // only for rows bound afterwards.
        if (MainActivity.videoType.equals("funny_video")||MainActivity.selectedCategory.equals("category_funny")){
            holder.useNow.setVisibility(View.GONE);
        }else {
            holder.useNow.setVisibility(View.VISIBLE);
        }
        // The same listener serves all three buttons and receives the tapped view to tell them
        // apart.
        holder.download.setOnClickListener(v -> listener.onItemClick(position, item, v));

        holder.share.setOnClickListener(v -> listener.onItemClick(position, item, v));

        holder.useNow.setOnClickListener(v -> listener.onItemClick(position, item, v));

    }

    public void setOnItemClickListener(OnItemClickListener listener) { //리스너 객체 참조를 어댑터에 전달
        this.listener = listener;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView share, download, useNow;
        LinearLayout linear;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            share = itemView.findViewById(R.id.share);
            download = itemView.findViewById(R.id.download);
            useNow = itemView.findViewById(R.id.useNow);
            linear = itemView.findViewById(R.id.linear);
        }
    }
}
