package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

/**
 * 球场区域列表 (course/getRegionList.do)
 */
public class GetRegionListRespVO extends ResultRespVO {

	private static final long serialVersionUID = 3100119300219651282L;

	List<RegionVO> regionList;

	public List<RegionVO> getRegionList() {
		return regionList;
	}

	public void setRegionList(List<RegionVO> regionList) {
		this.regionList = regionList;
	}
}
