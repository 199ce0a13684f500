package cn.dratavik.icard.net.vo.activities;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 把一个活动标为已读 (item/updateItem.do)
 */
public class UpdateItemReq extends RequestVO {

	private static final long serialVersionUID = 2430282258171567080L;

	int item_id;

	public UpdateItemReq() {
	}

	public UpdateItemReq(int item_id) {
		this.item_id = item_id;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
}
