/*
 * Shows a modal pro-hairstyle offer for one makeup item and sends the user's choice back to the
 * caller. showPurchaseDialog builds the dialog, previews the item's icon as a wig sticker on a
 * model picture, fills in the price and wires four buttons. Purchase and close go to the
 * PurchaseListener set through setPurchaseListener, back only dismisses, and watch-ad hands off to
 * WatchAdClickListener, which shares this object's context, dialog and listener fields.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.bumptech.glide.Glide;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.BeautyStickerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.makeup.resource.MakeupItem;

import java.util.HashMap;

import app.makeup.util.AssetBitmapLoader;

import wig.WigStickerSource;

import photo.photoeditor.snappycamera.prettymakeup.R;

import app.makeup.stats.StatsTracker;

import sticker.StickerSource;

public class PurchaseDialogAgent {
    private String TAG = "PurchaseAgent60";
    private boolean loading = false;
    /**
     * WatchAdClickListener casts this to Activity, so it must be one when the watch-ad button is
     * used.
     */
    Context context;
    /**
     * Set to null only by dismissDialog, so after the back button it can hold a dismissed dialog,
     * which showPurchaseDialog sees as not showing and replaces.
     */
    Dialog dialog;
    boolean dismissed = false;
    /**
     * May be null; every call site checks it, so taps before setPurchaseListener are ignored.
     */
    PurchaseListener listener;

    public interface PurchaseListener {
        void onClose();

        void onPurchase();

        void onUnlockResult(boolean unlocked);
    }

    public PurchaseDialogAgent(Context context2) {
        this.context = context2;
    }

    /**
     * Returns without effect when the activity is null or finishing, or while a previous dialog is
     * still showing, so repeated calls do not stack dialogs.
     */
    public void showPurchaseDialog(final Activity activity, FacePoints facePoints, MakeupItem makeupItem, final ViewGroup viewGroup, ProductDetails skuDetails) {
        Activity activity2 = activity;
        MakeupItem makeupItem2 = makeupItem;
        ViewGroup viewGroup2 = viewGroup;
        ProductDetails details = skuDetails;
        if (activity2 != null && !activity.isFinishing()) {
            Dialog dialog2 = this.dialog;
            if (dialog2 == null || !dialog2.isShowing()) {
                this.dialog = new Dialog(activity2, R.style.DialogTranslucent);
                this.dialog.setContentView(R.layout.layout_hairstyle_purchase);
                this.dialog.setCancelable(false);
                this.dialog.setOwnerActivity(activity2);
                final BeautyStickerView beautyStickerView = (BeautyStickerView) this.dialog.findViewById(R.id.sticker_view);
                beautyStickerView.setBitmap(AssetBitmapLoader.fromAsset(this.context.getResources(), "makeup/img_wig_store_vip_wig_model.png"));
                final FacePoints facePoints2 = facePoints;
                // The icon loads asynchronously; the wig sticker is added to the model picture,
                // placed with the given face points, only once the bitmap arrives.
                Glide.with(this.context).asBitmap().load(makeupItem2.getIconUriPath()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        StickerSource stickerDrawable = new WigStickerSource(PurchaseDialogAgent.this.context, null, facePoints2);
                        stickerDrawable.setBitmap(bitmap);
                        beautyStickerView.addSticker(stickerDrawable);
                    }
                });
                TextView textView = (TextView) this.dialog.findViewById(R.id.purchase_text);
                String string = activity2.getResources().getString(R.string.purchase_string_include_tax);
                // With null details the text shows a fixed failure message instead of the
                // formatted price.
                if (details != null) {
                    textView.setText(String.format(string, new Object[]{getPriceText(details)}));
                } else {
                    textView.setText("Connect failed");
                }
                this.dialog.show();
                // Back only records the event and dismisses; it does not notify the listener.
                this.dialog.findViewById(R.id.hair_dialog_back_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PurchaseDialogAgent.this.trackEvent("A_HairStyle_Pro_Dialog_Count", "back");
                        if (PurchaseDialogAgent.this.dialog != null && !activity.isFinishing()) {
                            PurchaseDialogAgent.this.dialog.dismiss();
                        }
                    }
                });
                // Hidden progress overlay, shown while the rewarded video loads
                View view = null;
                // If no inflater is returned, view stays null and both watch-ad classes skip every
                // overlay step.
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
                if (layoutInflater != null) {
                    // Inflated without attaching, then added by hand, hidden and raised above its
                    // siblings so it draws on top when later shown.
                    view = layoutInflater.inflate(R.layout.progressbar_layout, viewGroup2, false);
                    viewGroup2.addView(view);
                    view.setVisibility(8);
                    viewGroup2.bringChildToFront(view);
                }
                this.dialog.findViewById(R.id.stat_to_watch_video_btn).setOnClickListener(new WatchAdClickListener(this, view, viewGroup2, makeupItem2, activity));
                this.dialog.findViewById(R.id.stat_to_purchase_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PurchaseDialogAgent.this.trackEvent("A_HairStyle_Pro_Dialog_Count", "purchase");
                        if (PurchaseDialogAgent.this.listener != null) {
                            PurchaseDialogAgent.this.listener.onPurchase();
                        }
                    }
                });
                // Close notifies the listener but does not dismiss the dialog itself.
                this.dialog.findViewById(R.id.hair_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PurchaseDialogAgent.this.listener != null) {
                            PurchaseDialogAgent.this.listener.onClose();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null when details is null or details.a() yields null; otherwise returns a() of that
     * result.
     */
    public static String getPriceText(ProductDetails details) {
        ProductDetails.OneTimePurchaseOfferDetails priceInfo = details != null ? details.a() : null;
        if (priceInfo != null) {
            return priceInfo.a();
        }
        return null;
    }

    /**
     * Clearing the field lets the next showPurchaseDialog build a fresh dialog; exceptions from
     * dismissing are swallowed.
     */
    public void dismissDialog() {
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Logs one entry keyed by the event id itself, e.g. ("A_HairStyle_Pro_Dialog_Count", "back")
     * sends {A_HairStyle_Pro_Dialog_Count=back} under that id.
     */
    void trackEvent(String eventId, String value) {
        HashMap hashMap = new HashMap();
        hashMap.put(eventId, value);
        StatsTracker.logEvent(eventId, hashMap);
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.listener = purchaseListener;
    }
}
