/*
 * Wraps one-time initialization of the ad SDK behind a static flag. init builds a configuration
 * from fixed values, the app name and the debug switch, and passes it to o.a. sInit is set only if
 * that call returns normally. A thrown failure is logged and leaves the flag false, so a later
 * init can try again. get and requestPermission throw a RuntimeException until initialization has
 * succeeded.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.j_2;
import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.o;

import photo.photoeditor.snappycamera.prettymakeup.R;

public class TTAdCunstomSdk {
    private static boolean sInit;

    public TTAdCunstomSdk() {
    }

    public static l get() {
        if (!sInit) {
            // Failing fast here means any caller that runs before a successful init sees an
            // exception rather than a half-set-up SDK.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        } else {
            return o.a();
        }
    }

    public static void init(Context context, boolean debug) {
        doInit(context, debug);
    }


    private static void doInit(Context context, boolean debug) {
        if (!sInit) {
            try {
                o.a(context, buildConfig(context, debug));
                // The flag is set only after o.a returns, so a throwing setup leaves init
                // retryable.
                sInit = true;
            } catch (Throwable e) {
                Log.e("TTAdCunstomSdk", "TTAdSdk init failed", e);
            }

        }
    }

    /**
     * 初始化相关参数
     */
    private static j_2 buildConfig(Context context, boolean debug) {
        return new j_2.a_2()
                .a("PANGLE_APP_ID")
                .d(true)


                .b(context.getResources().getString(R.string.app_name))

                .a(1)
                .a(true)
                .c(true)

                .b(debug)

                .a(4, 3)
                .e(false)

                .a();
    }

    /**
     * 动态申请权限
     */
    public static void requestPermission(Context context) {
        get().b(context);
    }
}
