/*
 * Reply to a create-group request that adds the new group_id to ResultRespVO's result fields.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class CreateChatGroupRespVO extends ResultRespVO {

	int group_id;

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

}
