/*
 * Shows status files as RecyclerView rows, drawing each file with Glide and showing a play icon
 * only on .mp4 files. A row tap is handed to the FileListClickInterface given to the constructor.
 * A play-icon tap shows a LoadingDialog and goes through checkAds. checkAds reads static flags on
 * SplashActivity and CustomInterstitialAds to decide whether the video opens at once, after an
 * interstitial, or through load_data. Videos always open with an ACTION_VIEW intent carrying a
 * FileProvider content URI and a read grant, so the receiving player can read the file.
 */
package com.calroria.india.adapter;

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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ironsource.mediationsdk.IronSource;
import com.calroria.R;
import com.calroria.Utils.CustomInterstitialAds;
import com.calroria.Utils.Widget.LoadingDialog;
import com.calroria.india.activity.SplashActivity;

import java.io.File;
import java.util.ArrayList;

public class WhatsappStatusAdapter extends RecyclerView.Adapter<WhatsappStatusAdapter.ViewHolder> {

    /**
     * Used for Glide, each LoadingDialog, the FileProvider URI and every startActivity call in
     * this class.
     */
    private Context context;
    /**
     * Shared by all rows rather than held per row.
     */
    LoadingDialog loadingDialog;
    private LayoutInflater layoutInflater;
    private FileListClickInterface fileListClickInterface;
    /**
     * Held by reference, not copied, so the owner can clear or refill it; positions passed to the
     * click callback index into it.
     */
    private ArrayList<File> fileArrayList;

    public WhatsappStatusAdapter(Context context, ArrayList<File> fileArrayList, FileListClickInterface fileListClickInterface) {
        this.context = context;
        this.fileListClickInterface = fileListClickInterface;
        this.fileArrayList = fileArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent and reused for later rows.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = layoutInflater.inflate(R.layout.items_whatsapp_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new dialog is made on every bind and stored in the shared field, so a click shows, and
        // checkAds later dismisses, whichever instance the latest bind created.
        loadingDialog = new LoadingDialog(context);

        File file = fileArrayList.get(position);
        // Only the exact lowercase suffix counts as video: clip.mp4 shows the play icon, but
        // clip.MP4 or photo.jpg hide it.
        if (file.getAbsolutePath().endsWith(".mp4")) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlay.setVisibility(View.GONE);
        }
        // Glide loads straight from the absolute path string into the thumbnail view, for images
        // and videos alike.
        Glide.with(this.context)
                .load(file.getAbsolutePath())
                .into(holder.ivImage);

        // Only the play icon leads into the ad flow and playback; the icon is hidden for non-video
        // files, so images never reach checkAds this way.
        holder.ivPlay.setOnClickListener(view -> {
            loadingDialog.show();
            checkAds(file);

        });

        // The position captured at bind time is passed on with the file, and the callback decides
        // what a row tap does.
        holder.itemView.setOnClickListener(view ->
                fileListClickInterface.getPosition(position, file));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return fileArrayList == null ? 0 : fileArrayList.size();
    }

