/*
 * Shows a photo grid that can open with a section of model photos ahead of the user's camera
 * photos, with a label row heading each section. rebuildItems flattens both lists into items and
 * puts an empty ImageMediaItem wherever a label belongs. getItemViewType works out the same
 * positions from modelPhotos, returning 0 for labels and 16 for photos, and onCreateViewHolder
 * picks the layout from that code. The flat list is rebuilt only inside setCameraPhotos, so it
 * stays empty until that call. A photo tap logs a stats event chosen by its position, then hands
 * the photo's Uri to the listener.
 */
package com.sg.bribevo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sg.bribevo.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.obvivex.photoselector.service.ImageMediaItem;

import app.makeup.stats.StatsTracker;
import util.DensityUtil;

public class SinglePhotoGalleryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ImageMediaItem> items;
    private List<ImageMediaItem> cameraPhotos;
    private List<ImageMediaItem> modelPhotos;

    private PhotoClickListener clickListener;

    public SinglePhotoGalleryAdapter(Context context, List<ImageMediaItem> modelPhotos) {
        this.context = context;
        this.modelPhotos = modelPhotos;
    }

    /**
     * When both lists are non-empty the order is label, model photos, label, camera photos. For
     * example, 3 model and 5 camera photos give 10 items with labels at 0 and 4. Without model
     * photos no label is added, and items holds only the camera photos.
     */
    private void rebuildItems() {
        items = new LinkedList<ImageMediaItem>();
        if (modelPhotos != null && modelPhotos.size() > 0) {
            // The empty item fills the label row's slot so that positions in items line up with
            // getItemViewType.
            ImageMediaItem indicator = new ImageMediaItem();
            items.add(indicator);
            items.addAll(modelPhotos);
        }
        if (cameraPhotos != null && cameraPhotos.size() > 0) {
            ImageMediaItem indicator = new ImageMediaItem();
            // The second label is added only when a model section comes before the camera photos.
            if (modelPhotos != null && modelPhotos.size() > 0) {
                items.add(indicator);
            }
            items.addAll(cameraPhotos);
        }
    }

    /**
     * Replacing the camera photos rebuilds the flat list from whatever model photos are set at
     * that moment.
     */
    public void setCameraPhotos(List<ImageMediaItem> cameraPhotos) {
        this.cameraPhotos = cameraPhotos;
        rebuildItems();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoViewHolder) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            final ImageMediaItem item = items.get(position);
            Uri contentUri = item.getContentUri();
            Glide.with(context).load(contentUri).centerCrop().into(photoViewHolder.thumb);
            photoViewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    // Positions 1 through modelPhotos.size() are model photos. Positions 1 to 3
                    // each get their own event value, while a fourth or later model photo leaves
                    // the map empty. Any other photo position, which includes every camera photo,
                    // logs chooseUserPhoto.
                    if (position > 0 && modelPhotos != null && position <= modelPhotos.size()) {
                        if(position ==1){
                            map.put("A_GalleryEvent", "chooseModel1");
                        }else if(position ==2){
                            map.put("A_GalleryEvent", "chooseModel2");
                        }else if(position ==3){
                            map.put("A_GalleryEvent", "chooseModel3");
                        }
                    }else{
                        map.put("A_GalleryEvent", "chooseUserPhoto");
                    }
                    // The event is logged before the listener runs, whether or not a listener is
                    // set.
                    StatsTracker.logEvent("A_GalleryEvent", map);
                    if (clickListener != null) {
                        clickListener.onPhotoClick(item.getContentUri());
                    }
                }
            });
        } else if (holder instanceof IndicatorViewHolder) {
            IndicatorViewHolder indicatorViewHolder = (IndicatorViewHolder) holder;
            // The label at 0 heads the model section. The only other label, at modelPhotos.size()
            // + 1, heads the camera section.
            if (position == 0 && modelPhotos != null && modelPhotos.size() > 0) {
                indicatorViewHolder.label.setText(R.string.txt_select_model_face);
            } else {
                indicatorViewHolder.label.setText(R.string.txt_select_photo);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 16 marks a photo row and 0 a label row, and these must match the codes tested in
        // onCreateViewHolder. With 2 model photos, positions 0 and 3 return 0 and every other
        // position returns 16.
        int type = 16;
        if (modelPhotos != null && modelPhotos.size() != 0) {
            if (position == 0) {
                type = 0;
            } else if( (modelPhotos != null && modelPhotos.size() > 0 && position == modelPhotos.size() + 1) ){
                type = 0;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 16) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_photo_gallery_list, parent, false);
            float marginLeft = context.getResources().getDimension(R.dimen.photo_list_margin_left);
            //图片宽高一致
            int itemHeight = (int) ((DensityUtil.getScreenWidth(context) - marginLeft * 2) / 3);
            contentView.getLayoutParams().height = itemHeight;
            viewHolder = new PhotoViewHolder(contentView);
        } else if (viewType == 0) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_photo_list_indicator, parent, false);
            viewHolder = new IndicatorViewHolder(contentView);
        }
        // Any view type other than 0 or 16 yields null, so getItemViewType must produce only those
        // two codes.
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void setOnPhotoClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only stores the list and does not rebuild items here. getItemViewType, the indicator labels
     * and the click logic read the new list at once.
     */
    public void setModelPhotos(List<ImageMediaItem> modelPhotos) {
        this.modelPhotos = modelPhotos;
    }

    public interface PhotoClickListener {
        /**
         * 图片Item被点击
         * @param photoUri 图片Uri
         */
        void onPhotoClick(Uri photoUri);
    }


    private static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;

        private PhotoViewHolder(View itemView) {
            super(itemView);

            thumb = (ImageView) itemView.findViewById(R.id.iv_photo_list_item);
        }
    }

    private static class IndicatorViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        private IndicatorViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.txt_indicator);
        }
    }
}
