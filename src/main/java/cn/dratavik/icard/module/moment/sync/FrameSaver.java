package cn.dratavik.icard.module.moment.sync;

import java.io.File;

/** 获取视频缩略图的方法定义*/
public interface FrameSaver extends MomentAddListener {
	/**
	 * 保存视频截图
	 * 
	 * @param sourceVideoFilePath
	 *            源视频路径
	 * @param targetImageFile
	 *            保存到目标文件
	 */
	public void saveFrame(String sourceVideoFilePath, File targetImageFile);

}
