package cn.dratavik.icard.module.moment.callback;

import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.MomentListRespVO;

import java.util.Map;

/** 动态列表UI调用动态管理的回调接口	*/
public interface MomentListCallback {
	/** 动态列表加载完成*/
	void onMomentsLoaded(MomentListRespVO momentList);

	/** 各洞动态加载完成*/
	void onHoleMomentsLoaded(Map<String, HoleMoment> momentList);
	
}
