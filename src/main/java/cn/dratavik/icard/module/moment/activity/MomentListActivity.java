/*
 * Shows the moments of one round grouped by hole in a pull-to-refresh list, combining moments from
 * the server with moments still held locally. MomentManager does the loading and calls back here.
 * onHoleMomentsLoaded keeps the local hole map and shows it at once. onMomentsLoaded merges that
 * map into the server list, prunes empty holes and replaces the adapter. While the screen is open,
 * a broadcast receiver updates moments in place as their upload records change, and results from
 * other screens either remove deleted moments or add a gallery image to the make-up hole 0. The
 * state these paths share is the current adapter's holeMoments list, holeMomentMap and the last
 * response in respVo.
 */
package cn.dratavik.icard.module.moment.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.database.entity.MomentRecord;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.moment.adapter.HoleMomentAdapter;
import cn.dratavik.icard.module.moment.callback.MomentListCallback;
import cn.dratavik.icard.module.moment.data.ScoreSubmission;
import cn.dratavik.icard.module.moment.sync.MomentManager;
import cn.dratavik.icard.module.moment.sync.MomentUploader;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.net.upload.UploadHelper.MediaType;
import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.moment.MomentListRespVO;
import cn.dratavik.icard.util.BrassieCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MomentListActivity extends LegacyActivity implements View.OnClickListener, MomentListCallback {

    SwipeRefreshLayout refreshLayout;

    ListView timelineView;

    // 还没有Moment数据，显示提示TEXT
    private TextView noMomentView;

    /**
     * Created in onCreate before the receiver and the first load, both of which depend on it.
     */
    MomentManager momentManager;

    /**
     * Local moments keyed by hole id followed by hole type, so hole 5 of type "BEFORE" is stored
     * under "5BEFORE". It is set by onHoleMomentsLoaded and stays null until that callback
     * arrives.
     */
    Map<String, HoleMoment> holeMomentMap;

    /**
     * Last server response, kept whether or not its status succeeded; onBackPressed counts moments
     * from it.
     */
    private MomentListRespVO respVo;

    /**
     * Round submission passed in by start. When it is absent, onCreate stops before any views are
     * bound.
     */
    private ScoreSubmission param;
    private BroadcastReceiver receiver;
    /**
     * Width in pixels of one cell in a three-column row, computed once in onCreate.
     */
    private int itemWidth;

    /**
     * The submission travels as the serializable extra "param", which onCreate reads back under
     * the same key.
     */
    public static void start(Activity activity, ScoreSubmission param) {
        Intent intent = new Intent(activity, MomentListActivity.class);
        intent.putExtra("param", param);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_list);

        param = (ScoreSubmission) getIntent().getSerializableExtra("param");

        // Returning here leaves the receiver unregistered, which is why onDestroy checks the same
        // condition.
        if (param == null) {
            return;
        }

        // Screen width less the pixel value of 100 dp, split into three with integer division; for
        // example a 1080 px screen and 300 px give (1080 - 300) / 3 = 260.
        itemWidth = (AndroidUtils.getScreenWidth(this) - AndroidUtils.dpToPx(this, 100.0F)) / 3;

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_26c6da, R.color.color_ff7043,
                R.color.color_ffa726);
        // Pull-to-refresh runs the same load as the one at the end of onCreate.
        refreshLayout.setOnRefreshListener(refreshListener);

        timelineView = findViewById(R.id.moment_timeline);
        noMomentView = findViewById(R.id.tv_no_moment);

        findViewById(R.id.back_but).setOnClickListener(this);

        // make-up photos (hole 0) are added after the round, from the score result
        if (param.fromScoreResult) {
            View makeUp = findViewById(R.id.make_up);
            makeUp.setVisibility(View.VISIBLE);
            makeUp.setOnClickListener(this);
        }

        momentManager = new MomentManager(getApplicationContext(), app.getPlayer().getPlayer_id());

        // Each broadcast carries a MomentRecord. The matching moment is found first by hole id and
        // hole type, then by local id, and is edited inside the adapter's list. Both loops stop at
        // the first match, so at most one moment changes per broadcast.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MomentRecord record = (MomentRecord) intent.getSerializableExtra("moment");

                if (record != null) {
                    int id = record.id;

                    HoleMomentAdapter adapter = (HoleMomentAdapter) timelineView.getAdapter();

                    if (adapter != null) {
                        List<HoleMoment> holeMoments = adapter.holeMoments;

                        if (holeMoments != null) {
                            int size = holeMoments.size();

                            for (int i = 0; i < size; i++) {
                                HoleMoment holeMoment = holeMoments.get(i);

                                boolean isFind = false;

                                if (holeMoment.getHole_Id() == record.holeId
                                        && holeMoment.getHole_type().equals(record.holeType)) {
                                    List<Moment> momentList = holeMoment.getMomentList();

                                    if (momentList != null) {
                                        int listSize = momentList.size();

                                        for (int j = 0; j < listSize; j++) {
                                            Moment moment = momentList.get(j);

                                            if (moment.getLocalId() == id) {
                                                // State 3 turns the local entry into a server
                                                // moment: local id and local status go back to 0,
                                                // and the server id, time, type, owner and both file
                                                // URLs are copied from the record. State 2 only sets
                                                // local status 3, and other values leave the moment
                                                // unchanged.
                                                if (record.autoUpload == 3) {
                                                    moment.setLocalId(0);
                                                    moment.setLocalStatus(0);
                                                    moment.setId(record.momentId);
                                                    moment.setCreate_time(record.createTime);
                                                    moment.setType(record.fileType);
                                                    moment.setPlayer_id(record.loginPlayerId);
                                                    moment.setThumbnail(record.momentUploadRecorded.thumbnailFileUrl);
                                                    moment.setFile_url(record.momentUploadRecorded.originalFileUrl);
                                                } else if (record.autoUpload == 2) {
                                                    moment.setLocalStatus(3);
                                                }
                                                isFind = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (isFind) {
                                    break;
                                }
                            }
                        }

                        // The list is redrawn even when no moment matched.
                        adapter.notifyDataSetChanged();
                    }

                }
                // The record is also handed to the manager along with the local hole map, which
                // onMomentsLoaded merges into the next server list.
                momentManager.removeLocalMoment(record, holeMomentMap);
            }
        };

        // Only intents with exactly this action reach the receiver; it stays registered until
        // onDestroy.
        IntentFilter filter = new IntentFilter("moment_record_update_broadcast");

        registerReceiver(receiver, filter);

        ViewTreeObserver vto = refreshLayout.getViewTreeObserver();
        // Starts the spinner after the first layout pass. The listener removes itself first, so it
        // runs only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                refreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                refreshLayout.setRefreshing(true);
            }
        });

        loadMoments();
    }

    private void loadMoments() {
        // param.par is the key for the load; the same value goes to the uploader for make-up
        // photos and to BrassieCache.clearCache.
        momentManager.loadMoments(param.par, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only when onCreate got far enough to register.
        if (param != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Shows a newly picked photo in the make-up hole 0 right away, without a reload. If the
     * empty-state text is showing, the list is restored first. The moment is appended to the end
     * of hole 0's list.
     */
    private void addMoment(Moment moment) {
        if (noMomentView.isShown()) {
            noMomentView.setVisibility(View.GONE);
            timelineView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
        }

        HoleMomentAdapter timelineAdapter = (HoleMomentAdapter) timelineView.getAdapter();
        List<HoleMoment> holeMomentList = timelineAdapter.holeMoments;

        if (holeMomentList != null) {
            HoleMoment holeMoment;

            // the make-up hole (0) comes first when it has moments; otherwise it is put first
            if (holeMomentList.size() == 0 || holeMomentList.get(0).getHole_Id() != 0) {
                // The new hole 0 uses the same values the uploader receives for make-up photos:
                // type "BEFORE" and par 0.
                holeMoment = new HoleMoment();
                holeMoment.setHole_name(getString(R.string.make_up));
                holeMoment.setHole_Id(0);
                holeMoment.setHole_type("BEFORE");
                holeMoment.setPar(0);
                holeMomentList.add(0, holeMoment);
            } else {
                holeMoment = holeMomentList.get(0);
            }

            List<Moment> momentList = holeMoment.getMomentList();

            // A hole may arrive without a list, so one is created before appending.
            if (momentList == null) {
                momentList = new ArrayList<Moment>();
                holeMoment.setMomentList(momentList);
            }

            momentList.add(moment);

            timelineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rewrites the list in place. The empty hole matching param.scoreInfo by id and type goes
     * first, followed by every hole with moments in its old order; for example [1 empty, 2 with
     * moments, 3 empty and current] becomes [3, 2]. If several empty holes match, the last one
     * wins, and with no scoreInfo every empty hole is dropped.
     */
    private void filterEmptyHoles(List<HoleMoment> holeMomentList) {
        if (holeMomentList != null) {

            HoleScoreInfo hi = param.scoreInfo;
            //清除列表中空的HoleMoment，保留hi指定的那个
            ArrayList<HoleMoment> tmpList = null;

            HoleMoment saveHoleMoment = null;

            for (HoleMoment holeMoment : holeMomentList) {

                if (holeMoment.getMomentList() == null || holeMoment.getMomentList().size() == 0) {
                    if (hi != null && hi.getId() == holeMoment.getHole_Id() &&
                            hi.getType().equals(holeMoment.getHole_type())) {
                        saveHoleMoment = holeMoment;
                    }
                } else {
                    if (tmpList == null) {
                        tmpList = new ArrayList<HoleMoment>();
                    }
                    tmpList.add(holeMoment);
                }
            }

            // Clearing and refilling the same object keeps the caller's reference valid, so the
            // response held in respVo sees the filtered list too.
            holeMomentList.clear();
            if (saveHoleMoment != null) {
                holeMomentList.add(saveHoleMoment);
            }
            if (tmpList != null) {
                holeMomentList.addAll(tmpList);
            }

        }
    }

    @Override
    public final void onMomentsLoaded(MomentListRespVO result) {
        if (result != null) {
            this.respVo = result;
            if (result.resultStatus()) {
                // Local moments are merged only if onHoleMomentsLoaded has already run; otherwise
                // the server list is shown on its own. The lookup key is id then type, for example
                // "5BEFORE".
                if (respVo != null && holeMomentMap != null) {
                    for (HoleMoment holeMoment : respVo.getCourseScoreHoleList()) {
                        HoleMoment tmpMoment =
                                holeMomentMap.get(holeMoment.getHole_Id() + holeMoment.getHole_type());
                        if (tmpMoment != null) {
                            List<Moment> holeMomentList = holeMoment.getMomentList();

                            if (holeMomentList == null) {
                                holeMomentList = new ArrayList<>();
                                holeMoment.setMomentList(holeMomentList);
                            }

                            holeMomentList.addAll(tmpMoment.getMomentList());
                        }
                    }
                }

                // This is the same list object respVo holds, so filtering also changes what
                // onBackPressed counts.
                List<HoleMoment> holeMomentList = result.getCourseScoreHoleList();
                filterEmptyHoles(holeMomentList);

                // With no current hole (after the round) every empty hole is dropped, so the list
                // can end up empty.
                if (param.fromScoreResult) {
                    if (holeMomentList.size() == 0) {
                        noMomentView.setVisibility(View.VISIBLE);
                        timelineView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(false);
                        return;
                    } else {
                        // Coming back from the empty view turns the spinner on; the
                        // setRefreshing(false) at the end of the method turns it off again.
                        if (noMomentView.isShown()) {
                            noMomentView.setVisibility(View.GONE);
                            timelineView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(true);
                            refreshLayout.setEnabled(true);
                        }
                    }
                }

                // A new adapter is built on each load. From here on, the receiver, addMoment and
                // the deletion handling all edit this adapter's holeMoments.
                timelineView.setAdapter(createAdapter(holeMomentList));

            } else {
                AndroidUtils.showToast(this, result.getText());
            }
        } else {
            AndroidUtils.showToast(this, R.string.request_failure);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onHoleMomentsLoaded(Map<String, HoleMoment> holeMomentMap) {
        this.holeMomentMap = holeMomentMap;

        List<HoleMoment> holeMomentList = null;
        if (this.holeMomentMap != null) {
            holeMomentList = new ArrayList<>();
            Set<String> keySet = holeMomentMap.keySet();
            for (String key : keySet) {
                HoleMoment holeMoment = this.holeMomentMap.get(key);
                holeMomentList.add(holeMoment);
            }
        }

        if (holeMomentList != null) {
            timelineView.setAdapter(createAdapter(holeMomentList));
        }
    }

    /**
     * Rows of holes, 3 moments a row. The submission carries the course name (holeName, the share
     * name) and the two half-course names (holeId before the turn, holeType after it).
     */
    private HoleMomentAdapter createAdapter(List<HoleMoment> holeMomentList) {
        HoleMomentAdapter adapter = new HoleMomentAdapter(this, holeMomentList, param.players,
                param.holeName, 0, 3);
        // courseName and halfCourseName take the submission's holeId and holeType.
        adapter.courseName = param.holeId;
        adapter.halfCourseName = param.holeType;
        // The adapter's courseType field receives itemWidth, the cell width in pixels.
        adapter.courseType = itemWidth;
        return adapter;
    }

    /**
     * Listener for refresh layout
     */

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads; onMomentsLoaded stops the spinner when the result arrives.
            loadMoments();
        }
    };

    /**
     * Request 1000 returns moments deleted on another screen, and request 1004 returns an image
     * picked for the make-up hole. Every result is also passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<Moment> deleteMoments = (ArrayList<Moment>) data.getSerializableExtra("deleteMoment");
                if (deleteMoments != null && deleteMoments.size() > 0) {
                    if (deleteMoments != null && deleteMoments.size() != 0) {
                        HoleMomentAdapter adapter = (HoleMomentAdapter) timelineView.getAdapter();
                        List<HoleMoment> holeMoments = adapter.holeMoments;
                        // A moment is removed when both its server id and its local id equal those
                        // of a deleted entry. That entry is dropped too, so each deletion removes
                        // at most one moment, and j-- revisits the index the next item has slid
                        // into.
                        for (int i = 0; i < holeMoments.size(); i++) {
                            List<Moment> momentList = holeMoments.get(i).getMomentList();
                            if (momentList != null) {
                                for (int j = 0; j < momentList.size(); j++) {
                                    // Once every deletion has matched, the scan of each remaining
                                    // hole ends immediately.
                                    if (deleteMoments.size() == 0) {
                                        break;
                                    }
                                    Moment moment = momentList.get(j);
                                    for (int k = 0; k < deleteMoments.size(); k++) {
                                        Moment deleteMoment = deleteMoments.get(k);
                                        if (moment.getId() == deleteMoment.getId() &&
                                                moment.getLocalId() == deleteMoment.getLocalId()) {
                                            deleteMoments.remove(deleteMoment);
                                            momentList.remove(moment);
                                            momentManager.removeMomentFromHoles(deleteMoment, holeMomentMap);
                                            j--;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Holes left empty are removed, and i-- prevents skipping the next one.
                        // For example, with [A empty, B empty, C], A is removed at index 0, i
                        // returns to 0, B is removed there, and C is kept.
                        for (int i = 0; i < holeMoments.size(); i++) {
                            HoleMoment holeMoment = holeMoments.get(i);
                            if (holeMoment.getMomentList() == null || holeMoment.getMomentList().size() == 0) {
                                holeMoments.remove(holeMoment);
                                i--;
                            }
                        }
                        // With no holes left, the list is fetched again with the spinner showing
                        // instead of being shown empty.
                        if (holeMoments.size() == 0) {
                            refreshLayout.setRefreshing(true);
                            loadMoments();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Runs whenever a non-empty list of deletions came back, whether or not any of
                    // them matched.
                    BrassieCache.clearCache(app.getPlayer().getPlayer_id(), param.par);
                }
            }
        } else if (requestCode == 1004
                && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            String scheme = uri.getScheme();

            // For a content URI, the file path is read through a CursorLoader from the MediaStore
            // DATA column.
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // restartLoader with the fixed id discards any earlier loader under that id, so
                // each pick queries its own URI.
                getLoaderManager().restartLoader(R.id.image_load, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override

                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        CursorLoader cursorLoader = new CursorLoader(MomentListActivity.this,
                                uri, null, null, null, null);
                        return cursorLoader;
                    }

                    @Override

                    @SuppressWarnings("deprecation")

                    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                        // Only the first row is used; an empty cursor adds nothing.
                        if (cursor.moveToFirst()) {
                            String imgPath = cursor.getString(columnIndex);
                            int playerId = app.getPlayer().getPlayer_id();
                            // Queues the upload for hole 0 of type "BEFORE" with an empty name and
                            // description, the same call as in the file-URI branch.
                            MomentUploader.getInstance(MomentListActivity.this)
                                    .addMoment(playerId, param.par, 0, "BEFORE",
                                            "", "", imgPath, MediaType.IMAGE, 0);
                            // A placeholder moment with the local path as file and thumbnail and
                            // an empty create time, so it appears before the upload finishes.
                            Moment moment = new Moment();
                            moment.setCreate_time("");
                            moment.setFile_url(imgPath);
                            moment.setPlayer_id(app.getPlayer().getPlayer_id());
                            moment.setThumbnail(imgPath);
                            moment.setType(MediaType.IMAGE.toString());
                            addMoment(moment);
                        }
                    }

                    @Override

                    public void onLoaderReset(Loader<Cursor> loader) {
                    }
                });
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                // For a file URI, the encoded path is used directly, so any percent escapes in it
                // stay encoded.
                String imgPath = uri.getEncodedPath();
                int playerId = app.getPlayer().getPlayer_id();
                MomentUploader.getInstance(MomentListActivity.this)
                        .addMoment(playerId, param.par, 0,
                                "BEFORE", "", "", imgPath, MediaType.IMAGE, 0);
                Moment moment = new Moment();
                moment.setCreate_time("");
                moment.setFile_url(imgPath);
                moment.setPlayer_id(app.getPlayer().getPlayer_id());
                moment.setThumbnail(imgPath);
                moment.setType(MediaType.IMAGE.toString());
                addMoment(moment);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Returns the total moment count over the last response's holes as "momentCount"; holes
        // with 2 and 3 moments give 5. Before any response arrives, no result is set.
        if (respVo != null) {
            List<HoleMoment> holeMomentList = respVo.getCourseScoreHoleList();
            int count = 0;
            List<Moment> list;
            for (HoleMoment moment : holeMomentList) {
                list = moment.getMomentList();
                if (list != null) {
                    count += list.size();
                }
            }
            Intent data = new Intent();
            data.putExtra("momentCount", count);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_but) {
            onBackPressed();
        } else if (id == R.id.make_up) {
            // Opens an image picker; its result comes back to onActivityResult under 1004.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1004);
        }
    }
}
