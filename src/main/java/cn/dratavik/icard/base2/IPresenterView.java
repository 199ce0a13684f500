/*
 * Callbacks a presenter uses for results, failures, empty data and loading state.
 */
package cn.dratavik.icard.base2;

public interface IPresenterView<T> extends IView {
    void onResult(final T t);

    void onFailure(final String message);

    void onEmpty();

    void onLoadStart();

    void onLoadEnd();
}
