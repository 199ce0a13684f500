/*
 * Response for a paged course list: one page of CourseVO entries and the total page count, next to
 * the result fields inherited from ResultRespVO.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class GetCourseListRespVO extends ResultRespVO {

	private static final long serialVersionUID = 8145595461156440401L;

	List<CourseVO> courseList;

	int totalPage;

	public List<CourseVO> getCourseList() {
		return courseList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setCourseList(List<CourseVO> courseList) {
		this.courseList = courseList;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
