/*
 * Lists the wig store grid: built-in wigs at positions 0 to builtInCount-1, then remote items
 * after them. Each thumbnail renders its wig as a sticker over the shared source photo with the
 * face points, using the optional filter. A click sends VIP items to the unlock listener and
 * starts a download for remote items that are not yet downloaded, provided the version check
 * passes. Any other click is reported as a selection. downloadingFlags is shared with
 * DownloadCallback and ResetDownloadRunnable, which clear an entry when its download ends.
 */
package com.obvivex.libmakeup.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import util.DensityUtil;

import app.makeup.resource.MakeupItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.makeup.stats.StatsTracker;

import sticker.StickerFilter;
import sticker.StickerSource;

import util.VersionUtils;

import app.makeup.material.BitmapSource;
import app.makeup.material.MaterialListProvider;

import wig.WigStickerSource;

public class WigStoreDownloadListAdapter extends RecyclerView.Adapter
{

    /**
     * -1 matches no position, so no thumbnail shows the selected flag while it holds that value.
     */
    private int selectedPosition = -1;

    private Context context;

    private BitmapSource dataSource;

    private List<MakeupItem> remoteItems;

    /**
     * Positions below this value are built-in items. It keeps its earlier value when dataSource is
     * null.
     */
    private int builtInCount;

    private int remoteCount;

    /**
     * Package-private so that DownloadCallback can forward download progress to it.
     */
    DownloadListener downloadListener;

    // 1 while the item at that position is being downloaded
    int[] downloadingFlags;

    private Bitmap sourceBitmap;

    private FacePoints facePoints;

    /**
     * Indexed by built-in position. A null array or a 0 entry leaves the name blank and
     * transparent.
     */
    private int[] nameResIds;

    /**
     * A value of 0 keeps the layout's own background for the selected flag. The "first" variant
     * applies only to position 0.
     */
    private int selectedBackground;
    private int firstSelectedBackground;

    private UnlockListener unlockListener;

    private StickerFilter filter;

    /**
     * Divides the screen width in StoreViewHolder, so it must be set to a non-zero value before
     * any view holder is created; otherwise the division throws ArithmeticException.
     */
    private int columnCount;

    /**
     * If remoteProvider is null, there are no remote items and only the built-in ones are listed.
     * The source bitmap is read once here and shared by every thumbnail.
     */
    public WigStoreDownloadListAdapter(FacePoints facePoints, Context context, BitmapSource dataSource, MaterialListProvider remoteProvider, StickerFilter filter)
    {
        this.facePoints = facePoints;
        this.context = context;
        this.dataSource = dataSource;
        if (null != remoteProvider)
        {
            this.remoteItems = remoteProvider.getMaterials();
        }
        updateCounts();

        sourceBitmap = BmpData.getSrcBitmap();

        this.filter = filter;
    }

    public void logEvent(String eventId, String switchName)
    {
        // The map holds a single entry whose key is the event id itself.
        Map<String, String> params = new HashMap<>();
        params.put(eventId, switchName);
        StatsTracker.onEvent(eventId, params);
    }

    /**
     * Recomputes the counts and reallocates downloadingFlags, which resets every in-progress flag
     * to 0. It does not call any notify method itself.
     */
    public void updateRemoteItems(MaterialListProvider remoteProvider)
    {
        remoteItems = remoteProvider.getMaterials();
        updateCounts();
    }

