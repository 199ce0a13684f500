/*
 * Callbacks for a search box: one as the keyword changes and one when it is submitted.
 */
package cn.dratavik.icard.module.score.view;

/**
 * 搜索输入监听器
 */
public interface SearchInputListener {

    void onKeywordChanged(String keyword);

    void onKeywordSubmitted(String keyword);
}
