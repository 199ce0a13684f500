/*
 * Options menu for the scoring screen: check history, quit for one player, save and quit, and
 * restart. Each option acts on the ScoreSessionView and the local database for the player and
 * course score in scoreParams, which must be set before any tap. The public flags are read in
 * onStart, so they must be set before show() to take effect. Every tap dismisses the menu at once.
 * Database work started by a tap finishes later on ThreadPools.databasePool and then reports to
 * the view.
 */
package cn.dratavik.icard.module.score.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.database.entity.ScoreDetail;
import cn.dratavik.icard.database.provider.contract.ScoreUris;
import cn.dratavik.icard.database.session.OfflineDatabaseHolder;
import cn.dratavik.icard.database.session.ScoreSyncHelper;
import cn.dratavik.icard.database.util.CursorUtils;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.presenter.ScoreActionCallback;
import cn.dratavik.icard.module.score.view.ScoreSessionView;
import cn.dratavik.icard.util.ThreadPools;

/**
 * 记分页面的功能弹窗
 */
public final class ScoreOptionDialog extends BaseDialog implements
        View.OnClickListener {

    /**
     * Read in onStart: false hides the single-quit row and leaves it without a click listener.
     */
    public boolean singleQuitEnabled = true;
    /**
     * Can only turn the red point on; false leaves it as the layout sets it.
     */
    public boolean redPointVisible = false;
    public boolean restartHidden = false;
    public ScoreParams scoreParams;
    private View redPointView;
    private View restartView;
    private View singleQuitView;

    private ScoreSessionView scoreView;
    private ScoreActionCallback scorePresenter;
    private OfflineDatabaseHolder courseScoreDao;
    private ScoreSyncHelper syncStatusDao;

    public ScoreOptionDialog(Context context, ScoreSessionView view,
                             ScoreActionCallback presenter) {
        super(context);
        this.scoreView = view;
        this.scorePresenter = presenter;
        // Both helpers are built from the dialog's context and are used only by background work
        // started in onClick.
        courseScoreDao = new OfflineDatabaseHolder(context);
        syncStatusDao = new ScoreSyncHelper(context);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_check_history) {
            // The view is updated on the UI thread first. The local score detail is then marked
            // synced on the database pool, and a missing record is skipped.
            scoreView.setHoleIndex(scoreParams.getCourseScoreId());
            ThreadPools.databasePool
                    .execute(new Runnable() {
                        @Override
                        public final void run() {
                            OfflineDatabaseHolder offlineDbHolder = courseScoreDao;
                            int player_id = scoreParams.getPlayerId();
                            int course_score_id = scoreParams
                                    .getCourseScoreId();
                            ScoreDetail scoreDetail = offlineDbHolder.offlineDb.queryScoreDetail(player_id, course_score_id);
                            if (scoreDetail != null) {
                                scoreDetail.synced = true;
                                offlineDbHolder.offlineDb.saveScore(scoreDetail);
                            }
                        }
                    });
        } else if (id == R.id.rl_single_quit) {
            scoreView.showSingleEnd(scorePresenter, scoreParams.getPlayerId(),
                    scoreParams.getCourseScoreId());
        } else if (id == R.id.rl_save_quit) {
            // The query runs off the UI thread in doInBackground; onPostExecute then receives its
            // boolean on the UI thread.
            new AsyncTask() {

                @Override
                protected final Object doInBackground(Object[] params) {
                    ScoreSyncHelper syncHelper = syncStatusDao;
                    int player_id = scoreParams.getPlayerId();
                    int course_score_id = scoreParams.getCourseScoreId();
                    ContentResolver contentResolver =
                            syncHelper.context.getContentResolver();
                    String[] selectionArgs = {String.valueOf(player_id),
                            String.valueOf(course_score_id), "failure"};
                    // Look for records of this score card that failed to sync
                    Cursor cursor = contentResolver.query(ScoreUris.holeScoreUri, null,
                            "login_player_id=? and course_score_id=? and sync_status=? ",
                            selectionArgs, null);
                    boolean unsyncedExists;
                    // The cursor is closed on both branches before the flag is returned; for
                    // example, 3 matching rows give true and 0 rows give false.
                    if (cursor.getCount() > 0) {
                        CursorUtils.close(cursor);
                        unsyncedExists = true;
                    } else {
                        CursorUtils.close(cursor);
                        unsyncedExists = false;
                    }
                    return unsyncedExists;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    Boolean unsyncedExists = (Boolean) result;
                    super.onPostExecute(unsyncedExists);
                    // Any failed row leads to clearPlayers; no failed rows leads to
                    // showScoreParams with the same params.
                    if (unsyncedExists) {
                        scoreView.clearPlayers();
                    } else {
                        scoreView.showScoreParams(scoreParams);
                    }
                }
            }.executeOnExecutor(ThreadPools.databasePool);
        } else if (id == R.id.rl_restart_score) {
            scoreView.refreshParams(scoreParams);
        }
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score_option);

        // The single-quit row is not wired here; onStart either wires it or hides it according to
        // singleQuitEnabled.
        findViewById(R.id.rl_save_quit).setOnClickListener(this);
        findViewById(R.id.rl_restart_score).setOnClickListener(this);
        findViewById(R.id.rl_check_history).setOnClickListener(this);
        redPointView = findViewById(R.id.iv_red_point);
        restartView = findViewById(R.id.rl_restart_score);
        singleQuitView = findViewById(R.id.rl_single_quit);
    }

    @Override
    protected final void onStart() {
        super.onStart();

        if (redPointVisible) {
            redPointView.setVisibility(View.VISIBLE);
        }

        if (singleQuitEnabled) {
            singleQuitView.setOnClickListener(this);
        } else {
            singleQuitView.setVisibility(View.GONE);
        }

        if (restartHidden) {
            restartView.setVisibility(View.GONE);
        }
    }
}
