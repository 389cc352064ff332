/*
 * Loads a single native ad for a "button" slot through MntLib and turns it into an icon, a title
 * and a clickable view. loadAd requests one ad. When it arrives, the first ad's name is kept and
 * its icon URL is fetched with Universal Image Loader. The finished bitmap is stored, the success
 * flag is set and the ButtonAdLoadSuccessListener is notified. showAd then binds the stored bitmap
 * and title to the caller's views and registers the click view with the ad. A context must be set
 * before loadAd, and showAd relies on batmobiNativeAd having arrived, since it reads its first ad.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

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

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.admanager.ButtonAdManagerInterface;
import org.cyvirix.lib_batmobi.ImageLoaderHelper;

import photo.photoeditor.snappycamera.prettymakeup.R;

public class BatmobiButtonAdManager implements ButtonAdManagerInterface {
	
	
	
	 /**
	  * The ad object and icon bitmap are filled in asynchronously by the load callbacks. iconView
	  * is remembered by showBatmobiIconAdView so that a later circle-style load can detach the old
	  * bitmap from it before recycling it.
	  */
	 Context mContext;
	 MntNative batmobiNativeAd = null;
	 Bitmap batmobiIconBitmap = null;
	 ImageView iconView;
	 /**
	  * Nothing in this class resets this flag to false once it has been set.
	  */
	 boolean BatmobiIconSuccess = false;
	 private ImageLoader imageLoader ;
	private String ad_title;

	 IconStyle mIconStyle = IconStyle.CIRCLE;

	ButtonAdManagerInterface mNextManger;

	ButtonAdLoadSuccessListener mListener;
	 /**
	  * The default placement id is replaced by the two-argument constructor or by setPid.
	  */
	 String  oid = "home_button_native";
	    
	    public BatmobiButtonAdManager(Context context,String pid){
	    	mContext = context;
			oid = pid;
	    }

	  /**
	   * This constructor leaves mContext null. setContext must be called before loadAd, because
	   * CreateBatmobiIconAD dereferences mContext.
	   */
	  public BatmobiButtonAdManager() {
	    }
	    
	    @Override
		public void loadAd() {
			CreateBatmobiIconAD();

		}

	    public void setContext(Context context){
	    	mContext = context;
	    }

	  public void setPid(String pid){
	    	oid = pid;
	  }

      
	    /** 
	     * 功能描述:batmobi广告加载
	     * 
	     * 
	     */
	    public void CreateBatmobiIconAD(){
	    	imageLoader = ImageLoaderHelper.getImageLoader(mContext.getApplicationContext());
	    	 // The request asks for exactly one ad with 1200x627 creatives for placement oid,
	    	 // using the application context.
	    	 MntLib.load(new MntBuild.Builder(mContext.getApplicationContext(), oid,
	                    MntAdType.NATIVE.getType(), new IAdListener() {
	                @Override
	                public void onAdLoadFinish( Object adObject) {
	                    Log.d("batmobiload","button: "+"success");
	                    // Only results of type MntNative are used. Anything else is dropped
	                    // without notifying the listener.
	                    if (adObject != null && adObject instanceof MntNative) {

							batmobiNativeAd = (MntNative)adObject;
							// Only the first ad is read, which matches the request for a single
							// ad.
							Ad ad_1=batmobiNativeAd.getAds().get(0);
							String iconUrl=ad_1.getIcon();
                           					ad_title =ad_1.getName();
							imageLoader.loadImage(iconUrl,new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {
									Log.d(" loadImage","onLoadingStarted: ");
								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {
									Log.d("loadImage","onLoadingFailed: ");
								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									// A null bitmap leaves the success flag false and the listener
									// is not called.
									if (bitmap != null) {
										if (mIconStyle == IconStyle.CIRCLE) {
											// In circle style the earlier icon is taken off the
											// view that shows it and recycled before it is
											// replaced, unless the loader handed back the same
											// bitmap.
											if(batmobiIconBitmap != null && batmobiIconBitmap != bitmap && !batmobiIconBitmap.isRecycled()){
												if (iconView != null) {
													iconView.setImageBitmap(null);
												}
												batmobiIconBitmap.recycle();
												batmobiIconBitmap = null;
											}
											batmobiIconBitmap = bitmap;

											if (bitmap != batmobiIconBitmap && bitmap != null && !bitmap.isRecycled()) {
												bitmap.recycle();
											}
										} else {
											// In other icon styles the reference is replaced
											// without recycling the earlier bitmap.
											batmobiIconBitmap = bitmap;
										}
										// The listener is called again on every completed icon
										// load, not only on the first.
										if (batmobiIconBitmap != null) {
											try{
												BatmobiIconSuccess = true;
												if (mListener != null) {
													mListener.onSuccess();
												}
											}catch(Exception e){
											}

										}
									}
								}

								@Override
								public void onLoadingCancelled(String s, View view) {
									Log.d("loadImage","onLoadingCancelled: ");
								}
							});

                        }
                    }
	 
	                // Load errors are only logged. The success flag is left as it was and the
	                // listener is not called.
	                @Override
	                public void onAdError( AdError error) {
	                    Log.d("xlb","batmobiload button"+error);
	                }
	 
	                @Override
	                public void onAdClosed() {
	 
	                }
	 
	                @Override
	                public void onAdShowed() {
	 
	                }
	 
	                @Override
	                public void onAdClicked() {
	 
	                }
	            }).setAdsNum(1).setCreatives(Ad.AD_CREATIVE_SIZE_1200x627).build());
	    }

	    /** 
	     * 功能描述:设置batmobi广告图标和资源
	     * 
	     * 
	     */
	    public void showBatmobiIconAdView(Context mainActivity,ImageView IconAnimImageView, View View, TextView  mTextView,boolean isLoadSucces) {
	    	
	    	  // The stored bitmap is bound even if no icon has arrived yet. The click listeners on
	    	  // all three views are cleared so that only the view registered with the ad below
	    	  // handles clicks.
	    	  IconAnimImageView.setImageBitmap(batmobiIconBitmap);
	    	  iconView = IconAnimImageView;
		        View.setOnClickListener(null);
		        IconAnimImageView.setOnClickListener(null);

	            if(mTextView != null){
					 mTextView.setOnClickListener(null);
					 mTextView.setText(ad_title==null?mContext.getResources().getString(R.string.home_button_recommend):ad_title);
				}
	       
	        batmobiNativeAd.registerView(View,batmobiNativeAd.getAds().get(0));
	        // The recommend animation plays only when isLoadSucces is set, and showAd always
	        // passes true.
	        if(isLoadSucces){
	      	  Animation iconAnim_click = AnimationUtils.loadAnimation(mainActivity, R.anim.rec_button_anim);
	      	IconAnimImageView.startAnimation(iconAnim_click);
	        }

	    }
	    

	    

	    @Override
	    public void onClick(String pageName) {

		
	    }


		@Override
		public void showAd(Activity activity,ImageView IconAnimImageView, View View, TextView  mTextView) {

			showBatmobiIconAdView(activity, IconAnimImageView, View, mTextView,true);
			
		}


		@Override
		public boolean getIsSuccess() {
			return BatmobiIconSuccess;
		}


		/**
		 * The next manager is only stored and returned here; this class never calls it.
		 */
		@Override
		public void setNextButtonAdManager(ButtonAdManagerInterface next) {
			mNextManger = next;
		}


		@Override
		public ButtonAdManagerInterface getNextButtonAdManager() {
			return mNextManger;
		}


		@Override
		public void setIconStyle(IconStyle style) {
			mIconStyle = style;
			
		}

		@Override
		public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
			mListener = listener;
		}

		/**
		 * Only the native ad is cleaned. The icon bitmap and the success flag are kept.
		 */
		@Override
		public void dispose() {
			if (batmobiNativeAd != null) {
	            batmobiNativeAd.clean();
	        }
		}

		@Override
		public String getClassName() {
			return "BatmobiButtonAdManager";
		}
	    
	    
}
