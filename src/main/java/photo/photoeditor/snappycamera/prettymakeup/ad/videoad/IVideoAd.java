/*
 * The methods VideoAdLoader uses to load, rank and show each video ad.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.videoad;

public interface IVideoAd {

    void loadAd();

    void showAd();

    boolean canShowAd();

    int getProity();

    boolean canShowAdFromRate();
}