    /**
     * Callback for whole-row taps; WhatsappSavedFragment implements it.
     */
    public interface FileListClickInterface {
        void getPosition(int position, File file);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageView ivPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivPlay = itemView.findViewById(R.id.iv_play);

        }
    }



    /**
     * Chooses how to open a video from static state. With res_ads off, the video opens at once. If
     * SplashActivity.increment has not yet reached adsModel.getCounter(), it adds one and opens
     * the video through load_data. When the two match, it takes the branch for
     * SplashActivity.addtype. Example: with a counter of 3 and increment at 1, the first two taps
     * open directly and raise increment to 2, then 3. The third tap tries for an ad and resets
     * increment to 1 once one is loaded.
     */
    private void checkAds(File fileItem) {

        if (SplashActivity.res_ads) {
            if (SplashActivity.adsModel.getCounter() == SplashActivity.increment) {

                // addtype is compared with three fixed strings; for any other value no branch
                // runs, so nothing opens and the dialog stays up.
                if (SplashActivity.addtype.equals("facebook")) {
                    if (CustomInterstitialAds.interstitialAd.isAdLoaded()) {
                        // The count is reset before the delay, so the next cycle of taps starts
                        // again from 1.
                        SplashActivity.increment = 1;
                        // After one second the dialog closes and the video opens, and only then is
                        // the loaded interstitial shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                loadingDialog.dismiss();
                                // getUriForFile throws if the authority string does not match a
                                // provider configured for the app's files.
                                Uri uri =
                                        FileProvider.getUriForFile(
                                                context,
                                                "com.js.videostatusmakerforsnack.videodownloader.provider",
                                                fileItem.getAbsoluteFile());

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri,"video/*");
                                // Without this grant the external player could not read the
                                // content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);

                                CustomInterstitialAds.interstitialAd.show();
                            }
                        }, 1000);
                    } else {
                        // While CustomInterstitialAds.ads is set, the check is retried after a
                        // delay with increment still equal to the counter. Once the flag is clear,
                        // the video opens through load_data without resetting increment, so the
                        // next tap checks for an ad again.
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry reruns the whole decision, so any change to
                                    // res_ads or addtype in the meantime is picked up.
                                    checkAds(fileItem);


                                }
                            }, 1000);
                        } else {

                            loadingDialog.dismiss();
                            load_data(fileItem);
                        }
                    }
                } else if (SplashActivity.addtype.equals("admob")) {
                    // Same flow as the branch above, using the second interstitial object and a
                    // two-second wait.
                    if (CustomInterstitialAds.ginterstitialAd.isLoaded()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                loadingDialog.dismiss();
                                Uri uri =
                                        FileProvider.getUriForFile(
                                                context,
                                                "com.js.videostatusmakerforsnack.videodownloader.provider",
                                                fileItem.getAbsoluteFile());

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri,"video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);

                                CustomInterstitialAds.ginterstitialAd.show();
                            }
                        }, 2000);
                    } else {
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    checkAds(fileItem);


                                }
                            }, 2000);
                        } else {

                            loadingDialog.dismiss();
                            load_data(fileItem);
                        }
                    }
                } else if (SplashActivity.addtype.equals("both")) {
                    // Readiness here comes from IronSource's static interstitial state rather than
                    // from a field on CustomInterstitialAds.
                    if (IronSource.isInterstitialReady()) {
                        SplashActivity.increment = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                loadingDialog.dismiss();
                                Uri uri =
                                        FileProvider.getUriForFile(
                                                context,
                                                "com.js.videostatusmakerforsnack.videodownloader.provider",
                                                fileItem.getAbsoluteFile());

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri,"video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);

                                IronSource.showInterstitial();
                            }
                        }, 2000);
                    } else {
                        // Retries in this branch wait one second, unlike the two-second retry in
                        // the branch above.
                        if (CustomInterstitialAds.ads) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    checkAds(fileItem);


                                }
                            }, 1000);
                        } else {

                            loadingDialog.dismiss();
                            load_data(fileItem);
                        }
                    }
                }

            } else {
                // Not at the counter yet: this tap is counted and the video opens without an
                // interstitial.
                SplashActivity.increment += 1;
                loadingDialog.dismiss();
                load_data(fileItem);

            }
        } else {

            // With ads off, the video opens directly and the extra page that load_data launches is
            // skipped.
            loadingDialog.dismiss();


            Uri uri =
                    FileProvider.getUriForFile(
                            context,
                            "com.js.videostatusmakerforsnack.videodownloader.provider",
                            fileItem.getAbsoluteFile());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,"video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        }
    }
    /**
     * Opens the video the same way as checkAds, then also launches the getQureka() URL in a Custom
     * Tab when it is not empty. It is reached only from checkAds paths that showed no
     * interstitial.
     */
    private void load_data(File fileItem) {

        Uri uri =
                FileProvider.getUriForFile(
                        context,
                        "com.js.videostatusmakerforsnack.videodownloader.provider",
                        fileItem.getAbsoluteFile());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri,"video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);

        if (!SplashActivity.adsModel.getQureka().equals("")) {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.qureka));
            CustomTabsIntent customTabsIntent = builder.build();
            // Setting the package makes the tab open in that one browser app only.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(context, Uri.parse(SplashActivity.adsModel.getQureka()));
            builder.setToolbarColor(Color.parseColor("#FFBB86FC"));
        }

    }
}
