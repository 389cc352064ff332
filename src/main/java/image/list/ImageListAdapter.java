/*
 * Backs a list view whose rows show a bitmap and an optional caption, taken from maps with the
 * keys image, text and textColor. Each addItem appends one map and refreshes the list.
 * recycleImages frees the bitmaps and drops the list, after which adding, counting or getting
 * items throws NullPointerException.
 */
package image.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obvivex.sysresource.R;

public class ImageListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> items;
    /**
     * Converted from dp to pixels in the constructor, unlike imageWidth and imageHeight, which
     * stay in dp until getView.
     */
    private int itemWidth = 68;//dp
    private int itemHeight = 28;//dp
    private int textColor = Color.BLACK;

    int imageWidth = 32;//dp
    int imageHeight = 32;//dp

    public ImageListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<Map<String, Object>>();
        itemWidth = DensityUtil.dpToPx(context, itemWidth);
        itemHeight = DensityUtil.dpToPx(context, itemHeight);
    }

    public void addItem(Map<String, Object> item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Skips null items, items without an image and bitmaps already recycled; any value under image
     * must be a Bitmap.
     */
    public void recycleImages() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Map<String, Object> item = items.get(i);
                if (item != null) {
                    if (item.get("image") != null) {
                        Bitmap bitmap = (Bitmap) item.get("image");
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
            items.clear();
            items = null;
        }
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row; convertView is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.res_view_image_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_image);                                    // 图片
        Map<String, Object> item = getItem(position);
        Bitmap bitmap = (Bitmap) item.get("image");
        imageView.setImageBitmap(bitmap);
        TextView top = (TextView) view.findViewById(R.id.item_text);                                            //  文字
        // The caption is the text after the first underscore: 03_Sunny shows Sunny, and text with
        // no underscore shows whole because indexOf returns −1.
        if (item.get("text") != null) {
            if (item.get("textColor") != null) {
                top.setTextColor((Integer) item.get("textColor"));
            }
            String s = item.get("text").toString();
            top.setText(s.substring(s.indexOf("_") + 1));
            top.setVisibility(View.VISIBLE);

        } else {
            // Without text the caption is hidden, and the image is resized to imageWidth ×
            // imageHeight dp and centred; the cast requires FrameLayout layout params.
            top.setVisibility(View.INVISIBLE);
            android.widget.FrameLayout.LayoutParams param = (android.widget.FrameLayout.LayoutParams) imageView.getLayoutParams();
            param.topMargin = 0;
            param.height = DensityUtil.dpToPx(context, imageHeight);
            param.width = DensityUtil.dpToPx(context, imageWidth);
            param.gravity = Gravity.CENTER;
        }

        // An adapter-wide colour other than black overrides the per-item textColor set above.
        if (textColor != Color.BLACK) {
            top.setTextColor(textColor);
        }

        return view;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
