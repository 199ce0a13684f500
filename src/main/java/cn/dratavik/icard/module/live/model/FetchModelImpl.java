/*
 * Loads one page of chat-group data for a player off the UI thread. For page 1 it serves cached
 * data first, then the network reply. fetch builds an AsyncTask and runs it on
 * ThreadPools.commonPool. doInBackground publishes the cached page through onProgressUpdate, then
 * calls NetApi, and stores a successful page-1 reply back into the cache. onPostExecute reports
 * the network result, so on page 1 the listener's onSuccess can fire twice: once with cached data
 * and once with fresh data.
 */
package cn.dratavik.icard.module.live.model;

import android.content.Context;
import android.os.AsyncTask;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;
import cn.dratavik.icard.util.BrassieCache;
import cn.dratavik.icard.util.ThreadPools;

public class FetchModelImpl implements FetchModel {

	/**
	 * Used only to look up the generic failure text when the network call returns null.
	 */
	private Context mContext;

	public FetchModelImpl(Context context) {
		mContext = context;
	}

	/**
	 * 获得球局聊天对象
	 * 
	 * @param number
	 *            页码
	 * @param type
	 *            类型
	 * @param onFetchListener
	 *            回调接口
	 */
	@Override
	public void fetch(final int playerId, final int number, final int type,final  String key, OnFetchListener onFetchListener) {
		final OnFetchListener onFetchResultListener = onFetchListener;
		AsyncTask<Void, GetChatGroupListRespVO, GetChatGroupListRespVO> asyncTask = new AsyncTask<Void, GetChatGroupListRespVO, GetChatGroupListRespVO>() {

			@Override
			protected GetChatGroupListRespVO doInBackground(Void... params) {
				GetChatGroupListRespVO resp = null;
				// Only page 1 is cached. Type 1 reads the per-player cache and type 0 the
				// per-group cache, both keyed by playerId; any other type leaves resp null.
				if (number == 1) {
					System.currentTimeMillis();
					if (type == 1) {
						resp = BrassieCache.loadCachedByPlayer(playerId);
					} else if (type == 0) {
						resp = BrassieCache.loadCachedByGroup(playerId);
					}
					// Published even on a cache miss; onProgressUpdate ignores null values.
					publishProgress(resp);
				}
				// Replaces the cached value, so onPostExecute only ever sees the network reply.
				resp = NetApi.getInstance().getChatGroupList(playerId, type, key, number);

				// Only a successful reply overwrites the cache, so a failed fetch leaves the last
				// good page in place.
				if (resp != null && resp.resultStatus()) {
					if (number == 1) {
						if(type==1){
							BrassieCache.saveCachedByPlayer(playerId, resp);
						}else if(type == 0){
							BrassieCache.saveCachedByGroup(playerId, resp);
						}
					}
				}
				return resp;
			}

			@Override
			protected void onProgressUpdate(GetChatGroupListRespVO... values) {
				super.onProgressUpdate(values);
				if (values[0] != null && onFetchResultListener != null) {
					onFetchResultListener.onSuccess(values[0]);
				}
			}

			@Override
			protected void onPostExecute(GetChatGroupListRespVO result) {
				// A null reply falls back to the action_fail string, while a non-null failed reply
				// passes on its own text.
				if (result != null) {
					if (onFetchResultListener != null) {
						if (result.resultStatus()) {
							onFetchResultListener.onSuccess(result);
						} else {
							onFetchResultListener.onFailure(result.getText());
						}
					}

				} else {
					if (onFetchResultListener != null) {
						String text = mContext.getString(R.string.action_fail);
						onFetchResultListener.onFailure(text);
					}
				}

			}

		};

		asyncTask.executeOnExecutor(ThreadPools.commonPool, new Void[] {});

	}
}
