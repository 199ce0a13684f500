/*
 * Shows a fixed grid of three cells for picked images. Cells that have a path load that image, and
 * the rest show an add button instead.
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

/**
 * 主要是用于图片Grid的GridView列表
 * 
 */
public final class ImageGridAdapter extends BaseAdapter {

	public List<String> imagePaths;

	LayoutInflater inflater;

	public ImageGridAdapter(Context context, List<String> imagePaths) {
		inflater = LayoutInflater.from(context);
		this.imagePaths = imagePaths;

	}

	@Override
	public final int getCount() {
		// There are always three cells whatever the list size. With five paths only the first
		// three show, and with one path cells 1 and 2 show the add button.
		return 3;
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
			convertView = inflater.inflate(R.layout.edite_box_img_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.edit_media_img);
			holder.addButton = convertView.findViewById(R.id.add_btn);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// A position at or past the list end shows the add button. Both views' visibility is set
		// in each branch so a recycled cell never keeps the other state.
		if (imagePaths.size() > position) {
			holder.addButton.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			String path = imagePaths.get(position);
			holder.path = imagePaths.get(position);
			ImageLoader.displayImage(path, holder.image,
					R.drawable.image_default, 0);

		} else {
			holder.image.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	public final class ViewHolder {

		public ImageView image;

		public View addButton;
		public String path;

	}

}
