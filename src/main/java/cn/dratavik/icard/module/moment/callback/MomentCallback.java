package cn.dratavik.icard.module.moment.callback;

import cn.dratavik.icard.module.moment.data.MomentEntry;

/** 显示一条动态异步回调接口	*/
public interface MomentCallback {
	
	//告诉调用者结果以及传回前后台返回信息
	void onComplete(boolean result, MomentEntry entry);
}
