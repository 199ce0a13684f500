/*
 * Response body that adds a list of MedalVO records to the result fields it inherits from
 * ResultRespVO; it only holds data.
 */
package cn.dratavik.icard.net.vo.medal;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindHonoursRespVO extends ResultRespVO {
	List<MedalVO> courseScoreAchieces;

	public List<MedalVO> getCourseScoreAchieces() {
		return courseScoreAchieces;
	}

	public void setCourseScoreAchieces(List<MedalVO> courseScoreAchieces) {
		this.courseScoreAchieces = courseScoreAchieces;
	}
	
	
}
