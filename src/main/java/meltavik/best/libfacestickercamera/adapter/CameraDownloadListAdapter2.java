/*
 * Backs a RecyclerView strip that shows built-in thumbnails from a BitmapSource followed by
 * downloadable makeup materials, and turns taps into selection, a material download or a fill of
 * the material store. Rows below baseCount index the bitmap source and the rest index the material
 * list; when materials are present the source's last bitmap is left out. downloadStates holds one
 * flag per row, set to 1 while a download or store fill runs, which shows the loading view and
 * blocks further taps on that row. Results come back through ItemDownloadListener and
 * MaterialFillListener, whose runnables clear the flag, redraw rows and may show the no-network
 * dialog.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import meltavik.best.libfacestickercamera.R;

import com.bumptech.glide.Glide;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.lang.ref.WeakReference;
import java.util.List;

import util.VersionUtils;

import app.makeup.material.BitmapSource;
import app.makeup.material.MaterialListProvider;

public class CameraDownloadListAdapter2 extends RecyclerView.Adapter {

	private Context context;
	/**
	 * Layout inflated for every row, whatever its view type.
	 */
	private int layoutRes;
	private BitmapSource thumbProvider;
	/**
	 * Number of rows taken from thumbProvider, one less than its count once materials are present.
	 */
	private int baseCount;
	/**
	 * Package-private so ItemDownloadListener can forward progress; when null, taps and progress
	 * reports are dropped.
	 */
	ItemListener itemListener;
	/**
	 * One flag per row, 1 while loading and 0 otherwise; updateCounts replaces it with a zeroed
	 * array sized to the current rows.
	 */
	int[] downloadStates;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private int materialCount;
	private List<MakeupItem> materials;
	// while no materials are loaded, the last built-in item loads the material list
	private boolean fillLastItem = true;
	private int itemViewType = 0;
	private int altItemViewType = 1;
	/**
	 * Optional name string resources for built-in rows; a null array or a zero entry gives a blank
	 * label.
	 */
	private int[] nameResIds;

	/**
	 * Built-in thumbnails only: materials stays null, so materialCount is zero.
	 */
	public CameraDownloadListAdapter2(Context context, int layoutRes,
									  BitmapSource thumbProvider) {
		this.context = context;
		this.layoutRes = layoutRes;
		this.thumbProvider = thumbProvider;
		// Without a material list there is no store to fill, so every item is selectable.
		fillLastItem = false;
		updateCounts();
	}

	public CameraDownloadListAdapter2(Context context, int layoutRes,
			BitmapSource thumbProvider, MaterialListProvider provider) {
		this(context, layoutRes, thumbProvider, provider.getMaterials());
	}

	public CameraDownloadListAdapter2(Context context, int layoutRes,
			BitmapSource thumbProvider, List<MakeupItem> materials) {
		this.context = context;
		this.layoutRes = layoutRes;
		this.thumbProvider = thumbProvider;
		// The list is kept by reference, not copied, and its size is read in updateCounts.
		this.materials = materials;
		updateCounts();
	}

	/**
	 * @return true if the app version supports this material or the versions
	 *         can't be compared, otherwise false.
	 */
	private boolean isSupportedVersion(MakeupItem material) {
		String minVersion = material.getContentMinVersion();
		String appVersion = VersionUtils.getVersionName(context);
		try {
			// Versions compare part by part as integers. For example, a minimum of "2.1" against an
			// app version of "2.0" is unsupported. Any parse failure, including a null version, falls
			// through to supported.
			if (CameraDownloadListAdapter.compareVersions(minVersion, appVersion) <= 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Recomputes row counts and allocates a fresh state array, dropping any loading flags.
	 * Example: 10 bitmaps and 4 materials give baseCount 9, materialCount 4 and 13 rows; with no
	 * materials all 10 bitmaps show.
	 */
	final void updateCounts() {
		// With a null thumbProvider the previous baseCount is kept.
		if (thumbProvider != null) {
			baseCount = thumbProvider.getCount();
		}
		if (materials != null) {
			materialCount = materials.size();
			if (materialCount > 0) {
				fillLastItem = false;
				// Drops the source's last bitmap, the store-fill row; baseCount is reread from
				// thumbProvider first, so repeated calls don't compound this.
				baseCount--;
			}
		} else {
			materialCount = 0;
		}
		downloadStates = new int[baseCount + materialCount];
	}

	/**
	 * Package-private so the fill and download runnables can call it; the dialog is not
	 * cancelable, so only the confirm button closes it.
	 */
	final void showNoNetDialog() {
		if (isActivityInvalid()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
		dialog.setContentView(R.layout.dialog_no_net);
		dialog.setCancelable(false);
		dialog.show();
		dialog.findViewById(R.id.btn_no_net_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isActivityInvalid()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Shown when a material needs a newer app version; 'later' closes it and 'update now' opens
	 * the app's Play Store page.
	 */
	private void showVersionDialog() {
		if (isActivityInvalid()) {
			return;
		}
		final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
		dialog.setContentView(R.layout.dialog_version_unsupported);
		dialog.setCancelable(false);
		dialog.show();
		dialog.findViewById(R.id.btn_later).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isActivityInvalid()) {
							dialog.dismiss();
						}
					}
				});
		dialog.findViewById(R.id.btn_update_now).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
						context.startActivity(intent);
					}
				});
	}

	/**
	 * Every visibility is set in both branches because holders are recycled and may carry another
	 * row's state.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder1,
			@SuppressLint("RecyclerView") final int position) {
		DownloadViewHolder holder = (DownloadViewHolder) holder1;
		if (selectedPosition == position) {
			// Row 0 uses its own selected marker, selectedFlagNone, in place of the regular one.
			if (selectedPosition == 0) {
				holder.selectedFlagNone.setVisibility(View.VISIBLE);
				holder.selectedFlag.setVisibility(View.GONE);
			} else if (selectedPosition != 0){
				holder.selectedFlag.setVisibility(View.VISIBLE);
				holder.selectedFlagNone.setVisibility(View.GONE);
			}
			if (holder.nameText != null) {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
				holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_selected_color));
			}
		} else {
			holder.selectedFlag.setVisibility(View.GONE);
			holder.selectedFlagNone.setVisibility(View.GONE);
			if (holder.nameText != null) {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
				holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_unselected_color));
			}
		}
		if (downloadStates[position] == 1) {
			holder.loadingView.setVisibility(View.VISIBLE);
		} else {
			holder.loadingView.setVisibility(View.GONE);
		}

		// Built-in range: thumbnail comes straight from the bitmap source and no download badge is
		// shown.
		if (baseCount > 0 && position >= 0 && position < baseCount) {
			holder.thumbView.setImageBitmap(thumbProvider.getBitmap(position));
			holder.downloadFlag.setVisibility(View.GONE);
			if (holder.nameText != null) {
				if (nameResIds != null && nameResIds[position] != 0) {
					holder.nameText.setText(nameResIds[position]);
				} else {
					holder.nameText.setText("");
                    // A missing name also clears the background, overriding the selection color
                    // set above.
                    holder.nameText.setBackgroundColor(0);
				}
			}
		}

		// Material rows follow the built-in ones; e.g. with baseCount 9, row 11 shows
		// materials.get(2).
		int materialPosition = position - baseCount;
		MakeupItem material = null;
		if (materialCount > 0 && materialPosition >= 0
				&& materialPosition < materialCount) {
			material = materials.get(materialPosition);
			WeakReference<ImageView> item = new WeakReference<ImageView>(holder.thumbView);
            // Glide loads the icon asynchronously into the recycled view.
            Glide.with(context)
                    .load(material.getIconUriPath()).into(item.get());
			if (material.isDownloaded()) {
				holder.downloadFlag.setVisibility(View.GONE);
			} else {
				holder.downloadFlag.setVisibility(View.VISIBLE);
			}
			if (holder.nameText != null) {
				holder.nameText.setText(material.getName());
			}
		}
		// Final copy for the click handler; null for built-in rows.
		final MakeupItem material2 = material;
		holder.thumbView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on a row that is already loading are ignored.
				if (downloadStates[position] == 1) {
					return;
				}
				// Store-fill row: marks it loading and starts the fill; MaterialFillListener later
				// clears the flag and recounts rows.
				if (fillLastItem && position == baseCount - 1) {
					downloadStates[position] = 1;
					notifyItemChanged(position);
					fillMaterialStorage(position);
				} else if (material2 == null || material2.isDownloaded()) {
					if (itemListener != null) {
						itemListener.onItemClick(position);
					}
				} else {
					// Undownloaded material: starts the download with an initial 0 progress
					// report, or shows the update dialog if the app version is too old.
					if (isSupportedVersion(material2)) {
						downloadStates[position] = 1;
						notifyItemChanged(position);
						if (itemListener != null) {
							itemListener.onProgress(position, 0);
						}
						downloadMaterial(material2, position);
					} else {
						showVersionDialog();
					}
				}
			}
		});
	}

	private void downloadMaterial(MakeupItem material, int position) {
		// The listener carries this row's position so progress and results reach the right row.
		material.download(context, new ItemDownloadListener(this, position));
	}

	private void fillMaterialStorage(int position) {
		WBMaterialResStorage.getSingletonInstance().fillStorage(context, new MaterialFillListener(this, position), true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(layoutRes, parent,
				false);
		DownloadViewHolder holder = new DownloadViewHolder(itemView);
		return holder;
	}

	@Override
	public int getItemCount() {
		// Same total that updateCounts uses to size downloadStates.
		return baseCount + materialCount;
	}

	/**
	 * Redraws only the old and new rows, and nothing when the position is unchanged.
	 */
	public void setSelectedPosition(int position) {
		int pre = selectedPosition;
		selectedPosition = position;
		if (pre != selectedPosition) {
			notifyItemChanged(selectedPosition);
			notifyItemChanged(pre);
		}
	}

	/**
	 * @return true if the context is not an activity or the activity is finishing
	 */
	private boolean isActivityInvalid() {
		return !(context instanceof Activity)
				|| ((Activity) context).isFinishing();
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports the same view type, so one layout and holder kind serve all rows.
		return itemViewType;
	}

	/**
	 * Caches a row's views; nameText may be null for layouts without a label, which the bind code
	 * checks.
	 */
	private static class DownloadViewHolder extends RecyclerView.ViewHolder {

		private ImageView thumbView;
		private View selectedFlag;
		private View downloadFlag;
		private View loadingView;
		private TextView nameText;
		private View selectedFlagNone;

		private DownloadViewHolder(View itemView) {
			super(itemView);
			thumbView = (ImageView) itemView
					.findViewById(R.id.iv_thumb_list_item);
			selectedFlag = itemView.findViewById(R.id.view_selected_flag);
			selectedFlagNone = itemView.findViewById(R.id.view_selected_flag_none);
			downloadFlag = itemView.findViewById(R.id.view_download_flag);
			loadingView = itemView.findViewById(R.id.loadingview);
			nameText = (TextView) itemView
					.findViewById(R.id.txt_thumb_name);
		}
	}

	// ------------ INNER INTERFACE ----------------

	public interface ProgressListener {

		void onProgress(int position, int percent);

	}

	public interface ItemListener extends ProgressListener {

		void onItemClick(int position);

	}

	public void setItemListener(ItemListener itemListener) {
		this.itemListener = itemListener;
	}

	/**
	 * Resets the loading state of the item at the given position once the
	 * material storage has been filled, on the main thread.
	 */
	static class MaterialFillListener implements WBMaterialResStorage.OnFillListener {
		final CameraDownloadListAdapter2 adapter;
	    final int position;

	    MaterialFillListener(CameraDownloadListAdapter2 adapter, int position) {
	        this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onFillFail() {
			// Posting to the main looper keeps the adapter updates and dialog on the UI thread.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new FillFailRunnable(this));
		}

		@Override
		public void onFillSuccess() {
			Handler handler = new Handler(Looper.getMainLooper());
			// Posted to the main looper for the same reason as the failure path.
			handler.post(new FillSuccessRunnable(this));
		}

	}
}
