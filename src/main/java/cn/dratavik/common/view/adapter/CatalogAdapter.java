package cn.dratavik.common.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.R;
import cn.dratavik.common.model.MediaItem;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;

import java.util.List;

/**
 * Rows of the picker's folder list: the folder's newest image, its name and its image count.
 * The row's tag is a {@link ViewHolder} that names the folder.
 */
public class CatalogAdapter extends BaseAdapter {
    private final Context context;
    public List<MediaItem> list;

    public CatalogAdapter(Context context, List<MediaItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int pad = AndroidUtils.dpToPx(context, 8);
            int size = AndroidUtils.dpToPx(context, 64);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.cover = new ImageView(context);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(holder.cover, new LinearLayout.LayoutParams(size, size));
            holder.nameText = new TextView(context);
            holder.nameText.setPadding(pad, 0, pad, 0);
            layout.addView(holder.nameText, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            convertView = layout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MediaItem item = list.get(position);
        holder.folderPath = item.path;
        holder.nameText.setText(item.name + " (" + item.count + ")");
        ImageLoader.displayImage(item.coverPath, holder.cover, R.drawable.image_default, 0);
        return convertView;
    }

    public static final class ViewHolder {
        /** Path of the folder shown in the row. */
        public String folderPath;
        public ImageView cover;
        public TextView nameText;
    }
}
