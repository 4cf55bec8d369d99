/*
 * Wraps one AppLovin MAX rewarded ad for the game. It loads the ad, shows it on request, reports
 * results back through MainActivity.jsEvent and MainActivity.report, and logs ad revenue to
 * Firebase Analytics. createRewardedAd must run first, since it creates rewardedAd and takes the
 * analytics and preference objects that the other methods use without null checks. Two int flags
 * hold the state: actionType is 1 for preload only and 2 once playAd asks for a show, and
 * isLoadComplete is 1 once a load has finished. Both paths meet in showMaxAd, reached from playAd
 * and from onAdLoaded, so a show happens whichever comes last.
 */
package com.dornevan.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.dornevan.AdCode;
import com.google.firebase.analytics.FirebaseAnalytics;

import demo.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExampleActivity extends Activity
        implements MaxRewardedAdListener, MaxAdRevenueListener
{
    private static final String TAG = "ExampleActivity";

    private MaxRewardedAd rewardedAd;
    private int            retryAttempt;
    /**
     * Both are reset by createRewardedAd. isLoadComplete goes back to 0 in every loadMaxAd call,
     * but onAdDisplayFailed reloads without passing through loadMaxAd and so leaves it at 1.
     */
    private int actionType,isLoadComplete;
    /**
     * Key passed to getReportValue for the show and reward reports. It must be set before the ad
     * is displayed, because a switch on a null String throws NullPointerException.
     */
    public String videoId;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the not-yet-reported revenue sum under the key TaichiTroasCache; see onAdRevenuePaid.
     */
    private SharedPreferences taichiPref;
    private SharedPreferences.Editor taichiSharedPreferencesEditor;

    /**
     * @param pAdUnitId 广告ID
     */
    public void createRewardedAd(String pAdUnitId)
    {
        // MAX returns the ad for this unit id bound to MainActivity.instance, so that activity
        // must already exist. The listener and the revenue listener both point back to this
        // object.
        rewardedAd = MaxRewardedAd.getInstance( pAdUnitId, MainActivity.instance );
        rewardedAd.setListener( this );
        rewardedAd.setRevenueListener( this );
        actionType=1;
        isLoadComplete=0;
        // Uses MainActivity's analytics instance and application context, so the named prefs file
        // is the same one for the whole app.
        mFirebaseAnalytics=MainActivity.instance.mFirebaseAnalytics;

        Context context=MainActivity.instance.getApplicationContext();
        taichiPref = context.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        taichiSharedPreferencesEditor = taichiPref.edit();

    }

    public void preloadStart(){
        loadMaxAd();
    }

    private void loadMaxAd(){
        Log.d(TAG, "loadMaxAd: ");
        isLoadComplete=0;
        rewardedAd.loadAd();
    }

    /**
     * Shows only when a play was requested, a load has completed and MAX reports the ad ready.
     * Otherwise it returns silently and the show waits for the next onAdLoaded.
     */
    private void showMaxAd(){
        Log.d(TAG, "showMaxAd: ");
        if(actionType==2){
            if(isLoadComplete==1){
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        }
    }

    /**
     * Builds the report fields for a placement key, or returns null for unknown keys. Cases 10001
     * to 10009 return from inside try, so a JSONException there falls through into the next case,
     * and the next placement's values overwrite the keys. Case 10003 instead breaks out and
     * returns null. Cases from 10011 on return the object even if a put failed.
     */
    public static JSONObject getReportValue(String key){
        JSONObject jsonObject = new JSONObject();
        //进行简单的参数拼接，出错时继续执行下一项
        switch (key){
            case "10001":
                try {
                    jsonObject.put("ad_type","10001");
                    jsonObject.put("ad_position_type","双倍收益");
                    jsonObject.put("ad_position","双倍收益");
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case "10002":
                try {
                    jsonObject.put("ad_type","10002");
                    jsonObject.put("ad_position_type","鲜花培育");
                    jsonObject.put("ad_position","培育加速");
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case "10003":
                try {
                    jsonObject.put("ad_type","10003");
                    jsonObject.put("ad_position_type","地鼠水滴");
                    jsonObject.put("ad_position","地鼠水滴");
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "10007":
                try {
                    jsonObject.put("ad_type","10007");
                    jsonObject.put("ad_position_type","鲜花种植");
                    jsonObject.put("ad_position","鲜花加速");
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case "10008":
                try {
                    jsonObject.put("ad_type","10008");
                    jsonObject.put("ad_position_type","社团捐献");
                    jsonObject.put("ad_position","视频捐献");
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case "10009":
                try {
                    jsonObject.put("ad_type","10009");
                    jsonObject.put("ad_position_type","社团分享");
                    jsonObject.put("ad_position","增加分享次数");
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            case "10011":
                try {
                    jsonObject.put("ad_type","10011");
                    jsonObject.put("ad_position_type","花田之争");
                    jsonObject.put("ad_position","花田刷新");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10012":
                try {
                    jsonObject.put("ad_type","10012");
                    jsonObject.put("ad_position_type","热气球奖励");
                    jsonObject.put("ad_position","热气球");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10013":
                try {
                    jsonObject.put("ad_type","10013");
                    jsonObject.put("ad_position_type","开心乐园");
                    jsonObject.put("ad_position","小游戏加速");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10014":
                try {
                    jsonObject.put("ad_type","10014");
                    jsonObject.put("ad_position_type","好友交易");
                    jsonObject.put("ad_position","格子解锁");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10015":
                try {
                    jsonObject.put("ad_type","10015");
                    jsonObject.put("ad_position_type","开心乐园");
                    jsonObject.put("ad_position","消除游戏刷新次数");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10016":
                try {
                    jsonObject.put("ad_type","10016");
                    jsonObject.put("ad_position_type","开心乐园");
                    jsonObject.put("ad_position","消除游戏回溯次数");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10017":
                try {
                    jsonObject.put("ad_type","10017");
                    jsonObject.put("ad_position_type","插花");
                    jsonObject.put("ad_position","视频奖励");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10018":
                try {
                    jsonObject.put("ad_type","10018");
                    jsonObject.put("ad_position_type","开心乐园");
                    jsonObject.put("ad_position","获得乐园币");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10019":
                try {
                    jsonObject.put("ad_type","10019");
                    jsonObject.put("ad_position_type","开心乐园");
                    jsonObject.put("ad_position","小游戏复活");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10020":
                try {
                    jsonObject.put("ad_type","10020");
                    jsonObject.put("ad_position_type","开心乐园");
                    jsonObject.put("ad_position","消除游戏上置次数");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            case "10021":
                try {
                    jsonObject.put("ad_type","10021");
                    jsonObject.put("ad_position_type","开心乐园");
                    jsonObject.put("ad_position","插花小游戏加杆");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;

            default:
                break;
        }
        return null;
    }

    /**
     * Marks a play request. If an ad is already loaded it is shown now; otherwise a load starts
     * and onAdLoaded shows the ad when it arrives.
     */
    public void playAd(){
        actionType=2;
        if(isLoadComplete==1){
            showMaxAd();
        }else{
            loadMaxAd();
        }
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        Log.d(TAG, "onAdLoaded: ");
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'

        // Reset retry attempt
        retryAttempt = 0;
        // Setting the flag before showMaxAd lets a pending play request show at once; during a
        // plain preload actionType is 1 and showMaxAd does nothing.
        isLoadComplete=1;
        showMaxAd();
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        Log.d(TAG, "onAdDisplayFailed: ");

        // Reloads directly and leaves actionType at 2, so the fresh ad is shown as soon as
        // onAdLoaded fires.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad)
    {
        Log.d(TAG, "onAdDisplayed: ");

        // getReportValue builds a new object on each call, so the check and the report use two
        // separate but equal objects.
        if(getReportValue(videoId)!=null){
            MainActivity.instance.report("ad_show", getReportValue(videoId));
        }


    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        Log.d(TAG, "onAdClicked: ");
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Reports failure to the game with isSucess 0. onAdHidden uses the same key with 1, so
        // keep the spelling identical. The play request is answered, so a later preload only loads.
        actionType=1;
        JSONObject g = new JSONObject();
        try {
            g.put("isSucess", 0);
            String callBack = g.toString();
            MainActivity.jsEvent(AdCode.RewardVideoAd, callBack);
        } catch (JSONException e) {
            Log.e(TAG, "Android Object -> Json 发生错误。");
        }
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        Log.d(TAG, "onAdHidden: ");
        // Resets to preload mode before reloading, so the next ad is kept ready without being
        // shown until playAd is called again.
        actionType=1;
        loadMaxAd();

        // Reports success to the game only after starting the reload; isSucess 1 is sent whether
        // or not onUserRewarded ran.
        JSONObject g = new JSONObject();
        try {
            g.put("isSucess", 1);
            String callBack = g.toString();
            MainActivity.jsEvent(AdCode.RewardVideoAd, callBack);
        } catch (JSONException e) {
            Log.e(TAG, "Android Object -> Json 发生错误。");
        }
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd ad)
    {
        Log.d(TAG, "onRewardedVideoStarted: ");
    }

    @Override
    public void onRewardedVideoCompleted(final MaxAd ad)
    {
        Log.d(TAG, "onRewardedVideoCompleted: ");
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        // Rewarded ad was displayed and user should receive the reward

        //上报点位
        JSONObject jsonObject = getReportValue(videoId);
        // The reward report adds result=success to a fresh object from getReportValue and sends it
        // as ad_show_end; unknown keys send nothing.
        if(jsonObject != null) {
            //先设置是否成功的参数
            try {
                jsonObject.put("result", "success");
                MainActivity.instance.report("ad_show_end", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAdRevenuePaid( final MaxAd ad )
    {
        // Ad revenue paid. Use this callback to track user revenue.
        Log.d(TAG, "onAdRevenuePaid: ");

        // Both impression events get the same parameters. Currency is fixed to USD, and value is
        // the revenue MAX reports for this impression.
        Bundle params = new Bundle();
        double revenue = ad.getRevenue();

        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getDisplayName());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");

        mFirebaseAnalytics.logEvent("ad_impression", params);
        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", params);


        // Revenue is accumulated in the prefs and sent only once the sum reaches 0.01. For
        // example, a cached 0.004 plus 0.003 gives 0.007, which is stored. A further 0.005 then
        // gives 0.012, which is logged as Total_Ads_Revenue_001, and the cache is reset to 0.
        float TaichiTroasCache=taichiPref.getFloat("TaichiTroasCache", 0);
        // The double revenue is added to the float cache and cast back, so the running sum keeps
        // only float precision.
        float currentTaichiTroasCache=(float)(TaichiTroasCache+revenue);

        //上报总金额
        if(currentTaichiTroasCache>=0.01){
            Bundle paramsevent = new Bundle();
            paramsevent.putDouble("value", currentTaichiTroasCache);
            paramsevent.putString("currency", "USD");

            mFirebaseAnalytics.logEvent( "Total_Ads_Revenue_001", paramsevent );

            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", 0);
        }else{
            taichiSharedPreferencesEditor.putFloat("TaichiTroasCache", currentTaichiTroasCache);
        }


        System.out.println("currentTaichiTroasCache: "+currentTaichiTroasCache);

        // commit writes synchronously on the calling thread, so the new cache value is saved
        // before this method returns and before the next impression reads it.
        taichiSharedPreferencesEditor.commit();
    }
}
