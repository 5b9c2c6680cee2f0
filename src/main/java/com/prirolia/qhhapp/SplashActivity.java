/*
 * Full-screen splash screen that shows an image and a countdown ring, then moves on to
 * AppActivity. The image URL and countdown length come from UMengCache, and the bundled splash
 * drawable is used when no URL is cached. Any of three events leads to the same exit through
 * goActivity: the countdown reaching zero, a tap on the ring, or a tap on the image. A tap on the
 * image first stores the cached jump URL as the page parameter. goActivity passes the static root
 * path held by ApplicationInfoManager to AppActivity and finishes this screen.
 */
package com.prirolia.qhhapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.ui.CircleProgressbar;
import com.prirolia.qhhapp.umeng.UMengCache;
import com.prirolia.qhhapp.util.StringUtils;

public class SplashActivity extends AppCompatActivity{
    /**
     * Countdown ring; it doubles as the skip button.
     */
    private CircleProgressbar circleProgressbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏标题栏
        getSupportActionBar().hide();

        setContentView(R.layout.activity_splash);

        // Both values are read once here, so changes to the cache after creation do not affect
        // this screen.
        final String splashPic = UMengCache.getInstance().getStartAdPicUrl();
        String skipSecond = UMengCache.getInstance().getStartAdStopSecond();

        ImageView imageView = findViewById(R.id.splash_image);

        if (StringUtils.isNotBlank(splashPic)){
            Glide.with(this).load(splashPic).into(imageView);
        } else {
            Glide.with(this).load(R.drawable.splash).into(imageView);
        }

        circleProgressbar = findViewById(R.id.tv_red_skip);
        if (StringUtils.isNotBlank(skipSecond)){
            // The cached value is in whole seconds and the ring takes milliseconds, so "5" becomes
            // 5000; a blank value leaves the ring's own default duration in place.
            circleProgressbar.setTimeMillis(Integer.parseInt(skipSecond) * 1000);
        }

        circleProgressbar.setProgressLineWidth(4);
        circleProgressbar.setProgressColor(Color.WHITE);
        circleProgressbar.start();

        // Only a progress value of 0 triggers navigation; every other tick is ignored.
        circleProgressbar.setCountdownProgressListener(6, new CircleProgressbar.OnCountdownProgressListener() {
            @Override
            public void onProgress(int what, int progress) {
                if (progress == 0){
                    goActivity();
                }
            }
        });

        circleProgressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goActivity();
            }
        });

        // Tapping the image also leaves the splash, but first hands any non-blank jump URL to
        // UMengCache, so the next screen can read it there.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumpUrl = UMengCache.getInstance().getStartAdJumpUrl();
                if (StringUtils.isNotBlank(jumpUrl)){
                    UMengCache.getInstance().setPageParam(jumpUrl);
                }
                goActivity();
            }
        });
    }

    /**
     * Every exit path ends here; finish() removes the splash, so Back from AppActivity does not
     * return to it.
     */
    private void goActivity(){
        Intent intent = new Intent(getApplicationContext(), AppActivity.class);
        // Reads the static path that ApplicationInfoManager.generateAppUri last set, so its value
        // depends on which app was resolved before this screen opened.
        intent.putExtra(AppActivity.APP_LOCAL_ROOT_PATH, ApplicationInfoManager.APP_LOCAL_ROOT_PATH);

        startActivity(intent);
        finish();
    }
}
