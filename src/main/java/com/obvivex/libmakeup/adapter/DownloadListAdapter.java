/*
 * Lists makeup materials as a run of local thumbnails followed by remote items, tracks a download
 * state for each row, and starts downloads or storage fills when a row is tapped. Positions below
 * localCount come from the BitmapSource, the rest index into remoteItems, and downloadStates holds
 * one entry per row. Taps on local or downloaded rows go to the DownloadItemClickListener, and
 * taps on remote rows not yet downloaded start a download through DownloadTaskListener. The fill
 * entry starts a storage fill through DownloadFillListener. Those callbacks reset the row's state
 * and refresh the list through the package-visible fields and updateCounts.
 */
package com.obvivex.libmakeup.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.lang.ref.WeakReference;
import java.util.List;

import util.VersionUtils;

import app.makeup.material.BitmapSource;
import app.makeup.material.MaterialListProvider;
import app.makeup.material.WigThumbProvider;

/**
 * 下载列表的adapter.
 *
 */
public class DownloadListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * -1 means no row is selected, so no row shows the marker until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * Backgrounds for the selection marker, where 0 means unset; onBindViewHolder decides which
     * one applies.
     */
    private int selectedBackgroundRes;
    private int unselectedBackgroundRes;
    private int itemLayoutRes;
    private BitmapSource localSource;
    private List<MakeupItem> remoteItems;
    /**
     * Number of leading rows taken from localSource; it is one less than the source's count when
     * remote items exist (see updateCounts).
     */
    private int localCount;
    private int remoteCount;
    /**
     * String resource ids for the local rows, indexed by position, where 0 means no label. They
     * must be set before binding any layout that has a name text view.
     */
    private int[] nameResIds;
    
    //最后一个本地项是否为补齐素材的入口
    private boolean lastItemIsAd = true;
    
    /**
     * View type values returned by getItemViewType; the normal type inflates itemLayoutRes and the
     * ad type inflates a fixed layout.
     */
    private int viewTypeNormal = 0;
    private int viewTypeAd = 1;
    
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter; the fill callbacks use it to update the list.
     */
    Handler handler = new Handler();

    /**
     * 下载完成列表指示显示状态。
     * DOWNLOAD_STATE_NORMAL正常状态。
     * DOWNLOAD_STATE_DOWNLOADING正在下载。
     */
    public static final int DOWNLOAD_STATE_NORMAL = 0;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;

    /**
     * 下载状态列表，用于标识每一个item的下载状态.
     */
    int[] downloadStates;

    public DownloadListAdapter(Context context, int itemLayoutRes, BitmapSource localSource, MaterialListProvider remoteProvider) {
        this(context, itemLayoutRes, localSource, remoteProvider.getMaterials());
    }
    
    public DownloadListAdapter(Context context, int itemLayoutRes, BitmapSource localSource, List<MakeupItem> remoteItems) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.localSource = localSource;
        this.remoteItems = remoteItems;
        updateCounts();
    }

    /**
     * Recomputes both counts and replaces downloadStates with a fresh array of zeros, which
     * returns every row to DOWNLOAD_STATE_NORMAL. When remote items exist, the last local item is
     * dropped from the count and lastItemIsAd becomes false. Example: 10 local bitmaps and 3
     * remote items give localCount 9, remoteCount 3 and 12 rows.
     */
    final void updateCounts() {
        if (localSource != null) {
            localCount = localSource.getCount();
        }
        if (remoteItems != null) {
            remoteCount = remoteItems.size();
            if(remoteCount > 0) {
            	localCount = localCount - 1;
            	lastItemIsAd = false;
            }
        } else {
        	remoteCount = 0;
        }
        downloadStates = new int[localCount + remoteCount];
    }

    /**
     * Unlike the other list adapters here, this rebinds nothing when the position is unchanged;
     * otherwise it rebinds the new row and then the old one.
     */
    public void setSelectedPosition(int position) {
        int temp = selectedPosition;
        selectedPosition = position;
        if (temp != position) {
            notifyItemChanged(position);
            notifyItemChanged(temp);
        }
    }

    final void showNoNetDialog() {
        // Dialogs are skipped when the context is not an Activity or that Activity is finishing,
        // because a Dialog needs a live Activity window.
        if(isActivityUnavailable()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_no_net);
        // The dialog is not cancelable, so the confirm button is the only way to close it.
        dialog.setCancelable(false);
        dialog.show();
        View confirmBtn = dialog.findViewById(R.id.btn_no_net_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	  if(isActivityUnavailable()) {
                      return;
                  }
                dialog.dismiss();
            }
        });
    }

    private void showVersionUnsupportedDialog() {
        if(isActivityUnavailable()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();

        View laterBtn = dialog.findViewById(R.id.btn_later);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	  if(isActivityUnavailable()) {
                      return;
                  }
                dialog.dismiss();
            }
        });

        View updateBtn = dialog.findViewById(R.id.btn_update_now);
        // Launches an ACTION_VIEW intent for a fixed web address and leaves the dialog open.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.sampleapp"));
            	context.startActivity(i);
            }
        });
    }

    /**
     * Only a WigThumbProvider source can produce ad rows. A position within its thumbnail path
     * list gets viewTypeAd when its path ends with the ad thumbnail file name. Every other
     * position, including remote rows past that list, gets viewTypeNormal.
     */
    @Override
    public int getItemViewType(int position) {
    	if(localSource instanceof WigThumbProvider) {
            if(position >= 0 && position < ((WigThumbProvider)localSource).getThumbPaths().size()) {
            	String temp = ((WigThumbProvider)localSource).getThumbPaths().get(position);
            	if(temp.endsWith("thuma_hairstyle_ad.png")) {
            		return viewTypeAd;
            	}
            }
    	}
		return viewTypeNormal;
    }

    /**
     * Holder for the ad row layout. Its click handler reads the holder's current adapter position
     * at click time, so it stays correct after items move, and it reports a position inside the
     * local source with a null name.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
    	ImageView adImage;
		public AdViewHolder(View itemView) {
			super(itemView);
    		adImage = (ImageView) itemView.findViewById(R.id.img_rechairstyle_main);
    		itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					if(position >= 0 && position < localSource.getCount()) {
						if (clickListener != null) {
                            clickListener.onDownloadItemClick(position, null);
                        }
					}
				}
			});
		}
		
		/**
		 * Leaves the previous image in place when the source is not a WigThumbProvider or returns
		 * a null bitmap.
		 */
		public void bind(BitmapSource bitmapSource, final int position) {
        	if(bitmapSource instanceof WigThumbProvider) {
        		Bitmap bitmap = bitmapSource.getBitmap(position);
        		if(bitmap != null) {
    		    	adImage.setImageBitmap(bitmap);
        		}
        	}
		}
    }	

    public void setNameResIds(int[] nameResIds) {
        this.nameResIds = nameResIds;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
    	// Ad rows are bound here on their own and skip the selection, download-state and click
    	// handling below.
    	if(holder instanceof AdViewHolder) {
    		AdViewHolder viewholder = (AdViewHolder) holder;
    		viewholder.bind(localSource, position);
    		return;
    	}
    	
        DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
        MakeupItem remoteItem = null;
        if (selectedPosition == position) {
            // The selected-background resource is used only when row 0 is the selected one, and
            // the unselected-background resource when any other row is selected. A resource of 0
            // leaves the marker's background as it was.
            if (selectedBackgroundRes != 0 && selectedPosition == 0) {
                viewHolder.selectedFlag.setBackgroundResource(selectedBackgroundRes);
            }else if (unselectedBackgroundRes != 0 && selectedPosition != 0) {
                viewHolder.selectedFlag.setBackgroundResource(unselectedBackgroundRes);
            }
            viewHolder.selectedFlag.setVisibility(View.VISIBLE);
            // nameText is optional: a layout without txt_thumb_name gives null here, and every
            // label step is skipped.
            if (viewHolder.nameText != null) {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                viewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_selected_color));
            }
        } else {
            viewHolder.selectedFlag.setVisibility(View.GONE);
            if (viewHolder.nameText != null) {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                viewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_unselected_color));
            }
        }
        // Indexing by position relies on downloadStates having one entry per row, which
        // updateCounts keeps true by sizing it as localCount plus remoteCount.
        int[] states = downloadStates;
        if (states[position] == DOWNLOAD_STATE_DOWNLOADING) {
            viewHolder.loadingView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.loadingView.setVisibility(View.GONE);
        }
        if (localCount > 0) {
            if (position >= 0 && position < localCount) {
                Bitmap bitmap = localSource.getBitmap(position);
                // Clearing Glide's request on this view first stops a pending remote load from
                // replacing the local bitmap later. Such a load remains when the recycled holder
                // last showed a remote row.
                com.bumptech.glide.Glide.with(context).clear(viewHolder.thumbImage);
                viewHolder.thumbImage.setImageBitmap(bitmap);
                viewHolder.downloadFlag.setVisibility(View.GONE);
                if (viewHolder.nameText != null) {
                    // An id of 0 means the row has no label, so the text is emptied and its
                    // background made transparent, overriding the selection colors set above.
                    if (nameResIds[position] != 0) {
                        viewHolder.nameText.setText(nameResIds[position]);
                    } else {
                        viewHolder.nameText.setText("");
                        viewHolder.nameText.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
        }

        // Remote index for this row: with localCount 9, row 11 maps to remoteItems index 2. Local
        // rows give a negative value and are skipped.
        final int position0 = position - localCount;
        if (remoteCount > 0) {
            if (position0 >= 0 && position0 < remoteCount) {
                remoteItem = remoteItems.get(position0);
                if (remoteItem != null) {
                    WeakReference<ImageView> target = new WeakReference<>(viewHolder.thumbImage);
					// Glide loads the remote icon asynchronously into the holder's image view.
					com.bumptech.glide.Glide.with(context).load(remoteItem.getIconUriPath()).into(target.get());
                    if (remoteItem.isDownloaded()) {
                        viewHolder.downloadFlag.setVisibility(View.GONE);
                    } else {
                        viewHolder.downloadFlag.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.nameText != null) {
                        viewHolder.nameText.setText(remoteItem.getName());
                    }
                }
            }
        }

        // Copied into a final local so the click handler knows which remote item this row bound;
        // it stays null for local rows.
        final MakeupItem curRemoteItem = remoteItem;
        viewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a row that is already downloading or filling are ignored.
                if (downloadStates[position] == DOWNLOAD_STATE_DOWNLOADING) {
                    return;
                }
                //补齐素材点击
                if(lastItemIsAd && position == localCount - 1) {
                    // The fill entry is the last local row and exists only while no remote items
                    // are loaded. Its state is set before the fill starts, so a second tap is
                    // ignored.
                    downloadStates[position] = DOWNLOAD_STATE_DOWNLOADING;
                    notifyItemChanged(position);
                    fillLocalStorage(position);
                }else if (curRemoteItem == null || curRemoteItem.isDownloaded()) {
                    // Local rows and downloaded remote rows count as a plain selection. The name
                    // comes from nameResIds for local rows, or from the remote item otherwise, and
                    // a failure in that lookup leaves the name null instead of blocking the click.
                    if (clickListener != null) {
                        String itemName = null;
                        try {
                            if (localCount > 0) {
                                if (position >= 0 && position < localCount
                                        && nameResIds[position] != 0) {
                                    itemName = context.getResources().getString(nameResIds[position]);
                                }
                            }
                            int remotePosition = position - localCount;
                            if (remoteCount > 0) {
                                if (remotePosition >= 0 && remotePosition < remoteCount) {
                                    itemName = remoteItems.get(remotePosition).getName();
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        clickListener.onDownloadItemClick(position, itemName);
                    }
                } else {
                    // A remote item that is not downloaded starts a download only if the app
                    // version meets the item's minimum. Progress 0 is reported at once so the
                    // listener can show the start before the first real update.
                    if (isVersionSupported(curRemoteItem)) {
                        downloadStates[position] = DOWNLOAD_STATE_DOWNLOADING;
                        notifyItemChanged(position);
                        if (clickListener != null) {
                            clickListener.onProgressChanged2(position, 0);
                        }
                        startDownload(curRemoteItem, position);
                    } else {
                        showVersionUnsupportedDialog();
                    }
                }
            }
        });
    }

    
    /**
     * True when the context cannot host a dialog, that is, when it is not an Activity or that
     * Activity is finishing.
     */
    private boolean isActivityUnavailable() {
    	if(!(context instanceof Activity) || ((Activity)context).isFinishing()) {
    		return true;
    	}
    	return false;
    }
    
    //下载素材
    private void startDownload(final MakeupItem item, final int position) {
        // The listener keeps this adapter and the row position so it can reset that row when the
        // download ends.
        item.download(context, new DownloadTaskListener(this, position, item));
    }

    //补齐素材
    private void fillLocalStorage(final int position) {
        // Asks the shared storage to fill its materials; the outcome comes back through
        // DownloadFillListener on this adapter's handler.
        WBMaterialResStorage.getSingletonInstance().fillStorage(context, new DownloadFillListener(this, position), true);
    }

    /**
     * Compares both version strings part by part as integers: a minimum of "1.5" against an app version of "1.6"
     * passes. If either string is null or fails to parse, the item is treated as supported.
     */
    private boolean isVersionSupported(MakeupItem item) {
        String minVersion = item.getContentMinVersion();
        String version = VersionUtils.getVersionName(context);
        try {
            if (compareVersions(minVersion, version) <= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns -1, 0 or 1 by comparing dot-separated numeric parts from left to right, padding the
     * shorter string with zeros. For example, "1.2" equals "1.2.0", and "1.10" is greater than
     * "1.9" because 10 > 9. A non-numeric part throws NumberFormatException.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Equals the length of downloadStates after updateCounts.
        return localCount + remoteCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	// Any view type other than viewTypeNormal inflates the ad layout.
    	if(viewType == viewTypeNormal) {
            View itemView = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
            return new DownloadViewHolder(itemView);
    	}else {
            View itemView2 = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_style2, parent, false);
            return new AdViewHolder(itemView2);
    	}    	
    }

    public void setSelectedBackgroundRes(int selectedBackgroundRes) {
        this.selectedBackgroundRes = selectedBackgroundRes;
    }

    public void setUnselectedBackgroundRes(int unselectedBackgroundRes) {
        this.unselectedBackgroundRes = unselectedBackgroundRes;
    }

    /**
     * Package-visible so DownloadTaskListener can report progress and finished downloads to the
     * same listener.
     */
    DownloadItemClickListener clickListener;

    public void setOnItemClickListener(DownloadItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Progress is reported per row position. onDownloadItemClick, which carries a name, signals
     * either a selection or a finished download.
     */
    public interface DownloadProgressListener {
        void onProgressChanged2(int position, int progress);
    }

    public interface DownloadItemClickListener extends DownloadProgressListener {
        void onDownloadItemClick(int position, String name);
    }

    /**
     * Holder for normal rows; downloadFlag marks remote items not yet downloaded, and loadingView
     * shows while a row is downloading or filling.
     */
    private static class DownloadViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private View selectedFlag;
        private View downloadFlag;
        private View loadingView;
        private TextView nameText;

        private DownloadViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);
            loadingView = itemView.findViewById(R.id.loadingview);
            nameText = (TextView) itemView.findViewById(R.id.txt_thumb_name);
        }
    }
}
