/*
 * Callback interface through which a loaded course is handed to its consumer.
 */
package cn.dratavik.icard.module.createscore.callback;

import cn.dratavik.icard.net.vo.player.CourseVO;

/**
 * 球场回调
 */
public interface CourseCallback {

	void onCourseLoaded(CourseVO crs);
}
