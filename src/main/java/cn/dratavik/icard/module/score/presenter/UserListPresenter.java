/*
 * Turns a loaded user list into parallel lists of nicknames and small icons through
 * UserInfoExtractorImpl, and passes them to the ScoreSelectionListener together with the count.
 */
package cn.dratavik.icard.module.score.presenter;

import cn.dratavik.icard.module.score.summary.UserInfoExtractor;
import cn.dratavik.icard.module.score.summary.UserInfoExtractorImpl;
import cn.dratavik.icard.module.score.view.ScoreSelectionListener;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import java.util.List;

public final class UserListPresenter implements UserListCallback {
    private UserInfoExtractor formatter;
    private ScoreSelectionListener scoreView;

    public UserListPresenter(ScoreSelectionListener view) {
        scoreView = view;
        formatter = new UserInfoExtractorImpl();
    }

    @Override
    public void onUsersLoaded(List<BaseUserInfo> userInfoList) {
        // A null list is ignored and the view is not called. An empty list is still passed on,
        // with a size of 0.
        if (userInfoList != null) {
            int size = userInfoList.size();
            List<String> names = formatter.getNicknames(userInfoList);
            List<String> logos = formatter.getSmallIcons(userInfoList);
            // The size is that of the input list, and the two string lists are passed on without
            // their lengths being checked.
            scoreView.onItemsSelected(size, names, logos);
        }
    }
}
