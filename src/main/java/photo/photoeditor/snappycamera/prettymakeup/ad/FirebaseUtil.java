/*
 * Decides from remote config whether an ad may be shown. Both overloads return false in the
 * ad-free state and true when alwaysShowAds is set, in that order. The four-argument overload also
 * keeps a per-day call counter through EventReporter, under configKey, with a "date" entry and a
 * "time" entry. It allows an ad only on every (rate + 1)-th call of the day, up to a daily cap.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.makeup.storage.EventReporter;

import java.util.Calendar;

import app.makeup.unlock.AdFreeState;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;

public class FirebaseUtil {

    public static boolean shouldShowAD(String configKey) {
        if (Boolean.TRUE.equals(AdFreeState.INSTANCE.getValue())) return false;
        if (PrettyMakeupApplication.alwaysShowAds) {
            return true;
        }
        try {
            String str_adshow = FirebaseRemoteConfig.getInstance().getString(configKey);

            boolean isShowALLAd = SysConfig.isADshow(100, str_adshow);
            return isShowALLAd;
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * showTimeKey names the remote gap value (rate) and countKey names the daily maximum. A false
     * base rate from configKey returns before the counter is read or changed.
     */
    public static boolean shouldShowAD(Context context, String configKey, String showTimeKey, String countKey) {
        if (Boolean.TRUE.equals(AdFreeState.INSTANCE.getValue())) return false;
        if (PrettyMakeupApplication.alwaysShowAds) {
            return true;
        }
        try {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            String str_adshow = config.getString(configKey);

            String showRate = config.getString(showTimeKey);
            String showMaxCount = config.getString(countKey);

            boolean isShowALLAd = SysConfig.isADshow(100, str_adshow);
            if (!isShowALLAd) {
                return false;
            }


            String datestr = "";
            String datestr_count = "";


            Calendar mCalendar = Calendar.getInstance();
            String year = "" + mCalendar.get(Calendar.YEAR);
            String month = "" + mCalendar.get(Calendar.MONTH);
            String day = "" + mCalendar.get(Calendar.DAY_OF_MONTH);
            // The date key joins year, zero-based month and day with no separators. It is only
            // compared for equality with the stored value to detect a new day.
            String date = year + month + day;

            // stored date and today's show count
            datestr = EventReporter.get(context, configKey, "date");
            datestr_count = EventReporter.get(context, configKey, "time");

            // The first call on a new day, or with nothing stored, resets the count to 1 and
            // returns false, so that call never shows an ad.
            if (showMaxCount == null || showRate == null || datestr == null || !date.equals(datestr)) {

                EventReporter.put(context, configKey, "date", date);
                EventReporter.put(context, configKey, "time", "1");
                return false;
            } else {
                // A non-numeric stored count or remote value throws NumberFormatException, which
                // the catch turns into false.
                int showTime = Integer.parseInt(datestr_count);
                int rate = Integer.parseInt(showRate);
                showTime++;
                int showmaxcount = Integer.parseInt(showMaxCount);
                //设置展示时间
                EventReporter.put(context, configKey, "time", "" + showTime);
                // Example with rate 2 and max count 3: the count runs 1, 2, 3 and so on, and true
                // is returned only when it is a multiple of 3 and at most 9. That means the 3rd,
                // 6th and 9th calls of the day, and nothing after the 9th.
                if (showTime > showmaxcount * (rate + 1)) {
                    return false;
                } else if (showTime % (rate + 1) != 0) {
                    return false;
                } else if (showTime <= showmaxcount * (rate + 1)) {
                    return true;
                }
            }

        } catch (Exception ex) {
        }

        return false;
    }

}
