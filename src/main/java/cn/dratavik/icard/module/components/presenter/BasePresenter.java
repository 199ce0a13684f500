package cn.dratavik.icard.module.components.presenter;

/**
 * Common type of the presenters a BaseFragment2 can hold.
 */
public class BasePresenter {
}
