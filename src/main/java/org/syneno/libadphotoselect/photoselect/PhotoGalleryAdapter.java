/*
 * Feeds a RecyclerView photo picker whose rows are section headers, photo cells and an ad block,
 * all drawn from one flat list that setItems builds: a placeholder, then GalleryData.mediaItems, a
 * second placeholder, then the caller's items. displayMode decides how adapter positions map into
 * that list, and getItemCount, getItemViewType and bindPhotoItem must all follow the same mapping.
 * In grid mode, position 4 becomes a full-width ad that also shows list entries 4 to 7 as
 * thumbnails. A single ViewAdPhotoAd given to setAdView is attached into the ad frames. Each photo
 * cell created is kept in photoViews so that pauseViews and releaseViews can free its image.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;
import org.cyvirix.lib.screen.ScreenInfoUtil;
import org.cyvirix.lib.service.ImageMediaItem;
import org.syneno.libadphotoselect.R;
import org.syneno.libadphotoselect.view.PhotoItemView2;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Mode values compared against displayMode; a mode that is neither gridMode nor listMode is
     * handled like linearMode by the count, view-type and binding branches.
     */
    public int gridMode = 3;
    public int listMode = 2;
    public int linearMode = 1;
    private Context context;
    List<ImageMediaItem> items;
    ViewAdPhotoAd adView;
    /**
     * Receives raw cell clicks through onClick and item clicks from the big ad thumbnails; onClick
     * calls it without a null check, so it must be set before any photo cell can be clicked.
     */
    private ItemClickListener clickListener;

    @Override
    public void onClick(final View v) {
        if (v != null) {
            clickListener.onViewClick(v);
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Side length in pixels used for photo cells, small ad frames and thumbnail loading, and
     * doubled for the big ad height; the constructor's width argument replaces the default.
     */
    private int itemWidth = 160;
    private int displayMode = 1;

    public PhotoGalleryAdapter(Context context, int width, int height) {
        this.context = context;
        itemWidth = width;
    }

    /**
     * Changing the mode does not notify the RecyclerView, so set it before setItems or refresh
     * afterwards; the count and view-type mapping read displayMode on every layout pass.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    /**
     * The two blank ImageMediaItem entries sit where header rows appear: 3 media items and 5 items
     * give 10 entries, with blanks at indexes 0 and 4. GalleryData.mediaItems and items must both
     * be non-null, because addAll on null throws.
     */
    public void setItems(List<ImageMediaItem> items) {
        this.items = new LinkedList<>();
        ImageMediaItem item = new ImageMediaItem();
        this.items.add(item);
        this.items.addAll(GalleryData.mediaItems);

        ImageMediaItem tipItem = new ImageMediaItem();
        this.items.add(tipItem);
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public void setAdView(ViewAdPhotoAd bviewAd) {
        adView = bviewAd;
    }

    public ViewAdPhotoAd getAdView() {
        return adView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager, since inflating
        // against parent gives the layout params that its layout manager generates; setFullSpan
        // makes the ad cross every column.
        if (viewType == ViewType.BIG_AD_VIEW_TYPE.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.photo_select_ad, parent, false);

            final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
                if (itemView != null) {
                    itemView.setLayoutParams(layoutParams);
                }
            }
            viewHolder = new BigAdHolder(context, itemView, itemWidth);

        } else if (viewType == ViewType.SMALL_AD_VIEW_TYPE.ordinal()) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.photo_ad_parent, parent, false);
            viewHolder = new SmallAdHolder(itemView, itemWidth);
        } else if (viewType == 16) {
            viewHolder = new IndicatorHolder(LayoutInflater.from(context).inflate(R.layout.indicator_photo_type, parent, false));
        } else {
            // Every other type, including the BANNER ordinal that getItemViewType returns for
            // ordinary rows, becomes a photo cell built in code; this adapter receives its clicks,
            // and photoViews records it for pauseViews and releaseViews.
            PhotoItemView2 view = new PhotoItemView2(context);

            view.setOnClickListener(this);

            if (photoViews.get(view) == null) {
                photoViews.put(view, view);
            }
            viewHolder = new PhotoHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, so each bind matches the branch that created the
        // holder.
        if (holder instanceof BigAdHolder) {
            bindBigAd((BigAdHolder) holder, position);
        } else if (holder instanceof SmallAdHolder) {
            bindSmallAd((SmallAdHolder) holder);
        } else if (holder instanceof IndicatorHolder) {
            bindIndicator((IndicatorHolder) holder, position);
        } else {
            bindPhotoItem((PhotoHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items != null) {
            if (displayMode == gridMode) {
                if (items.size() >= 8) {
                    count = items.size() - 3;
                } else {
                    if (items.size() > 4) {
                        count = 5;
                    } else {
                        count = items.size();
                    }
                }
            } else if (displayMode == listMode) {
                count = items.size()+1;
            } else {
                count = items.size();
            }

        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Grid position 4 is checked first, so the big ad takes precedence even over a header
        // position. Without GalleryData.mediaItems, no headers are placed. With 3 media items in
        // linear mode the headers fall on positions 0 and 4, matching the blanks from setItems;
        // list mode moves them to 1 and 5.
        if (displayMode == gridMode && position == 4) {
            return ViewType.BIG_AD_VIEW_TYPE.ordinal();
        }
        if (GalleryData.mediaItems == null) {
            return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        } else {
            // 16 marks the section header rows; list mode shifts rows by one
            int offset = displayMode == listMode ? 1 : 0;
            if (position == offset || position == GalleryData.mediaItems.size() + 1 + offset) {
                return 16;
            }
            return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        }

    }

    /**
     * Serves as a set of every photo cell onCreateViewHolder has made; entries are not removed in
     * this class, so the pause and release passes also reach offscreen cells.
     */
    HashMap<PhotoItemView2, PhotoItemView2> photoViews = new HashMap<PhotoItemView2, PhotoItemView2>();

    public static enum ViewType {
        BANNER_AD_VIEW_TYPE, SMALL_AD_VIEW_TYPE, BIG_AD_VIEW_TYPE
    }

    /**
     * Header row that shows one of two string resources, picked by bindIndicator.
     */
    private static class IndicatorHolder extends RecyclerView.ViewHolder {
        private TextView indicatorText;

        public IndicatorHolder(View itemView) {
            super(itemView);
            indicatorText = (TextView) itemView.findViewById(R.id.txt_indicator);
        }
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder {

        PhotoItemView2 photoView;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoView = (PhotoItemView2) itemView;
        }
    }

    public static class SmallAdHolder extends RecyclerView.ViewHolder {

        FrameLayout frame;

        public SmallAdHolder(View itemView, int itemWidth) {
            super(itemView);

            frame = (FrameLayout) itemView.findViewById(R.id.fl_ad_parent);
            frame.getLayoutParams().width = itemWidth;
            frame.getLayoutParams().height = itemWidth;
        }
    }


    /**
     * Holder for the full-width grid ad: the ad frame plus four thumbnails in a row sized to
     * screen width by two item widths.
     */
    public static class BigAdHolder extends RecyclerView.ViewHolder {

        LinearLayout parent;
        FrameLayout adFrame;
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        ImageView photo4;

        public BigAdHolder(Context context, View itemView, int itemWidth) {
            super(itemView);

            parent = (LinearLayout) itemView.findViewById(R.id.big_ad_parent);
            parent.getLayoutParams().width = ScreenInfoUtil.screenWidth(context);
            parent.getLayoutParams().height = itemWidth * 2;

            adFrame = (FrameLayout) itemView.findViewById(R.id.fl_ad);
            photo1 = (ImageView) itemView.findViewById(R.id.ad_photo1);
            photo2 = (ImageView) itemView.findViewById(R.id.ad_photo2);
            photo3 = (ImageView) itemView.findViewById(R.id.ad_photo3);
            photo4 = (ImageView) itemView.findViewById(R.id.ad_photo4);
        }
    }



    /**
     * Thumbnails take entries from index 4 up to, but not including, 8, stopping at the end of the
     * list; with fewer than 5 entries all four stay empty. The shared adView is attached and bound
     * only while this holder's frame has no child, so a rebound holder keeps its ad and does not
     * bind it again.
     */
    void bindBigAd(final BigAdHolder holder, int position) {

        List<ImageMediaItem> items2 = new ArrayList<ImageMediaItem>();
        if (items.size() < 8) {
            if (items.size() > 4) {
                for (int i = 4; i < items.size(); i++) {
                    ImageMediaItem mitem = items.get(i);
                    items2.add(mitem);
                }
            }
        } else {
            for (int i = 4; i < 8; i++) {
                ImageMediaItem mitem = items.get(i);
                items2.add(mitem);
            }
        }


        if (holder.adFrame.getChildCount() == 0) {
            if (adView != null) {
                holder.adFrame.addView(adView);
                adView.bindAd();

                holder.adFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adView.onAdClick();
                    }
                });
            }
        }

        // Each listener captures its own entry for onItemClick; thumbnails past the end of items2
        // keep whatever image and listener an earlier bind gave them.
        for (int i = 0; i < 4; i++) {
            if (i < items2.size()) {
                if (i == 0) {
                    final ImageMediaItem item = items2.get(i);
                    loadImage(item, holder.photo1);
                    holder.photo1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(item);
                            }
                        }
                    });
                }
                if (i == 1) {
                    final ImageMediaItem item = items2.get(i);
                    loadImage(item, holder.photo2);
                    holder.photo2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(item);
                            }
                        }
                    });
                }
                if (i == 2) {
                    final ImageMediaItem item = items2.get(i);
                    loadImage(item, holder.photo3);
                    holder.photo3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(item);
                            }
                        }
                    });
                }
                if (i == 3) {
                    final ImageMediaItem item = items2.get(i);
                    loadImage(item, holder.photo4);
                    holder.photo4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(item);
                            }
                        }
                    });
                }
            }
        }

    }

    private void bindIndicator(IndicatorHolder holder, int position) {
        // The first header position gets the first text; any other header position gets the second text.
        if (position == (displayMode == listMode ? 1 : 0)) {
            holder.indicatorText.setText(R.string.txt_select_model_face);
        } else {
            holder.indicatorText.setText(R.string.txt_select_photo);
        }
    }

    /**
     * In grid mode, positions 0 to 3 read the same index, and positions after 4 skip the three
     * extra entries held in the ad, so position 5 reads index 8; position 4 is never a photo cell
     * there. List mode reads one index back, which leaves position 0 without data. Positions out
     * of range keep the cell's previous content.
     */
    void bindPhotoItem(PhotoHolder holder, int position) {
        if (displayMode == gridMode) {
            if (position < 4 && position < items.size()) {
                holder.photoView.setDataItem(items.get(position), itemWidth, 30);
            }
            if (position > 4 && position < items.size() - 3) {
                holder.photoView.setDataItem(items.get(position + 3), itemWidth, 30);
            }
        }else if(displayMode == listMode){

            if (position > 0 && position <=items.size()) {
                holder.photoView.setDataItem(items.get(position-1), itemWidth, 30);

            }
        } else {
            if (position < items.size()) {
                holder.photoView.setDataItem(items.get(position), itemWidth, 30);
            }
        }
    }

    /**
     * Follows the same attach-once rule as the big ad: the frame takes adView and binds it only
     * while the frame is empty, and a click on the frame calls adView.onAdClick.
     */
    public void bindSmallAd(final SmallAdHolder holder) {

        if (holder.frame.getChildCount() == 0) {
            if (adView != null) {
                holder.frame.addView(adView);
                adView.bindAd();
                holder.frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adView.onAdClick();
                    }
                });
            }
        }
    }


    /**
     * Shows a bitmap the loader returns immediately if it is present and not recycled; the
     * listener also sets any bitmap the loader delivers later. A null item does nothing.
     */
    void loadImage(ImageMediaItem item, final ImageView image) {
        if (item != null) {
            Bitmap bitmap = AsyncBitmapLoader.getInstance().loadBitmap(context, item, itemWidth, 30, new OnBitmapLoadedListener() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, String path) {
                    image.setImageBitmap(bitmap);
                }
            });
            if (bitmap != null && !bitmap.isRecycled()) {
                image.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Recycles the image in every recorded cell, but calls pauseImageLoading on only one of them,
     * whichever the map yields first; an empty map does nothing.
     */
    public void pauseViews() {
        boolean shouldPause = false;
        for (PhotoItemView2 view : photoViews.keySet()) {
            view.recycleImage();
            if (!shouldPause) {
                shouldPause = true;
                view.pauseImageLoading();
            }

        }
    }

    /**
     * Runs the same pass as pauseViews with stopImageLoading, then frees the ad view's bitmaps;
     * recycled bitmaps cannot be drawn again, so this belongs at the end of the gallery's use.
     */
    public void releaseViews() {
        boolean shouldRelease = false;
        for (PhotoItemView2 view : photoViews.keySet()) {
            view.recycleImage();
            if (!shouldRelease) {
                shouldRelease = true;
                view.stopImageLoading();
            }

        }
        if (adView != null) {
            adView.recycleBitmaps();
        }
    }

    /**
     * onViewClick receives the clicked photo cell view; onItemClick receives the entry behind a
     * big ad thumbnail.
     */
    public static interface ItemClickListener {
        public void onViewClick(View view);
        void onItemClick(ImageMediaItem item);
    }

}
