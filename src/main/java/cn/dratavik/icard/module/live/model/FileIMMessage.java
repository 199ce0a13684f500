/*
 * Wraps a file chat message. It can build an outgoing file message from a local path or wrap a
 * received one. It can save the file's bytes to the Downloads folder and draw the message as a
 * bubble showing the file name. save and showMessage both read element 0 as a TIMFileElem, so the
 * message must carry a file element at that index.
 */
package cn.dratavik.icard.module.live.model;

import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.adapter.ChatAdapter;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.im.data.MediaProbe;

import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

public class FileIMMessage extends IMMessage {

	public FileIMMessage(TIMMessage message) {
		this.message = message;
	}

	public FileIMMessage(String path) {
		message = new TIMMessage();
		TIMFileElem elem = new TIMFileElem();
		elem.setPath(path);
		// The name is the text after the last '/', so "/sdcard/a/report.pdf" gives "report.pdf". A
		// path with no '/' gives lastIndexOf -1, then index 0, so the whole path is used.
		elem.setFileName(path.substring(path.lastIndexOf("/")+1));
		message.addElement(elem);
	}

	@Override
	public String getSummary() {
		return ICardApplication.getAppContext().getString(R.string.summary_file);
	}

	@Override
	public void save() {
		if (message != null) {
			final TIMFileElem e = (TIMFileElem) message.getElement(0);
			// The download is asynchronous, and its outcome is shown only as a toast.
			e.getFile(new TIMValueCallBack<byte[]>() {
				@Override
				public void onError(int code, String desc) {
					new StringBuilder("getFile failed. code: ").append(code).append(" errmsg: ").append(desc);
					Toast.makeText(ICardApplication.getAppContext(), ICardApplication.getAppContext().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(byte[] data) {
					// Keeps only the last '/'-separated segment in case the stored name still
					// holds a path, so the saved file lands directly under Downloads.
					String[] ss = e.getFileName().split("/");
					if (MediaProbe.saveToDownloads(data, ss[ss.length-1], Environment.DIRECTORY_DOWNLOADS)) {
						Toast.makeText(ICardApplication.getAppContext(),ICardApplication.getAppContext().getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ICardApplication.getAppContext(), ICardApplication.getAppContext().getString(R.string.save_fail),Toast.LENGTH_SHORT).show();
					}
				}

			});
		}
	}

	@Override
	public void showMessage(ChatAdapter.MessageViewHolder viewHolder, Context context, LiveScoreListener liveScoreListener) {

		// readyBubbleView clears the recycled row and returns the left or right bubble that the
		// text view goes into.
		RelativeLayout contentLayout = readyBubbleView(viewHolder);

		TIMFileElem elem = (TIMFileElem) message.getElement(0);

		TextView textView = new TextView(ICardApplication.getAppContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// White text on the user's own messages, black on everyone else's.
		textView.setTextColor(ICardApplication.getAppContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
		textView.setText(elem.getFileName());
		contentLayout.addView(textView);

		// Runs after the content is added so the sending and error indicators match the current
		// status.
		showStatus(viewHolder);
	}
}
