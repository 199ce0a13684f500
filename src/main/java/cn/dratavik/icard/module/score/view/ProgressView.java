/*
 * Declares the show, hide and message hooks for loading progress that ScoreSessionView inherits.
 */
package cn.dratavik.icard.module.score.view;

public interface ProgressView
{
    void showLoading();
    void hideLoading();

    void showMessage();
}
