/*
 * Lists notices with a title and an unread badge. Tapping a title marks the notice read on the
 * server in the background, opens its URL in SimpleBrowserActivity, and flips the local read flag.
 * The badge shown on each bind comes from that local flag.
 */
package cn.dratavik.icard.module.other.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.notice.NoticeVO;
import cn.dratavik.icard.util.ThreadPools;

import java.util.List;

/**
 * 消息列表显示
 * 
 */
public final class NoticeAdapter extends BaseAdapter {

	/**
	 * Null until assigned by a caller; getCount reports zero rows while it is null.
	 */
	public List<NoticeVO> notices;

	Context context;

	public NoticeAdapter(Context context) {
		this.context = context;
		notices = null;

	}

	@Override
	public int getCount() {
		return notices == null ? 0 : notices.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notices_list_item, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.tv_notice_title);
			holder.newBadge = (ImageView) convertView
					.findViewById(R.id.img_new);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NoticeVO notice = notices.get(position);
		// Captured as a final local so the background task can hide it after the server call
		// returns.
		final ImageView newBadge = holder.newBadge;
		holder.title.setText(notice.getTitle());
		holder.title.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {

				 // Runs updateNotice on ThreadPools.commonPool, off the UI thread.
				 new AsyncTask() {
					 @Override
					 protected Object doInBackground(Object[] params) {
						 NetApi.getInstance();
						 return NetApi.updateNotice(2, notice.getId());
					 }

					 @Override
					 protected void onPostExecute(Object result) {
						 ResultRespVO rs = (ResultRespVO) result;
						 // A null or unsuccessful reply leaves the badge visible until the next
						 // bind.
						 if (rs == null || !rs.resultStatus()) {
							 super.onPostExecute(result);
						 } else {
							 newBadge.setVisibility(View.GONE);
						 }
					 }
				 }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);

				 // 跳转到浏览器中去
				 Intent intent = new Intent();
				 intent.setClass(context, SimpleBrowserActivity.class);
				 String url = notice.getNotice_url();
				 if (url.indexOf("http") < 0) {
				 url = "http://" + url;
				 }
				 intent.putExtra("title", notice.getTitle());
				 intent.putExtra("openUrl", url);
				 intent.putExtra("type", 3);
				 intent.putExtra("id", notice.getId());
				 context.startActivity(intent);

				// 设置其点击后状态为已读
				notice.setIs_read(true);

			}
		});
		// Read state comes from the local flag, which a tap sets immediately, so the badge hides
		// on the next bind even if the server update failed.
		if (!notice.getIs_read()) {
			holder.newBadge.setVisibility(View.VISIBLE);
		} else {
			holder.newBadge.setVisibility(View.GONE);
		}

		return convertView;
	} // end getView

	final class ViewHolder {

		TextView title;

		ImageView newBadge;

	}

}
