package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.io.Serializable;
import java.util.List;

/**
 * 球杆列表, 专业记分选球杆时用
 */
public class GetBrassieDataRespVO extends ResultRespVO {

	private static final long serialVersionUID = 7157363978638645782L;

	List<Brassie> brasies;

	public List<Brassie> getBrasies() {
		return brasies;
	}

	public void setBrasies(List<Brassie> brasies) {
		this.brasies = brasies;
	}

	/**
	 * 一支球杆
	 */
	public static class Brassie implements Serializable {

		private static final long serialVersionUID = 4671204587340712916L;

		int id;
		String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
