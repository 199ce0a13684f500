/*
 * Callbacks a user screen implements to reflect type changes, messages, loading state, login,
 * logout and request outcomes.
 */
package cn.dratavik.icard.module.user.ui;

import cn.dratavik.icard.base2.IView;

public interface UserView extends IView {

    void onTypeChanged(int type);

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void ensureDialog();

    void onLogin();

    void onLogout();

    void onSuccess();

    void onFailure();

}
