package cn.dratavik.icard.module.home.presenter;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.base2.IPresenterView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.home.FindMatchsReqVO;
import cn.dratavik.icard.net.vo.home.FindMatchsRespVO;
import cn.dratavik.icard.net.vo.home.MatchVO;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Presenter that loads pages of matches on ThreadPools.commonPool and reports them to an
 * IPresenterView. Pages are numbered from 1.
 */
public final class MatchListPresenter {
	
	NetApi api;
	/**
	 * While true, page 1 of loadCachedMatches shows the cached list before the network result
	 * arrives.
	 */
	boolean useCache = true;
	IPresenterView<List<MatchVO>> view;
	
	public MatchListPresenter(IPresenterView<List<MatchVO>> view, NetApi api) {
		this.view = view;
		this.api = api;
	}
	
    /**
     * Loads one page filtered by condition. An empty first page calls onLoadStart instead of
     * onResult, so the view never gets an empty list for page 1.
     */
    public final void loadMatches(final int page, final int condition) {
		new ApiTask(view) {
            @Override
            protected final ResultRespVO doRequest() {
            return NetApi.findMatchsByCondition(page, condition);
            }

            @Override
            public final void onSuccess(ResultRespVO result) {
            	FindMatchsRespVO matchResp = (FindMatchsRespVO) result;
            	if (page == 1 && matchResp.getMatchs().size() <= 0) {
            		MatchListPresenter.this.view.onLoadStart();
            	} else {
            		int totalPage = matchResp.getTotalPage();
        			// This runs before onResult so the view learns there are no more pages first.
        			// For example, page 3 of 3 calls onLoadEnd and then onResult. A totalPage of 0
        			// also ends paging.
        			if ( page >= totalPage){
        				MatchListPresenter.this.view.onLoadEnd();
        			}
        			MatchListPresenter.this.view.onResult(matchResp.getMatchs());
            	}
            }

    		@Override
    		public final void onFailure(String error) {
    			MatchListPresenter.this.view.onFailure(error);
    		}
           }.executeOnExecutor(ThreadPools.commonPool);
    }
    
    /**
     * Loads a page without a condition and keeps a copy of page 1 in BrassieCache. cacheKey + ""
     * turns a null key into the string "null", so null keys all share one cache entry.
     */
    public final void loadCachedMatches(final int page, final String cacheKey) {
		new ApiTask(view) {
			
            @Override
            protected final ResultRespVO doRequest() {
            	// 第一页先显示缓存的数据
            	if (page == 1 && useCache) {
            		// The cached page is published before the network call, so it is shown while
            		// the request is still running.
            		publishProgress(new FindMatchsRespVO[]{BrassieCache.getMatchsCache(cacheKey + "")});
            	}
            	return HttpHelper.postJson(NetApi.buildUrl("match/findMatchs.do"), JSON.toJSONString(new FindMatchsReqVO(page)),
                        FindMatchsRespVO.class);
            }

            @Override
            public final void onSuccess(ResultRespVO result) {
            	FindMatchsRespVO matchResp = (FindMatchsRespVO) result;
            	// Only a non-empty first page overwrites the cache. An empty response keeps the
            	// last good cached list.
            	if (page == 1 && matchResp.getMatchs() != null && matchResp.getMatchs().size() > 0) {
            		BrassieCache.saveMatchsCache(matchResp, cacheKey + "");
            	}
            	int totalPage = matchResp.getTotalPage();
            	if (page == 1 && (matchResp.getMatchs() == null || matchResp.getMatchs().size() <= 0)) {
            		MatchListPresenter.this.view.onLoadStart();
            	} else {
            		if ( page >= totalPage){
            			MatchListPresenter.this.view.onLoadEnd();
            		}
            		MatchListPresenter.this.view.onResult(matchResp.getMatchs());
            	}
            }

    		@Override
    		public final void onFailure(String error) {
    			MatchListPresenter.this.view.onFailure(error);
    		}
    		
    		@Override
    		protected final void onProgressUpdate(Object... objs ) {
    			FindMatchsRespVO[] values = (FindMatchsRespVO[])objs;
				// The cached page can arrive after the view has detached, so it is dropped unless
				// the view is still attached. A missing or empty cache calls onEmpty.
				if (values != null && values.length > 0 && MatchListPresenter.this.view.isAttached()) {
					if (values[0] != null && values[0].getMatchs() != null && values[0].getMatchs().size() > 0) {
						MatchListPresenter.this.view.onResult(values[0].getMatchs());
					} else {
						MatchListPresenter.this.view.onEmpty();
					}
				}
    		}
           }.executeOnExecutor(ThreadPools.commonPool);
    }
}
