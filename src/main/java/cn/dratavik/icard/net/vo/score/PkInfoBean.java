/*
 * Serializable description of one PK stage: its id, name and type, the starting hole and starting
 * sn, and several integer settings. Equality and hashing cover all nine fields, so two beans match
 * only when every field matches. This lets them behave as values in hash-based sets and maps.
 */
package cn.dratavik.icard.net.vo.score;

import java.io.Serializable;

/**
 * PK赛的Bean
 */
public class PkInfoBean implements Serializable{

	/**pk阶段的id*/
	private int id;
	/**pk的名字*/
	private String name;
	/**pk的类型*/
	private String type;
	private int config;
	//起始的洞id
	private int begin_hole_id;
	//起始的洞类型
	private String begin_hole_type;
	//起始sn
	private int begin_sn;
	//累加类型
	private int cumulate_type;
	private int las_type;

	public int getBegin_hole_id() {
		return begin_hole_id;
	}
	public String getBegin_hole_type() {
		return begin_hole_type;
	}
	public int getBegin_sn() {
		return begin_sn;
	}
	public int getConfig() {
		return config;
	}
	public int getCumulate_type() {
		return cumulate_type;
	}
	
	public int getLas_type() {
		return las_type;
	}
	
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public void setBegin_hole_id(int begin_hole_id) {
		this.begin_hole_id = begin_hole_id;
	}
	public void setBegin_hole_type(String begin_hole_type) {
		this.begin_hole_type = begin_hole_type;
	}
	public void setBegin_sn(int begin_sn) {
		this.begin_sn = begin_sn;
	}
	public void setConfig(int config) {
		this.config = config;
	}
	public void setCumulate_type(int cumulate_type) {
		this.cumulate_type = cumulate_type;
	}
	public void setLas_type(int las_type) {
		this.las_type = las_type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Int fields are compared directly. Each String field matches when both are null or both are
	 * equal, so a null name equals only another null name.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PkInfoBean that = (PkInfoBean) o;

		if (getId() != that.getId()) return false;
		if (getConfig() != that.getConfig()) return false;
		if (getBegin_hole_id() != that.getBegin_hole_id()) return false;
		if (getBegin_sn() != that.getBegin_sn()) return false;
		if (getCumulate_type() != that.getCumulate_type()) return false;
		if (getLas_type() != that.getLas_type()) return false;
		if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
		if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) return false;
		return getBegin_hole_type() != null ? getBegin_hole_type().equals(that.getBegin_hole_type()) : that.getBegin_hole_type() == null;
	}

	/**
	 * Folds every field in with the multiplier 31, and null Strings add 0, so beans that are equal
	 * under equals always get the same hash. For example, an id of 1 with every other field zero
	 * or null gives 31 to the eighth power, wrapped into int range by overflow.
	 */
	@Override
	public int hashCode() {
		int result = getId();
		result = 31 * result + (getName() != null ? getName().hashCode() : 0);
		result = 31 * result + (getType() != null ? getType().hashCode() : 0);
		result = 31 * result + getConfig();
		result = 31 * result + getBegin_hole_id();
		result = 31 * result + (getBegin_hole_type() != null ? getBegin_hole_type().hashCode() : 0);
		result = 31 * result + getBegin_sn();
		result = 31 * result + getCumulate_type();
		result = 31 * result + getLas_type();
		return result;
	}
}
