/*
 * Shows a privacy-consent screen until the user agrees, then hands over to MainActivity. onCreate
 * reads the stored isFirstSetup flag. When it is "1", onCreate starts two main-thread Handler
 * loops, one cycling loading text and one stepping progress bars, and calls startGame. Otherwise
 * it shows the consent layout and waits for onClickBtnAgree, which stores the flags and takes the
 * same path. startGameApp stops both loops before MainActivity starts.
 */
package com.dornevan;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevan.newgardenGP.R;
import com.safedk.android.utils.Logger;

import demo.MainActivity;

public class PrivacyTip extends Activity {

    /**
     * Set in onCreate and used by onClickBtnAgree as the Context for AppUtils.put; it is null
     * until the first onCreate.
     */
    public static PrivacyTip instance;
    private final String TAG = "PrivacyTip";
    private int prviacyType = 1;
    /**
     * Step counter of the text loop; onCreate sets it to 1, so the first run shows "loading.".
     */
    private int tipIdx;
    private int currProgressValue=1;
    private Handler handler = new Handler();

    /**
     * Each run takes the text and the next delay from tipIdx modulo 8, writes the text to both
     * TextViews if they are present, and reschedules itself. One eight-step cycle lasts 6 x 300 +
     * 1500 + 3000 = 6300 ms.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("任务执行中...");
            String nextShow="loading...";

            int delayTime=300;
            switch (tipIdx%8){
                case 0:
                    nextShow="loading";
                    delayTime=300;
                    break;
                case 1:
                    nextShow="loading.";
                    delayTime=300;
                    break;
                case 2:
                    nextShow="loading..";
                    delayTime=300;
                    break;
                // Cases 3 and 6 keep the initial text "loading..."; case 3 also keeps the initial
                // 300 ms delay.
                case 3:
                    break;
                case 4:
                    nextShow="loading.";
                    delayTime=300;
                    break;
                case 5:
                    nextShow="loading..";
                    delayTime=300;
                    break;
                case 6:
                    delayTime=1500;
                    break;
                case 7:
                    nextShow="frstlogin loading,please wait patient";
                    delayTime=3000;
                    break;
                default:
                    nextShow="Loading";
                    delayTime=300;
                    break;
            }
            TextView loadingTxt=findViewById(R.id.textLoading);
            if(loadingTxt!=null)
            loadingTxt.setText(nextShow);

            TextView tipTxt=findViewById(R.id.textViewTip);
            if(tipTxt!=null)
                tipTxt.setText(nextShow);

            tipIdx++;
            handler.postDelayed(this, delayTime);
        }
    };

    private Handler progressHandler = new Handler();

    /**
     * Steps both bars by one every 20 ms. Reaching 100 wraps the value to 1, so 100 is never shown
     * and a sweep from 1 to 99 takes about 1980 ms.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            System.out.println("任务执行中...");

            ProgressBar loadingBar=findViewById(R.id.preloadingBar);
            if(loadingBar!=null){
                loadingBar.setProgress(currProgressValue);
            }

            ProgressBar loadingBarTip=findViewById(R.id.preloadingBarTip);
            if(loadingBarTip!=null){
                loadingBarTip.setProgress(currProgressValue);
            }

            currProgressValue++;
            if(currProgressValue>=100){
                currProgressValue=1;
            }
            progressHandler.postDelayed(this, 20);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        NavigationBarStatusBar(this,true);

        AppCounterTool.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕点亮

        setContentView(R.layout.activity_privacy);
        Log.d(TAG, "onCreate: ");
        tipIdx=1;
        // A missing key yields the default "0", so a new install gets the consent layout.
        if(AppUtils.get(instance, "isFirstSetup", "0").toString().equals("1")){
            handler.post(runnable);
            progressHandler.post(progressRunnable);
            startGame();
        }else{
            // The consent layout replaces activity_privacy; its tip progress bar stays hidden
            // until the user agrees.
            setContentView(R.layout.yinsi_en);
            ProgressBar loadingBarTip=findViewById(R.id.preloadingBarTip);
            if(loadingBarTip!=null){
                loadingBarTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores both flags as "1" so later launches skip consent, swaps the panel for the tip
     * progress bar, and then follows the returning-user path.
     */
    public void onClickBtnAgree(View view){
        AppUtils.put(PrivacyTip.instance, "policy", "1");
        AppUtils.put(PrivacyTip.instance, "isFirstSetup", "1");
        View panel = findViewById(R.id.privacyPanel);
        panel.setVisibility(View.INVISIBLE);
        ProgressBar loadingBarTip=findViewById(R.id.preloadingBarTip);
        if(loadingBarTip!=null){
            loadingBarTip.setVisibility(View.VISIBLE);
        }
        handler.post(runnable);
        progressHandler.post(progressRunnable);
        startGame();
    }

    public void onClickPrivacy(View view) {
        String url = "http://www.policy-host.example/agreement-en.html";
        gotoPage(url);
    }

    public void onClickPolicy(View view) {
        String url = "http://www.policy-host.example/policy-en.html";
        gotoPage(url);
    }

    public void gotoPage(String url) {
        safedk_PrivacyTip_startActivity_2b07b9aa6b1a896c22edf0fa6d6ffd4c(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void startGame() {
        startGameApp();
    }

    /**
     * Removes the runnables and all pending messages on both handlers, then nulls the runnables,
     * so no loop step runs once MainActivity is started. overridePendingTransition(0, 0) turns off
     * the switch animation.
     */
    private void startGameApp() {
        //在需要移除Runnable时，调用handler.removeCallbacks()方法，传入要移除的Runnable任务对象：
        handler.removeCallbacks(runnable);
        progressHandler.removeCallbacks(progressRunnable);
        handler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        runnable=null;
        progressRunnable=null;
        Log.d(TAG, "startGameApp: ");
        safedk_PrivacyTip_startActivity_2b07b9aa6b1a896c22edf0fa6d6ffd4c(this, new Intent(PrivacyTip.this, MainActivity.class));
        overridePendingTransition(0, 0);
    }

    // 隐藏状态栏和导航栏
    public void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        // Immersive sticky mode needs API 19; below that, or with hasFocus false, the bars stay as
        // they are.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Logs the call through Logger.d, ignores a null Intent, and otherwise starts it from the
     * given activity; gotoPage and startGameApp both go through it.
     */
    public static void safedk_PrivacyTip_startActivity_2b07b9aa6b1a896c22edf0fa6d6ffd4c(PrivacyTip activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dornevan/PrivacyTip;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        activity.startActivity(intent);
    }
}
