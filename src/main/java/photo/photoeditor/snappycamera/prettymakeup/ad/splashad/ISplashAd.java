/*
 * Contract the splash screen uses to forward lifecycle events and order providers.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.splashad;

/**
 * 开屏广告接口
 * 所有的开屏广告必须实现此接口，onResume、onStop必须支持广告强制退出
 */

public interface ISplashAd {


    void onResume();


    void onStop();

    boolean isCanShowFromRate();

    int getPriority();

}