    /**
     * Versions are compared part by part as integers, so "1.10" counts as higher than "1.9". A
     * version that fails to parse on either side counts as supported.
     */
    private boolean isVersionSupported(MakeupItem item)
    {
        String contentVersion = item.getContentMinVersion();
        String appVersion = VersionUtils.getVersionName(context);
        try
        {
            // A result of zero or below is treated as supported. An exception is caught, which
            // also makes the item count as supported.
            if (DownloadListAdapter.compareVersions(contentVersion, appVersion) <= 0)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * The flag array covers both ranges. For example, 12 built-in and 5 remote items give 17
     * entries, all 0.
     */
    private void updateCounts()
    {
        if (null != dataSource)
        {
            builtInCount = dataSource.getCount();
        }
        if (null != remoteItems)
        {
            remoteCount = remoteItems.size();
        }
        else
        {
            remoteCount = 0;
        }
        downloadingFlags = new int[builtInCount + remoteCount];
    }

    private boolean isActivityGone()
    {
        // Any context that is not an Activity counts as gone, so the dialog is only shown from a
        // live Activity.
        if (context instanceof Activity)
        {
            if (((Activity) context).isFinishing())
            {
                return true;
            }
        }
        else
        {
            return true;
        }
        return false;
    }

    private void showVersionDialog()
    {
        if (isActivityGone())
        {
            return;
        }
        // The dialog cannot be cancelled, so the "later" button is the only way to close it.
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isActivityGone())
                {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the store page through an ACTION_VIEW intent and leaves the dialog open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=photo.photoeditor.snappycamera.prettymakeup"));
                context.startActivity(intent);
            }
        });
    }

    /**
     * The bound position is captured by the click listener and the Glide callback, which is why
     * the lint warning is suppressed.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        StoreViewHolder thumbHolder = (StoreViewHolder) holder;
        if (selectedPosition == position)
        {
            // Position 0 can have its own selected background. Every other position uses
            // selectedBackground.
            if (firstSelectedBackground != 0 && selectedPosition == 0)
            {
                thumbHolder.selectedFlag.setBackgroundResource(firstSelectedBackground);
            }
            else if (selectedBackground != 0 && selectedPosition != 0)
            {
                thumbHolder.selectedFlag.setBackgroundResource(selectedBackground);
            }
            thumbHolder.selectedFlag.setVisibility(View.VISIBLE);

            if (null != thumbHolder.nameText)
            {
                thumbHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                thumbHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_selected_color));
            }
        }
        else
        {
            thumbHolder.selectedFlag.setVisibility(View.GONE);
            if (null != thumbHolder.nameText)
            {
                thumbHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                thumbHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_unselected_color));
            }
        }
        // Reflects the shared download flag, which is set on click and cleared by DownloadCallback
        // or ResetDownloadRunnable.
        if (downloadingFlags[position] == 1)
        {
            thumbHolder.loadingView.setVisibility(View.VISIBLE);
        }
        else
        {
            thumbHolder.loadingView.setVisibility(View.GONE);
        }
        if (builtInCount > 0 && position >= 0 && position < builtInCount)
        {
            // A new sticker source is built on every bind, combining the wig bitmap with the
            // source photo and face points.
            StickerSource source = new WigStickerSource(context, sourceBitmap, facePoints);
            source.setBitmap(dataSource.getBitmap(position));
            if (null != filter)
            {
                source.getRenderer().setFilter(filter.getFilterValue());
            }
            thumbHolder.thumbView.setSticker(source);
            thumbHolder.downloadFlag.setVisibility(View.GONE);
            thumbHolder.vipBadge.setVisibility(View.GONE);
            if (null != thumbHolder.nameText)
            {
                if (null != nameResIds && nameResIds[position] != 0)
                {
                    thumbHolder.nameText.setText(nameResIds[position]);
                }
                else
                {
                    thumbHolder.nameText.setText("");
                    thumbHolder.nameText.setBackgroundColor(0);
                }
            }
        }
        // For example, with 10 built-in items, position 12 maps to remote item 2. Built-in
        // positions give negative values and skip this branch.
        final int remotePosition = position - builtInCount;
        final MakeupItem item;
        if (remoteCount > 0 && remotePosition >= 0 && remotePosition < remoteCount)
        {
            // The loading view stays visible until the icon has loaded, even when nothing is
            // downloading.
            thumbHolder.loadingView.setVisibility(View.VISIBLE);
            item = remoteItems.get(remotePosition);
            final WeakReference<BeautyStickerView> imageViewRef = new WeakReference<>(thumbHolder.thumbView);
            final BeautyStickerView thumb = imageViewRef.get();
            thumb.setSticker(null);
            // The tag records which icon this view expects, so a late Glide result for a recycled
            // view can be recognised and ignored.
            thumb.setTag(item.getIconUriPath());
            Glide.with(context).asBitmap().load(item.getIconUriPath()).into(new SimpleTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition)
                {
                    // the view may have been rebound to another item meanwhile
                    if (item.getIconUriPath().equals(thumb.getTag()))
                    {
                        StickerSource source = new WigStickerSource(context, sourceBitmap, facePoints);
                        source.setBitmap(bitmap);
                        if (null != filter)
                        {
                            source.getRenderer().setFilter(filter.getFilterValue());
                        }
                        thumb.setSticker(source);
                        // The loading view stays visible while this item is still downloading. The
                        // length check guards against a flag array that has been reallocated.
                        if (position < downloadingFlags.length && downloadingFlags[position] != 1)
                        {
                            thumbHolder.loadingView.setVisibility(View.GONE);
                        }
                    }
                }
            });
            if (item.isDownloaded())
            {
                thumbHolder.downloadFlag.setVisibility(View.GONE);
            }
            else
            {
                thumbHolder.downloadFlag.setVisibility(View.VISIBLE);
            }
            if (null != thumbHolder.nameText)
            {
                thumbHolder.nameText.setText(item.getName());
            }
            if (null != thumbHolder.vipBadge)
            {
                if (item.isVip())
                {
                    thumbHolder.vipBadge.setVisibility(View.VISIBLE);
                }
                else
                {
                    thumbHolder.vipBadge.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            // Built-in items have no MakeupItem, so their clicks go straight to onItemSelected.
            item = null;
        }
        thumbHolder.thumbView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Repeated taps are ignored while a download is running for this position.
                if (downloadingFlags[position] == 1)
                {
                    return;
                }

                if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
                    logEvent("A_HairStyleStore_Download_Click", "hairstyle_store_girl(" + position + ")");
                } else {
                    logEvent("A_HairStyleStore_Download_Click", "hairstyle_store_boy(" + position + ")");
                }

                // VIP items go to the unlock listener whether or not they are downloaded, and
                // nothing else happens for them.
                if (null != item && item.isVip())
                {
                    if (null != unlockListener)
                    {
                        unlockListener.onUnlockRequested(position, item);
                    }
                    return;
                }
                if (null != item && !item.isDownloaded())
                {
                    if (isVersionSupported(item))
                    {
                        // The flag is set before the download starts so that the rebind shows the
                        // loading view and further taps are ignored.
                        downloadingFlags[position] = 1;
                        notifyItemChanged(position);
                        if (null != downloadListener)
                        {
                            downloadListener.onProgress(true, position, 0);
                        }
                        downloadItem(item, position);
                    }
                    else
                    {
                        showVersionDialog();
                    }
                }
                else
                {
                    if (null != downloadListener)
                    {
                        downloadListener.onItemSelected(position);
                    }
                }
            }
        });
    }

    /**
     * Has no body. ResetDownloadRunnable calls it before clearing a failed item's flag.
     */
    final void onDownloadChanged()
    {
    }

    private void downloadItem(MakeupItem item, int position)
    {
        // A new DownloadCallback is tied to this adapter and position for each download.
        item.download(context, new DownloadCallback(this, position));
    }

    @Override
    public int getItemCount()
    {
        return builtInCount + remoteCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layout = LayoutInflater.from(context).inflate(R.layout.item_wig_store_download_thumb_list, parent, false);
        // columnCount and the source bitmap are read when the holder is created, so later
        // setColumnCount calls only affect new holders.
        StoreViewHolder holder = new StoreViewHolder(context, layout, sourceBitmap, columnCount);
        return holder;
    }

    private static class StoreViewHolder extends RecyclerView.ViewHolder
    {
        private BeautyStickerView thumbView;
        private View selectedFlag;
        private View downloadFlag;
        private View loadingView;
        private TextView nameText;
        private View vipBadge;

        private StoreViewHolder(Context context, View itemView, Bitmap srcBitmap, int columnCount)
        {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb_list_item);
            thumbView.setBitmap(srcBitmap);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);
            loadingView = itemView.findViewById(R.id.loadingview);
            nameText = itemView.findViewById(R.id.txt_thumb_name);
            vipBadge = itemView.findViewById(R.id.iv_vip);
            View rootView = itemView.findViewById(R.id.wig_store_list_item_root_view);
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // Each cell takes an equal share of the screen width at a 3:4 aspect ratio. For
            // example, 1080 px across 3 columns gives cells 360 wide and 480 tall.
            lp.width = DensityUtil.getScreenWidth(context) / columnCount;
            lp.height = lp.width* 4 / 3;
        }
    }

    /**
     * onProgress is called with startLoading true and value 0 when a download starts, then with
     * false and the first value from DownloadCallback.
     */
    public interface DownloadListener extends ProgressListener
    {
        void onItemSelected(int position);
    }

    public void setDownloadListener(DownloadListener listener)
    {
        downloadListener = listener;
    }

    public interface ProgressListener
    {
        void onProgress(boolean startLoading, int position, int value);
    }

    /**
     * Called when a VIP item is tapped, with its position and item, in place of selecting or
     * downloading it.
     */
    public interface UnlockListener
    {
        public void onUnlockRequested(int position, MakeupItem item);
    }

    public void setUnlockListener(UnlockListener listener)
    {
        this.unlockListener = listener;
    }

    /**
     * The new filter is used only for thumbnails bound after this call.
     */
    public void setFilter(StickerFilter filter)
    {
        this.filter = filter;
    }

    public void setColumnCount(int count)
    {
        this.columnCount = count;
    }
}
