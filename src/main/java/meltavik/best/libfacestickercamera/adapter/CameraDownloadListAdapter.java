/*
 * Shows a RecyclerView strip of thumbnails: first the built-in bitmaps from a BitmapSource, then
 * remote MakeupItems, with ad rows where a WigThumbProvider path asks for one. A tap forwards the
 * position to the listener, downloads a remote item that is not yet downloaded after a version
 * check, or, on the last built-in row while no remote items exist, asks the shared material
 * storage to fill. The loadingStates array marks busy rows, and DownloadCallback and the fill
 * tasks clear those marks and redraw. updateCounts must run whenever the underlying data changes
 * and before the redraw, because it splits positions between the two ranges and re-sizes
 * loadingStates.
 */
package meltavik.best.libfacestickercamera.adapter;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.makeup.material.BitmapSource;
import app.makeup.material.MaterialListProvider;
import app.makeup.material.WigThumbProvider;

import meltavik.best.libfacestickercamera.R;

import com.bumptech.glide.Glide;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.lang.ref.WeakReference;
import java.util.List;

import util.VersionUtils;

public class CameraDownloadListAdapter extends RecyclerView.Adapter {

    public interface OnItemProgressListener {
        void onItemProgress(int position, int progress);
    }

    public interface OnItemClickListener extends OnItemProgressListener {
        void onItemClick(int position);
    }

    private Context context;
    /**
     * Layout inflated for ordinary rows; ad rows always use their own fixed layout instead.
     */
    private int itemLayoutId;
    /**
     * Package-visible so the download callback can report progress through it; may be null, and
     * every use checks for that.
     */
    OnItemClickListener itemClickListener;

    // 1 while the item at that position is loading
    int[] loadingStates;
    /**
     * Built-in thumbnails; positions 0 to dataCount - 1 read their bitmap from here.
     */
    private BitmapSource dataSource;
    private int dataCount;
    private List<MakeupItem> remoteItems;
    private int remoteCount;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * A value of 0 leaves the selection flag with the background it already has, which may come
     * from a recycled row.
     */
    private int selectedBackgroundRes;
    private int selectedFirstBackgroundRes;

    /**
     * Indexed by built-in position; a 0 entry makes the row show the placeholder image with no
     * name.
     */
    private int[] nameResIds;

    /**
     * True while the last built-in row acts as the trigger that fills the material storage;
     * updateCounts sets it false once remote items exist.
     */
    private boolean lastItemFillable = true;

    public void setNameResIds(int[] nameResIds) {
        this.nameResIds = nameResIds;
    }

    /**
     * Reads the list once from the provider, so items added to the provider later need a list the
     * adapter already holds.
     */
    public CameraDownloadListAdapter(Context context, int itemLayoutId, BitmapSource bitmapSource, MaterialListProvider materialListProvider) {
        this(context, itemLayoutId, bitmapSource, materialListProvider.getMaterials());
    }

    private static class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView noneView;
        private View selectedFlag;
        private View downloadFlag;
        private TextView nameView;
        private View loadingView;

