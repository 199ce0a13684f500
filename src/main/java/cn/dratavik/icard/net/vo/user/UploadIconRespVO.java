/*
 * Response to an icon upload, returning the large and small icon paths as strings.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class UploadIconRespVO extends ResultRespVO {


	private static final long serialVersionUID = 3436403521023790738L;

	String large_icon ;
	String small_icon;

	
	
    /**
     * Leaves both paths null; they are filled through the setters.
     */
    public UploadIconRespVO(){
    	
    }
    

	public String getLarge_icon() {
		return large_icon;
	}

	public String getSmall_icon() {
		return small_icon;
	}



	public void setLarge_icon(String large_icon) {
		this.large_icon = large_icon;
	}



	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

	
}
