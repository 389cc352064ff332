/*
 * Shows a grid of stickers drawn from several sticker groups, flattened into one list in group
 * order. Each cell gets its icon, a download overlay, a loading spinner and a selection mark. The
 * adapter is also the click listener for every cell: `onClick` reads the position tag that
 * `onBindViewHolder` stored on the item view. `onClick` then updates the shared fields
 * `selectedPos`, `clickedPos` and `suppressSelectIcon` and asks for a rebind, so the next bind
 * shows the new state. Stickers are "local" when their `params.txt` content exists or their icon
 * is an asset; other stickers get the download look.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import app.makeup.util.AssetBitmapLoader;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.view.loadview.AVLoadingIndicatorView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import material.StickerGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

public class StickerGalleryAdapter extends RecyclerView.Adapter<StickerGalleryAdapter.ViewHolder> implements View.OnClickListener {
  private LayoutInflater inflater;
  private Context context;
  private List<StickerGroup> categories;
  /**
   * Flat list of every group's stickers, in group order; an adapter position is an index into this
   * list.
   */
  private List<WBStickerMaterialRes> materials;

  /**
   * While this is null, `onClick` does nothing, so nothing can be selected by tapping.
   */
  private StickerSelectListener selectListener = null;

  /**
   * Position that shows the select icon, or -1 for none; set by `setSelectedPosition` or by
   * tapping a local sticker.
   */
  private int selectedPos = -1;

  /**
   * Position of a non-local sticker that was just tapped, or -1; the next bind of that position
   * shows the downloading look and resets it to -1.
   */
  private int clickedPos = -1;

  // set when the selected item is deselected; hides the select icon on the next bind
  private boolean suppressSelectIcon=false;

  public interface StickerSelectListener {
    void onItemClick(View v, int pos);

    void onItemCleared(int pos);
  }

  public StickerGalleryAdapter(Context context, List<StickerGroup> categories) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.categories = categories;
    // `materials` has no initializer, so it is null here and a new list is made.
    if (materials != null) {
      materials.clear();
    } else {
      materials = new ArrayList<>();
    }

    // A null `categories` leaves the list empty; otherwise group 0's stickers come first, then
    // group 1's, and so on.
    for (int i = 0; categories != null && i < categories.size(); i++) {
      materials.addAll(categories.get(i).getStickers());
    }
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int i) {
    // With no materials, nothing is bound, including the placeholder rows.
    if (materials != null && materials.size() > 0) {
      // Example: with 10 materials `getItemCount` is 13, so positions 10 to 12 are hidden
      // placeholders.
      if (i >= materials.size()) {
        holder.itemView.setVisibility(View.INVISIBLE);
        return;
      } else {
        holder.itemView.setVisibility(View.VISIBLE);
      }
      if (materials == null || materials.size() <= i) {
        return;
      }
      final WBStickerMaterialRes material = materials.get(i);
      if (material == null) {
        return;
      }
      // A local sticker: no download overlay, no spinner and full opacity.
      if (material.isContentExist("params.txt") || material.getIconType() == WBRes.LocationType.ASSERT) {
        holder.downloadLayout.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.INVISIBLE);
        holder.loadingView.stopLoading();
        holder.image.clearColorFilter();
        if(suppressSelectIcon){
          holder.selectIcon.setVisibility(View.INVISIBLE);
          suppressSelectIcon=false;
        }else{
          holder.selectIcon.setVisibility(selectedPos == i ? View.VISIBLE : View.INVISIBLE);
        }
      }
      else {
        // Download-in-progress look: spinner plus a dimmed icon. This branch sets the click tag
        // itself because it returns early.
        if (clickedPos == i) {
          holder.itemView.setTag(i);
          holder.downloadLayout.setVisibility(View.VISIBLE);
          holder.loadingView.setVisibility(View.VISIBLE);
          holder.loadingView.startLoading();
          // Identity for red, green and blue, with alpha scaled by 0.3, so the icon is drawn at
          // 30% opacity while downloading.
          ColorMatrix cm = new ColorMatrix();
          cm.set(new float[]
                  {
                          1, 0, 0, 0, 0,
                          0, 1, 0, 0, 0,
                          0, 0, 1, 0, 0,
                          0, 0, 0, 0.3f, 0
                  });
          holder.image.setColorFilter(new ColorMatrixColorFilter(cm));
          // Resetting here means only this one bind shows the downloading look; a later rebind
          // falls back to the plain download overlay.
          clickedPos = -1;
          String imageUrl = material.getIconUriPath();
          String[] path = imageUrl.split("/");
          String imageFileName = null;
          if (path != null && (path.length) > 0) {
            imageFileName = path[path.length - 1];
          }
          WeakReference<ImageView> imageCallBack = new WeakReference<>(holder.image);
          // A still-valid cached bitmap on the material is used; otherwise Glide loads the icon
          // URI, scaled to 200 by 200.
          Bitmap icon = material.getIconBitmap();
          if (icon != null && !icon.isRecycled()) {
            holder.image.setImageBitmap(icon);
          } else {
            new StringBuilder().append("下载状态 position:").append(i)
                    .append("     icon == null || (icon != null && icon.isRecycled()   ");
            Glide.with(context).load(material.getIconUriPath()).override(200, 200).into(imageCallBack.get());
          }
          return;
        } else {
          // Not local and not just tapped: the download overlay shows, without a spinner.
          holder.downloadLayout.setVisibility(View.VISIBLE);
          holder.loadingView.setVisibility(View.INVISIBLE);
          holder.loadingView.stopLoading();
          holder.image.clearColorFilter();
        }
      }

      if(suppressSelectIcon){
        holder.selectIcon.setVisibility(View.INVISIBLE);
        suppressSelectIcon=false;
      }else{
        holder.selectIcon.setVisibility(selectedPos == i ? View.VISIBLE : View.INVISIBLE);
      }

      // `onClick` reads this position to find the material, so the tag must match the current
      // bind.
      holder.itemView.setTag(i);

      // Asset icons are decoded at once from the app's assets by file name; no spinner is shown
      // for them.
      if (material.getIconType() == WBRes.LocationType.ASSERT) {
        Bitmap image = AssetBitmapLoader.fromAsset(context.getResources(), material.getIconFileName());
        holder.image.setImageBitmap(image);
      } else {
        String imageUrl = material.getIconUriPath();
        String[] path = imageUrl.split("/");
        String imageFileName = null;
        if (path != null && (path.length) > 0) {
          imageFileName = path[path.length - 1];
        }
        // The spinner stays until a cached bitmap is used or Glide reports success or failure.
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.loadingView.startLoading();

        WeakReference<ImageView> imageCallBack = new WeakReference<>(holder.image);
        Bitmap icon = material.getIconBitmap();
        if (icon != null && !icon.isRecycled()) {
          holder.image.setImageBitmap(icon);
          holder.loadingView.setVisibility(View.INVISIBLE);
          holder.loadingView.stopLoading();
        } else {
          // The spinner is hidden on success and on failure. Returning
          // false lets Glide still put the drawable into the view.
          Glide.with(context).load(material.getIconUriPath()).override(200, 200)
                  .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                      holder.loadingView.setVisibility(View.INVISIBLE);
                      holder.loadingView.stopLoading();
                      return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                      holder.loadingView.setVisibility(View.INVISIBLE);
                      holder.loadingView.stopLoading();
                      return false;
                    }
                  })
                  .into(imageCallBack.get());
        }
      }
    }
  }

  @Override
  public StickerGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // Inflating against the parent without attaching gives the view layout params, which the next
    // lines resize.
    View view = inflater.inflate(R.layout.sticker_item_recycleview,
            viewGroup, false);
    // Square cells one fifth of the screen width; for example, a 1080 px wide screen gives 216 px
    // cells.
    view.getLayoutParams().width = DensityUtil.getScreenWidth(context) / 5;
    view.getLayoutParams().height = DensityUtil.getScreenWidth(context) / 5;
    ViewHolder viewHolder = new ViewHolder(view);
    viewHolder.image = (ImageView) view
            .findViewById(R.id.id_index_gallery_item_image);
    viewHolder.downloadLayout = (FrameLayout) view.findViewById(R.id.ly_download);
    viewHolder.lockLayout = (FrameLayout) view.findViewById(R.id.ly_lock);
    viewHolder.selectIcon = (ImageView) view.findViewById(R.id.img_select_icon);
    viewHolder.loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.loadingview);
    viewHolder.loadingView.setIndicatorColor(Color.parseColor("#ffffff"));
    // Every cell shares this adapter as its click listener; the cell's tag tells which item was
    // hit.
    view.setOnClickListener(this);
    return viewHolder;
  }

  /**
   * Selects a position from outside the adapter; `v` is not used. The suppress flag is cleared so
   * the new selection's icon shows, and every cell is rebound.
   */
  public void setSelectedPosition(View v, int pos) {
    try {
      selectedPos = pos;
      suppressSelectIcon=false;
      notifyDataSetChanged();
    } catch (Exception e) {
    }
  }

  @Override
  public void onClick(View v) {
    if (selectListener != null) {
      // A view that has not yet been bound with a material has no tag and is ignored.
      if (v.getTag() == null) {
        return;
      }
      WBStickerMaterialRes material = materials.get((Integer) v.getTag());
      if (material == null) {
        return;
      }
      // Same local test as in `onBindViewHolder`.
      if (material.isContentExist("params.txt") || material.getIconType() == WBRes.LocationType.ASSERT) {
        new StringBuilder().append("onclick 本地已有或者是assert素材  selectedPos：").append(selectedPos)
                .append("   (int) v.getTag()：").append((int) v.getTag());
        // Tapping the selected local sticker deselects it: the listener gets -1 and the suppress
        // flag hides the select icon on the next bind.
        if (selectedPos == (int) v.getTag()) {
          if (selectListener != null) {
            suppressSelectIcon=true;
            selectedPos = -1;
            selectListener.onItemCleared(-1);
            notifyDataSetChanged();
          }
        } else {
          // Tapping a different local sticker moves the selection there and rebinds everything, so
          // the old mark disappears.
          if (selectListener != null) {
            selectedPos = (int) v.getTag();
            selectListener.onItemClick(v, (int) v.getTag());
            notifyDataSetChanged();
          }
        }
      } else {
        new StringBuilder().append("onclick 本地不存在的素材  selectedPos：").append(selectedPos)
                .append("   (int) v.getTag()：").append((int) v.getTag());
        // For a sticker that is not local, `selectedPos` is left unchanged. Only this item is
        // rebound, to show the spinner and dimmed icon, before the listener is told.
        if (selectListener != null) {
          clickedPos = (int) v.getTag();
          notifyItemChanged((int)v.getTag());
          selectListener.onItemClick(v, (int) v.getTag());
        }
      }
    }
  }

  public void setSelectListener(StickerSelectListener selectListener) {
    this.selectListener = selectListener;
  }

  // positions past the last material are bound as invisible placeholders
  @Override
  public int getItemCount() {
    // Three extra positions beyond the materials; for example, 10 materials report 13 items.
    return materials.size() + 3;
  }

  /**
   * Holds the cell's child views, looked up once in `onCreateViewHolder`.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    ImageView selectIcon;
    FrameLayout downloadLayout;
    FrameLayout lockLayout;
    AVLoadingIndicatorView loadingView;

    ViewHolder(View arg0) {
      super(arg0);
    }
  }

}
