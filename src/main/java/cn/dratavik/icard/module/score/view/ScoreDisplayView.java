/*
 * Marker view type for a score display screen that adds nothing to IView.
 */
package cn.dratavik.icard.module.score.view;

import cn.dratavik.icard.base2.IView;

public interface ScoreDisplayView extends IView
{

}
