/*
 * Shows one row per photo album in a RecyclerView, where each album is a list of media items. A
 * row's title and cover come from the album's first item, and its count comes from the list size.
 * Albums arrive through setDirs. A tap goes to the listener set by setOnDirClickListener, together
 * with a flag that is true only for the row at position 0.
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

import java.util.List;

import org.obvivex.photoselector.service.ImageMediaItem;

public class SinglePhotoDirListAdapter extends RecyclerView.Adapter<SinglePhotoDirListAdapter.DirViewHolder> {

    /**
     * Each inner list is one album. It must hold at least one item, because the name and the cover
     * both read element 0. The field stays null until setDirs is called.
     */
    private List<List<ImageMediaItem>> dirs;
    private Context context;
    private OnDirClickListener dirClickListener;

    public SinglePhotoDirListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_photo_dir_list, parent, false);
        DirViewHolder dirViewHolder = new DirViewHolder(contentView);
        return dirViewHolder;
    }

    @Override
    public void onBindViewHolder(DirViewHolder holder, final int position) {
        final List<ImageMediaItem> dir = dirs.get(position);
        String dirName = getDirName(dir);
        int photoCount = getPhotoCount(dir);
        Uri coverUri = getCoverUri(dir);
        holder.title.setText(dirName);
        holder.info.setText(String.valueOf(photoCount));

        // Glide loads the first item's content Uri into the thumbnail and center-crops it to fill
        // the view.
        Glide.with(context).load(coverUri).centerCrop().into(holder.thumb);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dirClickListener != null) {
                    // Uses the position captured when the row was bound, so only the first row
                    // reports itself to the listener as the recent album.
                    boolean isRecentDir = position == 0;
                    dirClickListener.onDirClick(dir, isRecentDir);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero until setDirs supplies a list, so onBindViewHolder never reads a null dirs.
        if (dirs != null) {
            return dirs.size();
        }
        return 0;
    }

    /**
     * 相册名称
     * @param dir 相册
     * @return 名称
     */
    private String getDirName(List<ImageMediaItem> dir) {
        return dir.get(0).getBucketName();
    }

    /**
     * 相册图片数量
     * @param dir 相册
     * @return 数量
     */
    private int getPhotoCount(List<ImageMediaItem> dir) {
        return dir.size();
    }

    /**
     * 首张图片
     * @param dir 相册
     * @return 首张图片Uri
     */
    private Uri getCoverUri(List<ImageMediaItem> dir) {
        return dir.get(0).getContentUri();
    }

    /**
     * Only stores the reference and sends no change notification here. The list is read live on
     * each bind, so later changes to it show up on the next bind.
     */
    public void setDirs(List<List<ImageMediaItem>> dirs) {
        this.dirs = dirs;
    }

    public void setOnDirClickListener(OnDirClickListener dirClickListener) {
        this.dirClickListener = dirClickListener;
    }

    static class DirViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;
        private TextView title;
        private TextView info;

        private DirViewHolder(View itemView) {
            super(itemView);

            thumb = (ImageView) itemView.findViewById(R.id.dir_thumb);
            title = (TextView) itemView.findViewById(R.id.title);
            info = (TextView) itemView.findViewById(R.id.info);
        }
    }

    public interface OnDirClickListener {
        /**
         * 文件夹被点击
         *
         * @param dir 文件夹
         * @param isRecentsUri 是否是最近图片
         */
        void onDirClick(List<ImageMediaItem> dir, boolean isRecentsUri);
    }
}
