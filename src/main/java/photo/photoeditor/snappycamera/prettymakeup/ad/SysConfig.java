/*
 * Holds the app's ad placement IDs and small device-dependent helpers: screen-width checks for
 * tablet layout and ad display, target image sizes picked from a quality level plus the
 * application's memory flags, persistent red-dot badges, and random ad gating. The two image-size
 * overloads differ. One matches the level by substring. The other matches it exactly and, on API
 * 18 and above outside pad mode, ignores the level for a size derived from the app's memory class.
 * Red-dot state lives under one storage group, written by clickRedPoint and read by initRedPoint.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import app.makeup.storage.EventReporter;
import util.DensityUtil;

import java.util.Random;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;

public class SysConfig {
// fb
    public static final String back_save_ad_fb = "YOUR_FB_BACK_SAVE_PLACEMENT_ID"; // 退出保存界面的原生广告
    public static final String download_ad_fb = "YOUR_FB_DOWNLOAD_PLACEMENT_ID"; // 下载后展示的广告
    /**
     * Share reuses the back-save placement, so both requests go to the same Facebook ID.
     */
    public static final String share_ad_fb = back_save_ad_fb; // 分享后展示的广告

//admob
    public static final String back_save_ad_admob = "YOUR_ADMOB_BACK_SAVE_NATIVE_ID";// 退出保存界面的原生广告
    public static final String download_ad_admob = "YOUR_ADMOB_DOWNLOAD_NATIVE_ID";// 下载后展示的广告
    /**
     * Same for AdMob: sharing and back-save use one native unit.
     */
    public static final String share_ad_mob = back_save_ad_admob;// 分享后展示的广告

    /**
     * PhotoEditFrag界面退出的插屏广告
     */
    public static final String admob_ad_interstitial_download = "YOUR_ADMOB_INTERSTITIAL_DOWNLOAD_ID";

    /**
     PhotoResultActivity 退出保存界面插屏广告
     */
    public static final String admob_ad_interstitial_back_save = "YOUR_ADMOB_INTERSTITIAL_BACK_SAVE_ID";

    public static final String admob_ad_video_store = "YOUR_ADMOB_VIDEO_STORE_ID";

    public static final String admob_ad_video_store_test = "ca-app-pub-3940256099942544/5224354917";

    public static boolean isLocal;

    public static boolean isShowAd = false;//新用户是否带广告(true:带,false:不带)

    static final int onLoad_Resolution = 960;

    public static final String saved_folder = "Xsplash";


    /**
     * Compares the width DensityUtil reports against 800, inclusive, so exactly 800 counts as pad
     * mode.
     */
    public static boolean isPadScreenMode(Context context) {
        int screem = DensityUtil.getScreenWidth(context);
        return screem >= 800;
    }

    /**
     * 屏幕大于此界面应显示广告
     *
     * @param context
     * @return
     */
    public static boolean isShowAd(Context context){
        // Strictly greater, so a width of exactly 480 gets no ads.
        int screem = DensityUtil.getScreenWidth(context);
        return  screem > 480;
    }

    /**
     * 按名称中包含的质量级别返回图片尺寸
     *
     * @param mLevel
     * @return
     */
    public static int getImageQuality(String mLevel) {
        // Matching is by substring and "high" is tested first, so a level such as "middle_high"
        // takes the high branch; a null level throws NullPointerException here.
        if (mLevel.contains("high")) {
            // The low-memory flag is checked before the high-memory one, so if both are set the
            // smaller size wins.
            if (PrettyMakeupApplication.lowMemoryDevice) {//超低配
                return 860;
            } else if (PrettyMakeupApplication.highMemoryDevice) {//高配
                return 1280;
            } else
                return 960;
        } else if (mLevel.contains("middle")) {//普通-
            if (PrettyMakeupApplication.lowMemoryDevice) {//超低配
                return 600;
            } else if (PrettyMakeupApplication.highMemoryDevice) {//高配
                return 960;
            } else
                return 800;
        } else if (mLevel.contains("lower")) {//普通-
            if (PrettyMakeupApplication.lowMemoryDevice) {//超低配
                return 480;
            } else if (PrettyMakeupApplication.highMemoryDevice) {//高配
                return 800;
            } else
                return 612;
        }
        // Any level containing none of the three words falls back to 960.
        return 960;
    }

    /**
     * @param mLevel
     * @param isPadMode
     * @return
     */
    public static int getImageQuality(String mLevel, boolean isPadMode) {
        //Android 4.3以上版本的能运行更大的图片
        if (getAndroidSDKVersion() >= 18 && !isPadMode) {
            // Reached only on API 18+ outside pad mode; mLevel is ignored and the size comes from
            // the per-app heap limit in megabytes.
            ActivityManager activityManager = (ActivityManager) PrettyMakeupApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            int largeMemory = activityManager.getMemoryClass();//获取应用程序最大可用内存
            // At 48 MB or below the size is fixed at 800.
            if (largeMemory <= 48) {
                return 800;
            } else {
                // Size is sqrt(memoryClass * 0.006 * 1,000,000); for 256 MB: 256*0.036=9.216,
                // /6=1.536, *1,000,000=1,536,000, sqrt≈1239.3, returned as 1239.
                float quality = (float) largeMemory * 0.036f;
                quality /= 6f;
                quality *= 1000 * 1000;
                double sqrt = Math.sqrt(quality);
                // The 2000 cap applies from a memory class of 667 MB upward, where the product
                // reaches 4,000,000.
                if (sqrt > 2000d) //最大为2000
                    sqrt = 2000d;
                return (int) sqrt;
            }
        }

        // Unlike the other overload, levels match exactly, so "middle_high" falls through to 960,
        // and a null level does too instead of throwing.
        if ("high".equals(mLevel)) {
            if (PrettyMakeupApplication.lowMemoryDevice) {//超低配
                return 800;
            } else if (PrettyMakeupApplication.highMemoryDevice) {//高配
                return 1280;
            } else
                return 960;
        } else if ("middle".equals(mLevel)) {//普通-
            if (PrettyMakeupApplication.lowMemoryDevice) {//超低配
                return 600;
            } else if (PrettyMakeupApplication.highMemoryDevice) {//高配
                return 960;
            } else
                return 800;
        } else if ("lower".equals(mLevel)) {//普通-
            if (PrettyMakeupApplication.lowMemoryDevice) {//超低配
                return 480;
            } else if (PrettyMakeupApplication.highMemoryDevice) {//高配
                // This overload returns 720 for a high-memory device at "lower", where the
                // substring overload returns 800.
                return 720;
            } else
                return 612;
        }
        return 960;
    }

    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK is the API level as a string; if it doesn't parse, 0 is returned,
            // which sends getImageQuality down its level table.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    public static void initRedPoint(Context context, View redPoint, String key) {
        // A badge shows until a value is stored for its key in the "redpoint_manager" group; only
        // a null read counts as unseen.
        boolean show = EventReporter.getString(context, "redpoint_manager", key) != null ? false : true;
        if (show) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.INVISIBLE);
        }
    }

    public static final String redpoint_sharetop = "rp_sharetop";
    public static final String redpoint_hometop = "rp_hometop_gift";

    public static void clickRedPoint(Context context, View redPoint, String key) {
        // Storing any non-null value hides this key's badge on later initRedPoint calls; the
        // stored text itself is never compared.
        EventReporter.putString(context, "redpoint_manager", key, "clicked");
        redPoint.setVisibility(View.INVISIBLE);
    }

    /**
     * 随机展示广告
     * @param in_rand 数值范围如 in_rand=10 是 随机数范围为  1~10
     * @param rate    比如  设置rate=5 是0.5的概率展示广告
     * @return
     */
    public static Boolean isADshow(int in_rand,int rate )
    {
        Random random =new Random();
        // nextInt(in_rand) gives 0..in_rand-1, so randnum spans 1..in_rand and the chance is
        // rate/in_rand, e.g. in_rand 10, rate 5 gives 5/10; rate 0 or below never shows, rate at
        // or above in_rand always does, and in_rand must be positive or nextInt throws
        // IllegalArgumentException.
        int randnum = random.nextInt(in_rand)+1;
        if (randnum <= rate)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     *
     * @param in_rand  数值范围如 in_rand=1000 是 随机数范围为  1~1000
     * @param rate    如果为   1%     就 写成  10  此时会有 10/1000=1% 的概率显示   ，如果为0.5% 就写3 此时为3/1000=0.3%
     *
     * @return
     */
    public static Boolean isADshow(int in_rand,String rate )
    {
        if(rate==null) {
            return false;
        }
        // Only plain digit strings are accepted, so "0.5" or "-3" return false; a digit string too
        // large for int makes parseInt throw NumberFormatException.
        if(rate.matches("^\\d+$"))
        {
            Random random =new Random();
            int randnum = random.nextInt(in_rand)+1;
            // With in_rand 1000 and rate "10", randnum 1..10 out of 1000 gives a 1% chance.
            return (randnum <= Integer.parseInt(rate));
        }
        else
        {
            return false;
        }
    }

}
