/*
 * Describes one course in a listing: address, distance, phone, id, name and its half courses.
 * build turns a list of half-course infos into a CourseVO, filling both halfCourseList and
 * halfCourseScore from the first two entries. When only the list is set, getHalfCourseScore
 * derives the score pair from it on first call and caches it in the field.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.netty.action.bean.score.BaseHalfCoursesInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 球场列表信息
 */
public class CourseVO implements Serializable {

	private static final long serialVersionUID = -6708869176490890572L;

	String address;

	int distance;

	/** 半场场次 */
	List<HalfCourseVO> halfCourseList;

	/**
	 * Mirrors the first two entries of halfCourseList; null until built, set or derived by the
	 * getter.
	 */
	HalfCourseScoreVO halfCourseScore;

	int id;

	String name;

	String phone;

	/**
	 * @param id
	 *            球场id
	 * @param name
	 *            球场名称
	 * @param halfScoreList
	 *            半场信息列表，取前两个
	 */
	public static CourseVO build(int id, String name, List<? extends BaseHalfCoursesInfo> halfScoreList) {
		CourseVO course = new CourseVO();
		course.setId(id);
		course.setName(name);

		List<HalfCourseVO> halfList = new ArrayList<HalfCourseVO>();
		course.setHalfCourseList(halfList);

		HalfCourseScoreVO scoreVo = new HalfCourseScoreVO();
		course.setHalfCourseScore(scoreVo);

		// Always reads exactly two entries, so halfScoreList must hold at least two or get throws
		// IndexOutOfBoundsException; entries past the second are ignored.
		for (int index = 0; index < 2; index++) {

			BaseHalfCoursesInfo scoreBean = halfScoreList.get(index);

			HalfCourseVO half = new HalfCourseVO();
			half.setName(scoreBean.getName());
			half.setId(scoreBean.getId());
			halfList.add(half);

			// Entry 0 fills the "one" slots and entry 1 the "two" slots, so halfCourseList and the
			// score pair keep the same order.
			if (index == 0) {
				scoreVo.setHalf_course_id_one(scoreBean.getId());
				scoreVo.setHalf_course_name_one(scoreBean.getName());
			} else {
				scoreVo.setHalf_course_id_two(scoreBean.getId());
				scoreVo.setHalf_course_name_two(scoreBean.getName());
			}
		}
		return course;
	}

	public String getAddress() {
		return address;
	}

	public int getDistance() {
		return distance;
	}

	public List<HalfCourseVO> getHalfCourseList() {
		return halfCourseList;
	}

	public HalfCourseScoreVO getHalfCourseScore() {

		// Derived only when no score is present; a score set earlier is returned unchanged even if
		// the list has changed since.
		if (halfCourseScore == null) {
			// With a null or empty list the field stays null and null is returned.
			if (halfCourseList != null && halfCourseList.size() > 0) {
				// A single half course fills both slots; for example list [A] gives one = A and
				// two = A.
				if (halfCourseList.size() == 1) {
					halfCourseScore = new HalfCourseScoreVO(halfCourseList.get(0), halfCourseList.get(0));
				} else {
					halfCourseScore = new HalfCourseScoreVO(halfCourseList.get(0), halfCourseList.get(1));
				}
			}
		}
		return halfCourseScore;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setHalfCourseList(List<HalfCourseVO> halfCourseList) {
		this.halfCourseList = halfCourseList;
	}

	public void setHalfCourseScore(HalfCourseScoreVO halfCourseScore) {
		this.halfCourseScore = halfCourseScore;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
