package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 球场列表 (course/getCourseList.do): 某区域 (region_id, 0 为不限) 或按关键字 querykey 搜索,
 * 按与 longitude/latitude 的距离排序, 分页 currentPage 从 1 开始
 */
public class GetCourseListReqVO extends RequestVO {

	private static final long serialVersionUID = 1906456346125167276L;

	int region_id;
	String querykey;
	double longitude;
	double latitude;
	int currentPage;

	public GetCourseListReqVO() {
	}

	public GetCourseListReqVO(int region_id, String querykey, double longitude, double latitude, int currentPage) {
		this.region_id = region_id;
		this.querykey = querykey;
		this.longitude = longitude;
		this.latitude = latitude;
		this.currentPage = currentPage;
	}

	public int getRegion_id() {
		return region_id;
	}

	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}

	public String getQuerykey() {
		return querykey;
	}

	public void setQuerykey(String querykey) {
		this.querykey = querykey;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
