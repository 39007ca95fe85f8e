/*
 * Shows a list of image path or URL strings and opens SaveVideoActivity for the tapped entry,
 * passing its string as "videourl". A tap shows a loading dialog and hands the position to
 * checkAds. checkAds reads static ad settings and a shared tap counter on SplashActivity, plus
 * static ad objects on CustomInterstitialAds, to decide whether an interstitial is shown along
 * with the navigation. load_data opens the activity and may then open a Custom Tab. The delete
 * button asks for confirmation and then removes the entry from the list the caller passed in.
 */
package com.calroria.india.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.IronSource;
import com.calroria.R;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.activity.SaveVideoActivity;
import com.calroria.india.activity.SplashActivity;

import java.util.ArrayList;

public class AlbumAdapter extends   RecyclerView.Adapter<AlbumAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so deletions change the caller's list as well.
     */
    private ArrayList<String> arrayList;
    /**
     * Reassigned on each bind, so click handlers and checkAds use the dialog created by the most
     * recent bind.
     */
    LoadingDialog loadingDialog;

    public AlbumAdapter(Context mContext, ArrayList<String> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }


    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a non-null entry and 0 for null; onCreateViewHolder ignores the type, so
        // both inflate the same layout.
        return arrayList.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder v_holder, int position) {
        loadingDialog = new LoadingDialog(mContext);

        // The bg_card placeholder stays visible until Glide has loaded the string as a path or
        // URL.
        Glide.with(mContext).load(arrayList.get(position)).placeholder(R.drawable.bg_card).into(v_holder.myimage);


        // The dialog is shown first, and the branches of checkAds dismiss it before navigating,
        // immediately or inside their delayed runnables.
        v_holder.itemView.setOnClickListener(v -> {
            loadingDialog.show();
            checkAds(position);
        });

        v_holder.delete.setOnClickListener(v -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle("Sure to Delete?");
            dialog.setCancelable(true);

            dialog.setPositiveButton("Yes", (dialog1, which) -> {
                try {
                    // The size check keeps remove from throwing when the position captured at bind
                    // time no longer fits the list, for example position 2 after the list has
                    // shrunk to two entries.
                    if (arrayList.size() > position) {
                        arrayList.remove(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A full refresh rebinds the rows, so each row's handlers capture positions that
                // match the shifted list.
                notifyDataSetChanged();
            }).setNegativeButton("NO", (dialog12, which) -> dialog12.dismiss());

            dialog.create();
            dialog.show();
        });
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the thumbnail and delete views once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView myimage;
        private ImageView delete;

        public MyViewHolder(View v) {
            super(v);
            myimage = v.findViewById(R.id.c_myImage);
            delete = v.findViewById(R.id.delete);

        }

    }


    /**
     * Ads disabled opens the activity directly. Otherwise an ad is tried only when
     * SplashActivity.increment equals the configured counter. If it doesn't match, increment is
     * bumped and load_data runs. For example, with a counter of 3 and increment at 1, the first
     * tap sets increment to 2, the second sets it to 3, and the third matches; once an ad is
     * ready, the third tap resets increment to 1.
     */
    private void checkAds(int pos) {
        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getCounter().intValue() == SplashActivity.increment) {
                if (SplashActivity.addtype.equals("facebook")) {
                    // Once loaded, the counter is reset, the dialog stays up for 2000 ms, and then
                    // the activity starts with the interstitial shown over it.
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                Intent intent=new Intent(mContext, SaveVideoActivity.class);
                                intent.putExtra("videourl",arrayList.get(pos));
                                intent.putExtra("back_position",1);
                                // CLEAR_TOP brings an existing SaveVideoActivity forward in this
                                // task and clears the activities above it, instead of stacking
                                // another copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {
                        // When no ad is pending, the user goes through load_data and increment is
                        // left unchanged, so the next tap tries an ad again.
                        loadingDialog.dismiss();
                        load_data(pos);
                    }

                } else if (SplashActivity.addtype.equals("admob")) {
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                Intent intent=new Intent(mContext, SaveVideoActivity.class);
                                intent.putExtra("videourl",arrayList.get(pos));
                                intent.putExtra("back_position",1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                                CustomInterstitialAds.ginterstitialAd.show();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {
                        loadingDialog.dismiss();
                        load_data(pos);
                    }

                } else if (SplashActivity.addtype.equals("both")) {
                    if (IronSource.isInterstitialReady()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                Intent intent=new Intent(mContext, SaveVideoActivity.class);
                                intent.putExtra("videourl",arrayList.get(pos));
                                intent.putExtra("back_position",1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                                IronSource.showInterstitial();
                            }
                        }, 2000);
                    } else if (CustomInterstitialAds.ads) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAds(pos);
                            }
                        }, 1000);
                    } else {
                        loadingDialog.dismiss();
                        load_data(pos);
                    }
                }
            } else {
                // The count hasn't reached the configured counter yet, so this tap only advances
                // it.
                SplashActivity.increment += 1;
                loadingDialog.dismiss();
                load_data(pos);
            }
        } else {
            // With ads disabled, navigation skips load_data and therefore also skips the Custom
            // Tab.
            loadingDialog.dismiss();
                Intent intent=new Intent(mContext, SaveVideoActivity.class);
                intent.putExtra("videourl",arrayList.get(pos));
                intent.putExtra("back_position",1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
        }
    }

    /**
     * Starts SaveVideoActivity first. Then, if getQureka() returns a non-empty string, it parses
     * that string as a URL and opens it in a Custom Tab with the qureka toolbar colour, pinned to
     * the browser package set below.
     */
    private void load_data(int pos) {
        Intent intent=new Intent(mContext, SaveVideoActivity.class);
        intent.putExtra("videourl",arrayList.get(pos));
        intent.putExtra("back_position",1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        if (!SplashActivity.adsModel.getQureka().equals("")) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(mContext, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(mContext, Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }
    }

}
