/*
 * Response to a version update check that adds one optional new-version record to the shared
 * result fields.
 */
package cn.dratavik.icard.net.vo.update;

import cn.dratavik.icard.net.vo.ResultRespVO;

/** 
* 
* 类说明 : 检查版本更新返回信息
*/
public class CheckUpdateRespVO extends ResultRespVO {

	private static final long serialVersionUID = -4122204673362965144L;
	
	private  NewVersionInfo newVersion;

	/** 有新版本,返回新版本信息。 */
	public NewVersionInfo getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(NewVersionInfo newVersion) {
		this.newVersion = newVersion;
	}

	@Override
	public String toString() {
		// Prints "null" for newVersion when no new version was set.
		return "CheckUpdateRespVO [newVersion=" + newVersion + "]";
	}
}
