/*
 * Runs an unbind request for a given type on the common thread pool and reports back through the
 * UserView. The view shows loading first; on success the stored credentials are cleared according
 * to the type, loading is hidden and onTypeChanged receives the same type; on failure loading is
 * hidden and the error text goes to showMessage.
 */
package cn.dratavik.icard.module.user.presenter;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.user.ui.UserView;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.UnbundTelOrWechatReqVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

public final class UnbindPresenter {

    NetApi apiClient;
    /**
     * Public because BindAccountActivity calls the view's prompt methods through presenter.view.
     */
    public UserView view;
    IcardPreferences userStore;

    public UnbindPresenter(UserView view, NetApi apiClient, IcardPreferences userStore) {
        this.view = view;
        this.apiClient = apiClient;
        this.userStore = userStore;
    }

    /**
     * BindAccountActivity passes 1 to unbind the phone number and 2 to unbind WeChat; the value
     * goes into the request body and back to view.onTypeChanged unchanged.
     */
    public final void unbind(final int type) {
        view.showLoading();
        new ApiTask<Void, Void, ResultRespVO>(view) {
            @Override
            protected final ResultRespVO doRequest() {
                UnbundTelOrWechatReqVO reqVO = new UnbundTelOrWechatReqVO(type);
                // Runs off the main thread; the request object is serialized to JSON with fastjson
                // and posted to the unbind endpoint built by NetApi.
                return HttpHelper.postJson(NetApi.buildUrl("userInfo/unbundTelOrWechat.do"), JSON.toJSONString(reqVO), ResultRespVO.class);
            }

            @Override
            public final void onSuccess(ResultRespVO response) {
                // Unbinding WeChat only drops the tokens. Any other type also blanks the user name
                // and stored password, which the phone binding screen set from the number and the
                // server token.
                if (type == 2) {
                    userStore.clearTokens();
                } else {
                    userStore.setUserName("");
                    userStore.setPassword("");
                    userStore.clearTokens();
                }
                // Loading is hidden before onTypeChanged so the view's refresh happens with the
                // spinner already gone.
                UnbindPresenter.this.view.hideLoading();
                UnbindPresenter.this.view.onTypeChanged(type);
            }

            @Override
            public final void onFailure(String error) {
                UnbindPresenter.this.view.hideLoading();
                UnbindPresenter.this.view.showMessage(error);
            }

        }.executeOnExecutor(ThreadPools.commonPool);
    }
}
