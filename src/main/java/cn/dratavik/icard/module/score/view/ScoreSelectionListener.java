/*
 * Callback for a selection at a position, given two string lists: the items and a parameter list.
 */
package cn.dratavik.icard.module.score.view;

import java.util.List;

public interface ScoreSelectionListener
{
    void onItemsSelected(int position, List<String> items, List<String> paramList);
}