        private ThumbViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb_item);
            noneView = (ImageView) itemView.findViewById(R.id.iv_thumb_none);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);
            loadingView = itemView.findViewById(R.id.loadingview);
            nameView = (TextView) itemView.findViewById(R.id.txt_thumb_name);
        }
    }

    /**
     * View types returned by getItemViewType and tested in onCreateViewHolder; any type other than
     * typeItem inflates an ad row.
     */
    private int typeItem = 0;
    private int typeAd = 1;

    public CameraDownloadListAdapter(Context context, int itemLayoutId, BitmapSource dataSource, List<MakeupItem> remoteItems) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.dataSource = dataSource;
        this.remoteItems = remoteItems;

        // Counts and loadingStates must exist before RecyclerView first asks for getItemCount.
        updateCounts();
    }

    /**
     * Both strings are compared part by part as dot-separated integers, so a minimum of "2.5"
     * against a current "2.10" counts as supported. A null or non-numeric string throws and is
     * also treated as supported.
     */
    private boolean isVersionSupported(MakeupItem remoteItem) {
        String minVerStr = remoteItem.getContentMinVersion();
        String versionName = VersionUtils.getVersionName(context);

        try {
            return compareVersions(minVerStr, versionName) <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns -1, 0 or 1. Missing parts count as 0, so "1.2" and "1.2.0" are equal, and parts
     * compare as numbers, so "1.10" against "1.9" returns 1 at the second part.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Recomputes the two position ranges from the current data. For example, 10 built-in bitmaps
     * and 5 remote items give dataCount 9 and remoteCount 5, so there are 14 rows and position 11
     * is remote index 2. The new loadingStates array starts all zero, which clears every busy
     * mark.
     */
    final void updateCounts() {
        if (dataSource != null) {
            dataCount = dataSource.getCount();
        }

        if (remoteItems != null) {
            remoteCount = remoteItems.size();
            // once remote items exist, the last built-in entry is no longer shown
            if (remoteCount > 0) {
                dataCount--;
                lastItemFillable = false;
            }
        } else {
            // Without a remote list, the last built-in row stays visible and still triggers the
            // fill.
            remoteCount = 0;
        }
        loadingStates = new int[dataCount + remoteCount];
    }

    @Override
    public int getItemCount() {
        return dataCount + remoteCount;
    }

    /**
     * Only a WigThumbProvider source can produce ad rows. The position is bounds-checked against
     * its path list because remote positions lie past that list.
     */
    @Override
    public int getItemViewType(int position) {
        if(dataSource instanceof WigThumbProvider){
            if(position>=0 && position<((WigThumbProvider)dataSource).getThumbPaths().size() ){
                String thumbPath = ((WigThumbProvider)dataSource).getThumbPaths().get(position);
                // A row is an ad row when its thumbnail path ends with this fixed file name.
                if(thumbPath.endsWith("thuma_hairstyle_ad.png")){
                    return typeAd;
                }
            }
        }
        return typeItem;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Ad rows take none of the selection, loading or click logic below.
        if(holder instanceof AdViewHolder){
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.bind(dataSource,position);
            return;
        }

        ThumbViewHolder adapterViewHolder = (ThumbViewHolder) holder;
        // Views are recycled, so both images are reset here before the branches below hide one of
        // them.
        adapterViewHolder.thumbView.setVisibility(View.VISIBLE);
        adapterViewHolder.noneView.setVisibility(View.GONE);

        if (selectedPosition == position) {
            // Row 0 can have its own selected background; other rows use the general one.
            if (selectedFirstBackgroundRes != 0 && selectedPosition == 0) {
                adapterViewHolder.selectedFlag.setBackgroundResource(selectedFirstBackgroundRes);
            } else if (selectedBackgroundRes != 0 && selectedPosition != 0) {
                adapterViewHolder.selectedFlag.setBackgroundResource(selectedBackgroundRes);
            }

            adapterViewHolder.selectedFlag.setVisibility(View.VISIBLE);

            // The layout may have no name view, since findViewById returns null when the id is
            // absent, so every use of nameView is guarded.
            if (adapterViewHolder.nameView != null) {
                adapterViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                adapterViewHolder.nameView.setVisibility(View.VISIBLE);
                adapterViewHolder.nameView.setSelected(true);
            }
        } else {
            adapterViewHolder.selectedFlag.setVisibility(View.GONE);

            if (adapterViewHolder.nameView != null) {
                adapterViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                adapterViewHolder.nameView.setVisibility(View.VISIBLE);
                adapterViewHolder.nameView.setSelected(false);
            }
        }

        if (loadingStates[position] == 1) {
            adapterViewHolder.loadingView.setVisibility(View.VISIBLE);
        } else {
            adapterViewHolder.loadingView.setVisibility(View.GONE);
        }

        // Built-in row: the bitmap comes from the source and the download badge is never shown.
        if (dataCount > 0 && position >= 0 && position < dataCount) {
            adapterViewHolder.thumbView.setImageBitmap(dataSource.getBitmap(position));

            adapterViewHolder.downloadFlag.setVisibility(View.GONE);

            if (adapterViewHolder.nameView != null) {
                if (nameResIds[position] != 0) {
                    adapterViewHolder.nameView.setText(nameResIds[position]);
                } else {
                    // A 0 name id swaps the thumbnail for the placeholder view, which shows the
                    // same bitmap without a caption.
                    adapterViewHolder.nameView.setText("");
                    adapterViewHolder.nameView.setVisibility(View.GONE);
                    adapterViewHolder.thumbView.setVisibility(View.GONE);
                    adapterViewHolder.noneView.setVisibility(View.VISIBLE);
                    adapterViewHolder.noneView.setImageBitmap(dataSource.getBitmap(position));
                }
            }
        }

        // Negative for built-in rows, so the remote branch is skipped and makeupItem stays null.
        int materialIndex = position - dataCount;
        final MakeupItem makeupItem;

        if (remoteCount > 0 && materialIndex >= 0 && materialIndex < remoteCount) {
            makeupItem = remoteItems.get(materialIndex);
            // Re-shows the thumbnail in case the recycled row had switched to the placeholder.
            adapterViewHolder.thumbView.setVisibility(View.VISIBLE);
            adapterViewHolder.noneView.setVisibility(View.GONE);
            WeakReference<ImageView> imageViewWeakReference = new WeakReference<>(adapterViewHolder.thumbView);
            ImageView thumbImageView = imageViewWeakReference.get();
            Glide.with(context).load(makeupItem.getIconUriPath()).into(thumbImageView);

            // The badge marks remote items that still need a download before they can be used.
            if (makeupItem.isDownloaded()) {
                adapterViewHolder.downloadFlag.setVisibility(View.GONE);
            } else {
                adapterViewHolder.downloadFlag.setVisibility(View.VISIBLE);
            }

            if (adapterViewHolder.nameView != null) {
                adapterViewHolder.nameView.setText(makeupItem.getName());
            }
        } else {
            makeupItem = null;
        }

        // The position is captured when the row is bound, so the handler acts on the row as it was
        // at bind time.
        adapterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A busy row ignores taps, so a second fill or download cannot start while one is
                // running.
                if (loadingStates[position] == 1) {
                    return;
                }

                // A fill trigger takes priority over the item itself. After the fill,
                // FillSuccessTask or FillFailTask clears the mark and recounts.
                if (lastItemFillable && position == dataCount - 1) {
                    loadingStates[position] = 1;
                    notifyItemChanged(position);

                    fillMaterials(position);
                } else if (makeupItem == null || makeupItem.isDownloaded()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                } else {
                    // Starting a download: mark the row busy, report progress 0 so the listener
                    // can show it at once, then hand off to DownloadCallback.
                    if (isVersionSupported(makeupItem)) {
                        loadingStates[position] = 1;
                        notifyItemChanged(position);
                        if (itemClickListener != null) {
                            itemClickListener.onItemProgress(position, 0);
                        }
                        downloadItem(makeupItem, position);
                    } else {
                        showVersionUnsupportedDialog();
                    }
                }
            }
        });

        // Same decision as the row click above, repeated for the placeholder image.
        adapterViewHolder.noneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadingStates[position] == 1) {
                    return;
                }

                if (lastItemFillable && position == dataCount - 1) {
                    loadingStates[position] = 1;
                    notifyItemChanged(position);

                    fillMaterials(position);
                } else if (makeupItem == null || makeupItem.isDownloaded()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                } else {
                    if (isVersionSupported(makeupItem)) {
                        loadingStates[position] = 1;
                        notifyItemChanged(position);
                        if (itemClickListener != null) {
                            itemClickListener.onItemProgress(position, 0);
                        }
                        downloadItem(makeupItem, position);
                    } else {
                        showVersionUnsupportedDialog();
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == typeItem){
            View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
            return new ThumbViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_style2, parent, false);
        return new AdViewHolder(view);
    }

    /**
     * Inner class so its click handler can reach dataSource and itemClickListener.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImage;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            mainImage = (ImageView) itemView.findViewById(R.id.img_rechairstyle_main);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, and the range check drops clicks on rows
                    // that are no longer in the adapter or fall past the built-in source.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < dataSource.getCount() && itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        /**
         * Leaves the previous image in place when the bitmap is null or the source is not a
         * WigThumbProvider.
         */
        public void bind(BitmapSource dataSource,int position) {
            if(dataSource instanceof WigThumbProvider){
                Bitmap bitmap = dataSource.getBitmap(position);
                if(bitmap != null){
                    mainImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Redraws both the old and the new row so the selection flag moves; setting the same position
     * again does nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        final int oldPos = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (oldPos != selectedPosition) {
            notifyItemChanged(this.selectedPosition);
            notifyItemChanged(oldPos);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void downloadItem(final MakeupItem makeupItem, final int position) {
        // A new DownloadCallback per download remembers which row to clear when it finishes.
        makeupItem.download(context, new DownloadCallback(this, position));
    }

    private void fillMaterials(final int position) {
        // The storage object is shared; the listener carries this adapter and the tapped row back
        // once the fill ends.
        WBMaterialResStorage storage = WBMaterialResStorage.getSingletonInstance();
        storage.fillStorage(context, new MaterialFillListener(this, position), true);
    }

    /**
     * Package-visible for the failure tasks. It is not cancellable, so only its confirm button
     * closes it.
     */
    final void showNoNetDialog() {
        if (isActivityGone()) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_no_net);
        dialog.setCancelable(false);
        dialog.show();

        dialog.findViewById(R.id.btn_no_net_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActivityGone()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showVersionUnsupportedDialog() {
        if (isActivityGone()) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();

        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActivityGone()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an ACTION_VIEW intent for this app's store page, built from the package
                // name.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(intent);
            }
        });
    }

    /**
     * A context that is not an Activity counts as gone, so dialogs only appear over a running
     * Activity.
     */
    private boolean isActivityGone() {
        return !(context instanceof Activity)
                || ((Activity) context).isFinishing();
    }

}
