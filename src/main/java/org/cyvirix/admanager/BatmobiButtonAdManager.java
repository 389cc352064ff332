/*
 * Loads one native ad through MntLib for the placement in oid, fetches that ad's icon with the
 * shared ImageLoader, and keeps the resulting bitmap until showAd puts it on a button. loadAd must
 * run before showAd: loading fills batmobiNativeAd and batmobiIconBitmap, sets the success flag
 * and notifies the listener, and showing reads both fields and registers the views with the native
 * ad. The icon bitmap is owned here and is recycled when a newer icon replaces it and in dispose.
 * Ad clicks are passed to onClick.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.cyvirix.lib.bitmap.d;
import org.cyvirix.lib.i.a_2;
import org.cyvirix.libdap_ad.view.ImageLoaderHelper;

public class BatmobiButtonAdManager implements ButtonAdManagerInterface {
	
	Context mContext;
	ButtonAdManagerInterface mNextManger;
	ButtonAdLoadSuccessListener mListener;
	/**
	 * Set only by a load that delivers an MntNative result; showAd dereferences it, so it stays
	 * null until then.
	 */
	MntNative batmobiNativeAd = null;
	/**
	 * Icon ready for display: with the CIRCLE style it is the bitmap returned by d.a, otherwise
	 * the bitmap the image loader delivered.
	 */
	Bitmap batmobiIconBitmap = null;
	/**
	 * Last ImageView given to showAd, remembered so its image can be cleared before the bitmap it
	 * shows is recycled.
	 */
	ImageView iconView;
	/**
	 * Becomes true only once an icon bitmap exists and is never reset here, so a later failed load
	 * leaves it true.
	 */
	boolean BatmobiIconSuccess = false;
	IconStyle mIconStyle = IconStyle.CIRCLE;
	public BatmobiButtonAdManager(){
		
	}
	/**
	 * Default placement, used when the no-argument constructor is chosen and setPid is not called.
	 */
	String oid = "home_button_native";
	
	public BatmobiButtonAdManager(Context mContext,String OID){
		this.mContext = mContext;
		this.oid = OID;
	}
	@Override
	public void loadAd() {
		CreateBatmobiIconAD();
	}
	
	public void setContext(Context mContext){
		this.mContext = mContext;
	}
	public void setPid(String OID){
		this.oid = OID;
	}
	
	private ImageLoader imageLoader ;
	/**
	 * Starts an asynchronous request for a single native ad with a 320x200 creative; results
	 * arrive in the listener below, so nothing is ready when this returns. mContext must already
	 * be set because both the image loader and the request use it.
	 */
	public void CreateBatmobiIconAD(){
		imageLoader = ImageLoaderHelper.getInstance(mContext);
		MntLib.load(new MntBuild.Builder(mContext, oid,MntAdType.NATIVE.getType(), new IAdListener(){
			@Override
			public void onAdLoadFinish(Object ads) {
				Log.d("batmobiload", "button: success");
				// Any result that is null or not an MntNative is ignored, leaving the previous ad
				// and icon in place.
				if(ads !=null && ads instanceof MntNative){
					batmobiNativeAd = (MntNative)ads;
					// Only the first ad in the list is used, both for the icon here and for the
					// views registered in showAd.
					String imageUrl = ((Ad) batmobiNativeAd.getAds().get(0))
							.getIcon();
					imageLoader.loadImage(imageUrl, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Log.d( " loadImage", "onLoadingStarted: ");
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Log.d("loadImage", "onLoadingFailed: ");
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap tmpBitmap) {
							// A null bitmap is ignored, so the success flag stays as it was and
							// the listener is not called.
							if(tmpBitmap!=null){

								if(mIconStyle == IconStyle.CIRCLE){
									// The previous icon is taken off the view that shows it
									// and recycled before it is replaced, so repeated loads do
									// not keep old bitmaps alive.
									if(batmobiIconBitmap != null
											&& !batmobiIconBitmap.isRecycled()){
										if(iconView != null){
											iconView.setImageBitmap(null);
										}
										batmobiIconBitmap.recycle();
										batmobiIconBitmap = null;
									}
									// d.a receives the loaded bitmap and its width, and its result
									// becomes the stored icon.
									batmobiIconBitmap =  d.a(tmpBitmap, tmpBitmap.getWidth());
									
									// The loaded bitmap is recycled only when d.a returned a
									// different object, so the stored icon is not recycled here.
									if(tmpBitmap != batmobiIconBitmap
											&& tmpBitmap != null&& !tmpBitmap.isRecycled()){
										tmpBitmap.recycle();
									}
								}else{
									// Other styles keep the loader's bitmap as it is, without
									// recycling anything.
									batmobiIconBitmap = tmpBitmap;
								}
								
								if(batmobiIconBitmap!=null){
									try{
										// The flag is set before the listener runs, and any
										// exception the listener throws is swallowed, so the flag
										// stays set.
										BatmobiIconSuccess = true;
										if(mListener!=null){
											mListener.onSuccess();
										}
									}catch(Exception e){
									}
								}
								
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							Log.d("loadImage", "onLoadingCancelled: ");
						}
					});
					
				}
			}
			@Override
			public void onAdShowed() {
				
			}
			@Override
			public void onAdError(AdError arg0) {
				Log.d("batmobiload", "button"+arg0);
			}
			@Override
			public void onAdClosed() {
				
			}
			@Override
			public void onAdClicked() {
				// Ad clicks are routed to onClick with this manager's own name.
				onClick(getClassName());
			}
		}).setAdsNum(1).setCreatives("320x200").build());
	}
	
	
	
	/**
	 * Requires a completed load because it reads batmobiNativeAd and its first ad. Existing click
	 * listeners on the views are removed first, then each view is registered with the native ad.
	 */
	private void showBatmobiIconAdView(Context mActivity, ImageView home_button_icon,
			View home_button_ll, TextView home_button_who_recommend_txt) {
		home_button_icon.setImageBitmap(batmobiIconBitmap);
		iconView = home_button_icon;
		home_button_ll.setOnClickListener(null);
		home_button_icon.setOnClickListener(null);
		if (home_button_who_recommend_txt != null) {
			home_button_who_recommend_txt.setOnClickListener(null);
			// The default recommend text is shown first and is replaced by the ad's name only when
			// that name is non-null.
			home_button_who_recommend_txt.setText(R.string.home_button_recommend);
			batmobiNativeAd.registerView(home_button_who_recommend_txt, (Ad) batmobiNativeAd.getAds().get(0));
			if(((Ad) batmobiNativeAd.getAds().get(0)).getName()!=null){
				home_button_who_recommend_txt.setText(((Ad) batmobiNativeAd.getAds().get(0)).getName());
			}
		}
		batmobiNativeAd.registerView(home_button_icon, (Ad) batmobiNativeAd.getAds().get(0));
		batmobiNativeAd.registerView(home_button_ll, (Ad) batmobiNativeAd.getAds().get(0));
		// Every show starts the rec_button_anim animation on the icon.
		final Animation myAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rec_button_anim);
		home_button_icon.startAnimation(myAnimation);

	}
	/**
	 * Variant without a label view; the text step is skipped.
	 */
	public void showAd(Activity mContext, ImageView home_button_icon,
			View home_button_ll) {
		showBatmobiIconAdView(mContext, home_button_icon, home_button_ll,
				null);
	}
	@Override
	public void showAd(Activity mContext, ImageView home_button_icon,
			View home_button_ll,TextView home_button_who_recommend_txt) {
		showBatmobiIconAdView(mContext, home_button_icon, home_button_ll,
				home_button_who_recommend_txt);
	}
	@Override
	public boolean getIsSuccess() {
		return BatmobiIconSuccess;
	}
	@Override
	public void setNextButtonAdManager(ButtonAdManagerInterface nextMnager) {
		this.mNextManger = nextMnager;
	}
	@Override
	public ButtonAdManagerInterface getNextButtonAdManager() {
		return mNextManger;
	}
	@Override
	public void setIconStyle(IconStyle iconStyle) {
		this.mIconStyle = iconStyle;
	}
	@Override
	public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
		this.mListener = listener;
	}
	@Override
	public void dispose() {
		if(batmobiIconBitmap != null
				&& !batmobiIconBitmap.isRecycled()){
			batmobiIconBitmap.recycle();
			batmobiIconBitmap = null;
		}
	}
	
	@Override
	public String getClassName() {
		// Fixed name passed to onClick when the ad is clicked.
		return "BatmobiButtonAdManager";
	}
	
	@Override
	public void onClick(String className) {
		if(mContext!=null){
			a_2.a(mContext);
		}
	}
}
