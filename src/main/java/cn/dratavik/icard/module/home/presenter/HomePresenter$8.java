package cn.dratavik.icard.module.home.presenter;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.other.GetOpenAdRespVO;

/**
 * 获取首页广告
 *
 */
public final class HomePresenter$8 extends ApiTask {

	final HomePresenter presenter;
	
	public HomePresenter$8(HomePresenter presenter, IView view) {
		super(view);
		this.presenter = presenter;
	}

	@Override
	protected ResultRespVO doRequest() {
		return NetApi.getOpenAd("INDEX");
	}
	
	@Override
	public void onSuccess(ResultRespVO result) {
		GetOpenAdRespVO resp = (GetOpenAdRespVO) result;
		String filePath = resp.getAd() != null ? resp.getAd().getFile_url() : "";
		presenter.preferences.put("index_ad_path", (Object) filePath);
		presenter.homeView.showTip(filePath);
	}
	
	@Override
	protected void onFallback() {
		String ad = presenter.preferences.get("index_ad_path", "");
		presenter.homeView.showTip(ad);
	}
	
}
