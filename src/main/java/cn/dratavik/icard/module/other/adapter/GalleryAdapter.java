/*
 * Lists image paths as gallery cells. Each new cell inflates one layout and caches its ImageView
 * in a ViewHolder tag, and each path is loaded with a default placeholder.
 */
package cn.dratavik.icard.module.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;

import java.util.List;

/** 图片画廊适配器*/
public final class GalleryAdapter extends BaseAdapter {

	public List<String> imagePaths;

	LayoutInflater inflater;

	/**
	 * Applied only when a cell is first inflated. Null keeps the layout's own scale type, and
	 * recycled cells keep whatever was set at inflation.
	 */
	ImageView.ScaleType scaleType;

	public GalleryAdapter(Context context, List<String> imagePaths) {
		inflater = LayoutInflater.from(context);
		this.imagePaths = imagePaths;

	}

	@Override
	public final int getCount() {

		// A null list counts as empty, so no cell is requested.
		return imagePaths != null ? imagePaths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; // 减少findViewById的次数
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gallery_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.gallery_img);
			if (scaleType != null) {
				holder.image.setScaleType(scaleType);

			}

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled cells are rebound every time, replacing the previous path and image.
		String path = imagePaths.get(position);
		holder.path = imagePaths.get(position);
		ImageLoader.displayImage(path, holder.image, R.drawable.image_default,
				0);
		return convertView;

	}

	public final class ViewHolder {

		public ImageView image;

		public String path;

	}

}
