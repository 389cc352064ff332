/*
 * Loads interstitials for a named part as a waterfall, building one IntAdPartAdmob per id that
 * LevelAdIdsBuild returns and trying them in list order. loadAd detaches and disposes the previous
 * source, takes the next one by loadindex, registers itself as its load listener and calls
 * setupTimeOut on it. Results come back through loadSuccess and loadFailed. loadFailed does not
 * advance the queue itself, so the caller must call loadAd again to try the next id. showAd shows
 * the loaded source at most once per object.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public class InterstitalAdQueueload implements IntAd.onIntAdLoadListener,IntAd.onIntAdShowListener{

    private static final String TAG = "viewInterstitalAd";

    /**
     * Holds only the sources whose allowedLoad was true when the list was built.
     */
    private List<IntAd> partAdList = new ArrayList<>();

    private String partname;
    private Context mContext;
    /**
     * Index of the next source to try; it only grows, so each source is attempted at most once per
     * object.
     */
    private int loadindex = 0;
    private boolean isLoaded = false;
    private boolean isLoading = false;//flag for check if it is loading Ads.
    private AdListener adListener;
    /**
     * Once true, both loadAd and showAd return without acting.
     */
    private boolean isInterstitialAdShowed;

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isInterstitialAdShowed() {
        return isInterstitialAdShowed;
    }

    public InterstitalAdQueueload(String partname, Context mContext) {
        this.partname = partname;
        this.mContext = mContext;
        setupPartADlist();
    }

    private void setupPartADlist() {
        isInterstitialAdShowed = false;
        try{
            // An exception or an empty id list leaves partAdList empty, and loadAd then returns at
            // its size check.
            LevelAdIdsBuild ll = LevelAdIdsBuild.creatLevelAdisBuild(mContext,partname);
            List<LevelAdIdsBuild.IdsInfo> llls = ll.getIdlist();
            if(llls.size() <= 0){return;}

            for(LevelAdIdsBuild.IdsInfo info : llls){
                IntAd mcIntAd = new IntAdPartAdmob(mContext,info.getId());
                if(mcIntAd.allowedLoad()){
                    partAdList.add(mcIntAd);
                }
            }
        }catch (Exception e){

        }
    }

    public void dispose(){
        for(IntAd intAd : partAdList){
            if(intAd != null){intAd.dispose();}
        }
    }

    private IntAd cIntAd;
    public void loadAd() {
        if(isInterstitialAdShowed){return;}
        if(loadindex >= partAdList.size()){return;}
        // The previous source is detached before disposal so its late callbacks cannot change this
        // object's state.
        if(cIntAd != null){
            cIntAd.setOnIntAdLoadListener(null);
            cIntAd.dispose();
        }
        cIntAd = partAdList.get(loadindex);
        loadindex++;
        // A source that is no longer allowed still uses up its index, and isLoading is left
        // unchanged.
        if(cIntAd.allowedLoad()){
            cIntAd.setOnIntAdLoadListener(this);
            isLoading = true;
            cIntAd.setupTimeOut();
        }
    }

    public void showAd(){
        if(isInterstitialAdShowed){
        }else if(cIntAd != null && isLoaded){
            cIntAd.showAd(this);
            isInterstitialAdShowed = true;
        }
    }

    @Override
    public void loadSuccess() {
        // Detaching first means repeated load callbacks from the same source are ignored.
        cIntAd.setOnIntAdLoadListener(null);
        isLoaded = true;
        isLoading = false;
        if(adListener != null){}

        // Hands adListener to the source so it forwards open, impression and close events;
        // setAdListener must be called before the load succeeds for this to take effect.
        cIntAd.setAdOriListener(adListener);
    }

    @Override
    public void loadFailed() {
        cIntAd.setOnIntAdLoadListener(null);
        isLoading = false;
        // With three ids, the third failure leaves loadindex at 3, equal to the size, so error
        // code 9 is reported; earlier failures report nothing.
        if(loadindex >= partAdList.size()){
            if(adListener != null){
                //新建一个错误
                adListener.onAdFailedToLoad(9);
            }
        }
    }



    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }


    @Override
    public void showSuccess() {

    }

    @Override
    public void showFailed() {

    }

    public interface loadSuccessListener{
        void onloadSuccess();
    }
}
