/*
 * Grabs one frame from a video file and writes it as a JPEG thumbnail, and forwards each added
 * moment to the shared MomentUploader fetched at construction.
 */
package cn.dratavik.icard.module.moment.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import cn.dratavik.icard.module.moment.callback.MomentObserver;
import cn.dratavik.icard.net.upload.UploadHelper;

import java.io.File;

/** 获取视频缩略图工作类*/
public final class VideoThumbnailGenerator implements FrameSaver {

	public VideoThumbnailGenerator(Context context, MomentObserver callback) {
		this.context = context;
		this.callback = callback;
		// The uploader is looked up once here, and addMoment relies on it being set.
		cache = MomentUploader.getInstance(context);
	}

	@Override
	public void addMoment(int holeId, int holdeType, int teeState,
			String strMoment, String strSourceVideoPath,
			String strThumbnailPicPath, String strSongId,
			UploadHelper.MediaType buzType, int playRole) {
		cache.addMoment(holeId, holdeType, teeState, strMoment,
				strSourceVideoPath, strThumbnailPicPath, strSongId, buzType,
				playRole);
	}

	@Override
	public void saveFrame(String sourceVideoFilePath, File targetImageFile) {
		// A failed source or frame read is printed and swallowed, leaving frame null, and release
		// runs in finally so the retriever is freed on every path.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap frame = null;
		try {
			// 设置视频源
			retriever.setDataSource(sourceVideoFilePath);
			// 获取帧
			frame = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// With no frame nothing is written, so the target file may not exist afterwards.
		if (frame != null) {
			// 保存为图片
			cn.dratavik.common.util.ImageUtil.saveBitmapAsJpeg(frame,
					targetImageFile);
		}
	}

	/** 上下文*/
	Context context;

	/** 回调接口*/
	MomentObserver callback;

	/** 视频动态缓存*/
	MomentUploader cache;
}
