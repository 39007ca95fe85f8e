/*
 * Runs the app from SplashActivity as a Robolectric test and logs its path instead of checking it.
 * Each started activity is built with its own intent and set up in turn, and each screen is
 * printed with the visible texts of its views and of any showing dialog. The run ends once 5 s
 * pass with no new activity, then prints the ad configuration SplashActivity ended up with.
 */
package com.calroria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calroria.Utils.AdsModel;
import com.calroria.india.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (scripts/start), not a test of the default run: launches SplashActivity, follows
 * every activity it starts until the app settles, and prints each screen with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(activity);
        // The deadline restarts on every new screen, so the loop ends only after 5 s with nothing
        // new started.
        long settled = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are skipped, since there is no
            // class to build.
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                print(activity);
                settled = System.currentTimeMillis() + 5000;
            }
            // Sleeping between drains gives work on other threads time to post its results to the
            // main looper.
            Thread.sleep(50);
        }
        // adsModel stays null when no configuration was received, which is printed as ads off.
        AdsModel ads = SplashActivity.adsModel;
        System.out.println(ads == null ? "ads off (no configuration)"
                : "ad configuration: adtype=" + ads.getAdtype() + " counter=" + ads.getCounter()
                + " native_counter=" + ads.getNativeCounter() + " gamezop=" + ads.getGamezop()
                + " interstitial=" + ads.getInterstitialKey() + " fb_interstitial=" + ads.getFbInterstitial());
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Only the latest dialog is read, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view ends the walk there, so none of its children are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped; the walk is depth-first, so texts come out in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
