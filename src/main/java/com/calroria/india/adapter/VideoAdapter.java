/*
 * Binds a title and a thumbnail to each row. A tap shows the loading dialog and runs checkAds,
 * which counts taps in SplashActivity.increment against the config's counter. Below the counter
 * the video opens at once. At the counter, showAdWhenLoaded waits for the configured network's
 * interstitial, resets the count and shows the ad, and the static fields carry the tap's list and
 * position to the close handler.
 */
package com.calroria.india.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calroria.R;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.activity.SplashActivity;
import com.calroria.india.activity.VideoListActivity;
import com.calroria.india.view.IView;
import com.calroria.model.VideoModel;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;

/**
 * The video grid of MainActivity and SearchActivity. A tap opens VideoListActivity at the tapped
 * position, with an interstitial first on every counter-th tap; CustomInterstitialAds' close
 * handlers open the list from video_ads, videoArr and video_poss.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.CustomViewHolder> {
    /**
     * Static so that code with no reference to this adapter can read them; each ad-path tap
     * overwrites all three.
     */
    public static int video_ads = 0;
    public static ArrayList<VideoModel> videoArr;
    public static int video_poss = 0;
    ArrayList<VideoModel> dataList;
    Activity context;
    LoadingDialog loadingDialog;

    public VideoAdapter(Activity context, ArrayList<VideoModel> dataList) {
        this.context = context;
        this.dataList = dataList;
        loadingDialog = new LoadingDialog(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(ArrayList<VideoModel> dataList) {
        this.dataList = dataList;
        // The whole grid redraws because the list is replaced rather than edited.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        VideoModel item = dataList.get(position);
        holder.tv_title.setText(item.getTitle());
        Glide.with(context).load(item.getThumbnail()).into(holder.iv_thumb);
        holder.itemView.setOnClickListener(v -> {
            loadingDialog.show();
            // getAdapterPosition reads the position at tap time, so a row that moved after binding
            // still opens its current item.
            checkAds(holder.getAdapterPosition());
        });
    }

    private void openVideo(int position) {
        // The whole list travels as a Serializable extra, so VideoListActivity can page through
        // every item and not just the tapped one.
        context.startActivity(new Intent(context, VideoListActivity.class).putExtra("mdata", dataList)
                .putExtra("position", position));
    }

    // The ad path leaves the opening to the interstitial's close handler.
    private void showAd(int position) {
        loadingDialog.dismiss();
        // Records what the close handler needs before show.run puts the ad on screen.
        video_ads = 1;
        videoArr = dataList;
        video_poss = position;
    }

    private void checkAds(int position) {
        if (SplashActivity.res_ads) {
            // Example with counter 3 and increment at 1: taps one and two raise increment to 2 and
            // then 3 and open at once; tap three matches, takes the ad path and resets increment
            // to 1.
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {
                // Each branch passes its own network's ready check and show call; the both type
                // reads readiness from IronSource.
                if ("facebook".equals(SplashActivity.addtype)) {
                    showAdWhenLoaded(position, CustomInterstitialAds.interstitialAd.isAdLoaded(), () -> CustomInterstitialAds.interstitialAd.show());
                } else if ("admob".equals(SplashActivity.addtype)) {
                    showAdWhenLoaded(position, CustomInterstitialAds.ginterstitialAd.isLoaded(), () -> CustomInterstitialAds.ginterstitialAd.show());
                } else if ("both".equals(SplashActivity.addtype)) {
                    showAdWhenLoaded(position, IronSource.isInterstitialReady(), IronSource::showInterstitial);
                }
            } else {
                SplashActivity.increment++;
                loadingDialog.dismiss();
                openVideo(position);
            }
        } else {
            loadingDialog.dismiss();
            openVideo(position);
        }
    }

    // While an ad is still loading, checks again after a delay; a failed load opens the video.
    private void showAdWhenLoaded(int position, boolean loaded, Runnable show) {
        if (loaded) {
            // Reset only once an ad is ready, so a tap that falls back to opening directly leaves
            // the count at the counter and tries an ad again on the next tap.
            SplashActivity.increment = 1;
            // The loading dialog stays up for 2000 ms before the ad, and showAd dismisses it just
            // before show runs.
            new Handler().postDelayed(() -> {
                showAd(position);
                show.run();
            }, 2000);
        } else if (CustomInterstitialAds.ads) {
            // Retries through checkAds, which reads the ready flag again one second later; the
            // loading dialog stays up between tries.
            new Handler().postDelayed(() -> checkAds(position), 1000);
        } else {
            loadingDialog.dismiss();
            openVideo(position);
        }
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        IView iv_thumb;
        TextView tv_title;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
