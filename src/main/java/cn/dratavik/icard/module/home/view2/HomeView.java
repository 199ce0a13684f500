package cn.dratavik.icard.module.home.view2;

import cn.dratavik.icard.base2.IView;

/**
 * Home screen view. refresh is called by UserInfoTask after the stored user changes.
 */
public interface HomeView extends IView {
	
	/**
	 * 刷新用户信息所在的页面
	 */
	public void refresh();
}
