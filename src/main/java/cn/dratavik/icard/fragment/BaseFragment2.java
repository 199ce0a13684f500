/*
 * Fragment base implementing IView. It shows toasts through the host activity, keeps one lazily
 * created loading dialog, and reports page start and end for analytics under the concrete
 * subclass's simple name. The app field is set once the view exists.
 */
package cn.dratavik.icard.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.presenter.BasePresenter;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment2 extends Fragment implements IView {
    /**
     * Null until onViewCreated runs; filled from the static application context.
     */
    public ICardApplication app;
    public BasePresenter presenter;
    private LoadingDialog loadingDialog;

    @Override
    public void showToast(final String message) {
        AndroidUtils.showToast(getActivity(), message);
    }

    @Override
    public final boolean isAttached() {
        return isAdded();
    }

    public void showLoading() {
        // Created once per fragment against the current activity and then reused; calls made while
        // it is already showing do nothing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The start and end events share the subclass's simple name, so each screen is tracked as
        // its own page.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = (ICardApplication) ICardApplication.getAppContext();
    }
}
