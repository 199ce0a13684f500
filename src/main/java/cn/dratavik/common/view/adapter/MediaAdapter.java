package cn.dratavik.common.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.dratavik.common.R;
import cn.dratavik.common.model.MediaFile;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the picker's image grid: a square thumbnail with a check mark shown while the image is
 * among {@link #selectedPaths}. The cell's tag is a {@link ViewHolder} naming the image.
 */
public class MediaAdapter extends BaseAdapter {
    /** Paths picked so far; shared by every picker screen until the caller replaces it. */
    public static ArrayList<String> selectedPaths = new ArrayList<String>();

    private final Context context;
    public List<MediaFile> list;

    public MediaAdapter(Context context, List<MediaFile> list) {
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
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : AndroidUtils.dpToPx(context, 100);
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView check = new ImageView(context);
            check.setImageResource(android.R.drawable.checkbox_on_background);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            holder.checkBox = check;
            convertView = cell;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MediaFile file = list.get(position);
        holder.path = file.path;
        holder.checkBox.setVisibility(selectedPaths.contains(file.path) ? View.VISIBLE : View.GONE);
        ImageLoader.displayImage(file.path, holder.imageView, R.drawable.image_default, 0);
        return convertView;
    }

    public static final class ViewHolder {
        /** Path of the image shown in the cell. */
        public String path;
        public ImageView imageView;
        /** Check mark, visible while the image is picked. */
        public View checkBox;
    }
}
