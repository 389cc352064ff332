/*
 * Offers a recommended-app button from offline data: it picks an entry from
 * RecButtonData_Dynamic's list, decodes that entry's icon from a .pdata file under mRecFolder, and
 * sets the icon, label and click handlers on the given views. loadAd only checks that the icon
 * file decodes, recycles that test bitmap, then sets the success flag and calls the listener.
 * showAd repeats the selection and decoding and keeps the shown bitmap in recBitmap until it is
 * replaced or disposed. A tap opens the recommended app when it is installed, otherwise its store
 * page, and then reports the click through onClick.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.cyvirix.lib.g.a_2;
import org.cyvirix.lib.io.d;
import org.cyvirix.lib.recapp.RecommendAppButtonItem_Dynamic;
import org.cyvirix.lib.reqdata.RecButtonData_Dynamic;

public class RecButtonAdManager implements ButtonAdManagerInterface {
	
	Context mContext;
	ButtonAdLoadSuccessListener mListener;
	ButtonAdManagerInterface mNextManger;
	boolean RecIconSuccess = false;
	/**
	 * Empty by default, which makes the icon path start at the root, as in "/name.pdata".
	 */
	String mRecFolder = "";
	IconStyle mIconStyle = IconStyle.CIRCLE;
	/**
	 * Bitmap shown by the last showAd; owned here and recycled when replaced or disposed.
	 */
	Bitmap recBitmap = null;
	public RecButtonAdManager(){
		
	}
	public RecButtonAdManager(Context context,String RecFolder){
		this.mContext = context;
		this.mRecFolder = RecFolder;
	}
	
	@Override
	public void loadAd() {
		loadRecIconAd();
	}
	
	public void setContext(Context mContext){
		this.mContext = mContext;
	}
	public void setRecFolder(String RecFolder){
		this.mRecFolder = RecFolder;
	}
	public void loadRecIconAd(){
		//加载离线的推荐广告
		List<RecommendAppButtonItem_Dynamic> btnItemList = RecButtonData_Dynamic.getButtonItemList(mContext);
		// Picks the first entry whose package isAvailable reports false, falling back to the first
		// entry when every one reports true; with entries A, B, C where only B reports false, B is
		// chosen.
		RecommendAppButtonItem_Dynamic btnItem = null;
		// A null or empty list leaves the flag unset and the listener uncalled.
		if(btnItemList!=null && btnItemList.size()>0){
			for(RecommendAppButtonItem_Dynamic _btnItem : btnItemList){
				if(!RecButtonData_Dynamic.isAvailable(_btnItem.getBeRecAppPackageName(), mContext)){
					btnItem = _btnItem;
					break;
				}
			}
			if(btnItem == null){
				btnItem = btnItemList.get(0);
			}
			String iconPath = btnItem.getIconPath();
			// The icon file name is the result of d.b on the icon path, with a .pdata extension
			// under mRecFolder.
			String iconFileName = d.b(iconPath);
			Bitmap bmp = BitmapFactory.decodeFile(mRecFolder+"/"+iconFileName+".pdata");
			// Decoding here only proves the file is readable; the bitmap is recycled at once and
			// showAd decodes it again.
			if(bmp!=null){
				if(!bmp.isRecycled()){
					bmp.recycle();
				}
				RecIconSuccess = true;
				if(mListener!=null){
					mListener.onSuccess();
				}
			}
		}
	}
	
	/**
	 * Repeats the selection of loadRecIconAd, so the shown entry matches the loaded one only while
	 * the list and install state are unchanged.
	 */
	private void setRecommendButton(Activity mActivity,ImageView home_button_icon,View home_button_ll,TextView home_button_who_recommend_txt){
		List<RecommendAppButtonItem_Dynamic> btnItemList = RecButtonData_Dynamic.getButtonItemList(mActivity);
		
		// Cleared first so no stale entry stays on the container when no icon can be shown.
		home_button_ll.setTag(null);
		
		if(btnItemList!=null && btnItemList.size()>0){
			RecommendAppButtonItem_Dynamic btnItem = null;
			for(RecommendAppButtonItem_Dynamic _btnItem : btnItemList){
				if(!RecButtonData_Dynamic.isAvailable(_btnItem.getBeRecAppPackageName(), mActivity)){
					btnItem = _btnItem;
					break;
				}
			}
			if(btnItem == null){
				btnItem = btnItemList.get(0);
			}
			String iconPath = btnItem.getIconPath();
			String iconFileName = d.b(iconPath);
			Bitmap bmp = BitmapFactory.decodeFile(mRecFolder+"/"+iconFileName+".pdata");
			if(bmp!=null){
				// The old icon is taken off the view before it is recycled, so the view is not
				// left holding a recycled bitmap.
				if(recBitmap!=null && !recBitmap.isRecycled()){
				    home_button_icon.setImageBitmap(null);
					recBitmap.recycle();
					recBitmap = null;
				}
				// In the circle style the decoded bitmap is recycled once d.a's result is on the
				// view; in the other style it is itself the shown bitmap and stays alive.
				if (mIconStyle == IconStyle.CIRCLE) {
					// 圆角
					recBitmap =  org.cyvirix.lib.bitmap.d.a(bmp, bmp.getWidth());
					home_button_icon.setImageBitmap(recBitmap);
					bmp.recycle();
				} else {
					recBitmap = bmp;
					home_button_icon.setImageBitmap(recBitmap);
				}
				// Each clickable view carries the chosen entry as its tag, which
				// OnRecButtonClickListener reads back to find the package.
				home_button_ll.setTag(btnItem);
				home_button_icon.setTag(btnItem);
				home_button_ll.setOnClickListener(null);
				home_button_ll.setOnClickListener(new OnRecButtonClickListener());
				home_button_icon.setOnClickListener(new OnRecButtonClickListener());
				
				if(home_button_who_recommend_txt!=null){
					home_button_who_recommend_txt.setTag(btnItem);
					home_button_who_recommend_txt.setText(btnItem.getBeRecAppName());
					home_button_who_recommend_txt.setOnClickListener(new OnRecButtonClickListener());
				}
				
				final Animation myAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rec_button_anim);
				home_button_icon.startAnimation(myAnimation);
			}
		}
	}
	@Override
	public void showAd(Activity mContext, ImageView home_button_icon,
			View home_button_ll, TextView home_button_who_recommend_txt) {
		setRecommendButton(mContext, home_button_icon, home_button_ll,home_button_who_recommend_txt);
	}
	
	@Override
	public boolean getIsSuccess() {
		return RecIconSuccess;
	}
	
	/**
	 * A null package counts as not installed without calling a_2.a.
	 */
	private boolean HasInstallTheApp(String packageName) {
		if (packageName == null) {
			return false;
		}
		return a_2.a(
				mContext, packageName);
	}
	/**
	 * Tries the store app through a market URI first and, when no activity handles it, opens the
	 * store's web page instead; any other exception is swallowed. NEW_TASK is added because the
	 * context may not be an activity.
	 */
	private void downloadOtherApp(Context parent, String packageName) {
		try {
			String url = "market://details?id=" + packageName;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			parent.startActivity(i);
		} catch (ActivityNotFoundException anfe) {
			parent.startActivity(new Intent(
					"android.intent.action.VIEW",
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
		}
	}
	@Override
	public void setNextButtonAdManager(ButtonAdManagerInterface nextManger) {
		this.mNextManger = nextManger;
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
		if(recBitmap != null && !recBitmap.isRecycled()){
			recBitmap.recycle();
			recBitmap = null;
		}
	}
	
	@Override
	public String getClassName() {
		return "RecButtonAdManager";
	}
	@Override
	public void onClick(String className) {
		if(mContext!=null){
			org.cyvirix.lib.i.a_2.a(mContext);
		}
	}
	
	/**
	 * Shared by the icon, container and label views; each tap reads the entry from the tapped
	 * view's tag.
	 */
	class OnRecButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			RecommendAppButtonItem_Dynamic btnItem = (RecommendAppButtonItem_Dynamic)v.getTag();
			String packageName = btnItem.getBeRecAppPackageName();
			// An installed app is started at the entry's start activity; if that launch throws,
			// the store page is opened instead.
			if (HasInstallTheApp(packageName)) {
				try {

					Intent i = new Intent();
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setComponent(new ComponentName(packageName, btnItem
							.getBeRecAppStartActivity()));
					i.setAction("android.intent.action.VIEW");
					mContext.startActivity(i);
				} catch (Exception e) {
					downloadOtherApp(mContext, packageName);
				}

			} else {
				downloadOtherApp(mContext, packageName);
			}
			
			// The click is reported after either the launch or the store path, using the outer
			// manager's name.
			RecButtonAdManager.this.onClick(getClassName());
		}

	}
}
