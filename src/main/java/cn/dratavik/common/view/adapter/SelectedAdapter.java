package cn.dratavik.common.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dratavik.common.R;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;

import java.util.List;

/** Thumbnails of the picked images in the picker's bottom strip. */
public class SelectedAdapter extends BaseAdapter {
    private final Context context;
    public List<String> list;

    public SelectedAdapter(Context context, List<String> list) {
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
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : null;
        if (imageView == null) {
            int size = AndroidUtils.dpToPx(context, 60);
            int margin = AndroidUtils.dpToPx(context, 4);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(params);
        }
        ImageLoader.displayImage(list.get(position), imageView, R.drawable.image_default, 0);
        return imageView;
    }
}
