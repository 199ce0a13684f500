/*
 * Lets the user choose a PK mode for the current scoring session, and starts the setup screen for
 * that mode. onCreate copies the session's players, drops those marked as record, and shows the
 * rest through a PlayerListAdapter. The adapter reports how many players are selected, and
 * showModeButtons shows only the modes allowed for that count. A mode tap passes the score
 * parameters, the position, the player list and the chosen type to PKSettingActivity under request
 * code 1000. When that screen returns 1000, the result is passed back to this screen's caller and
 * this screen closes too.
 */
package cn.dratavik.icard.module.pk.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.components.PKSettingView;
import cn.dratavik.icard.module.pk.ui.adapter.PlayerListAdapter;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPKModeActivity extends LegacyActivity implements
		View.OnClickListener {

	ScoreParams scoreParams;
	List<PlayerVO> playerList = new ArrayList<PlayerVO>();
	List<PlayerVO> recordPlayers = new ArrayList<PlayerVO>();

	private int currentPosition;
	private int oldCourseScoreId = -1;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == 1000) {
			this.setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		// Every view here other than back_but is a mode row, so each other tap builds the same
		// intent and only the pk_type extra differs.
		int id = view.getId();
		if (id == R.id.back_but) {
			onBackPressed();
		} else {
			Intent intent = new Intent(SelectPKModeActivity.this,
					PKSettingActivity.class);
			intent.putExtra("scoreRecordParams", scoreParams);
			intent.putExtra("current_position", currentPosition);

			// The list passed on is the field itself, with record players already removed, not
			// only the players the adapter has selected.
			intent.putExtra("mSelectPlayerList", (Serializable) playerList);
			// Left out when it is -1, which is also the default the receiver uses, so the receiver
			// sees the same value either way.
			if (oldCourseScoreId != -1) {
				intent.putExtra("oldCourseScoreId", oldCourseScoreId);
			}

			if (id == R.id.ll_pk_clubs) {
				intent.putExtra("pk_type", TypeEnum.PK_TOT);
			} else if (id == R.id.ll_pk_hole) {
				intent.putExtra("pk_type", TypeEnum.PK_HOLE);
			} else if (id == R.id.ll_pk_las_vegas) {
				intent.putExtra("pk_type", TypeEnum.PK_LAS);
			} else if (id == R.id.ll_pk_bests) {
				intent.putExtra("pk_type", TypeEnum.PK_BEST);
			} else if (id == R.id.ll_pk_landlords) {
				intent.putExtra("pk_type", TypeEnum.PK_LANDLORD);
			} else if (id == R.id.ll_pk_8421) {
				intent.putExtra("pk_type", TypeEnum.PK_MULTIPLE);
			}

			// On Jelly Bean and later, the new screen scales up from the bounds of the tapped row.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				this.startActivityForResult(intent, 1000);
			} else {
				ActivityOptions options = ActivityOptions.makeScaleUpAnimation(
						view, 0, 0, view.getWidth(), view.getHeight());

				this.startActivityForResult(intent, 1000,
						options.toBundle());
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		scoreParams = (ScoreParams) getIntent().getSerializableExtra("scoreRecordParams");
		this.currentPosition = getIntent().getIntExtra("current_position", -1);
		oldCourseScoreId = getIntent().getIntExtra("oldCourseScoreId", -1);

		// A copy of the session's players, so that removing record players below does not change
		// the list held by scoreParams.
		playerList.addAll(scoreParams.getPlayerVOs());

		setContentView(R.layout.activity_select_pkmode);

		findViewById(R.id.ll_pk_clubs).setOnClickListener(this);
		findViewById(R.id.ll_pk_hole).setOnClickListener(this);
		findViewById(R.id.ll_pk_las_vegas).setOnClickListener(this);
		findViewById(R.id.ll_pk_bests).setOnClickListener(this);
		findViewById(R.id.ll_pk_landlords).setOnClickListener(this);
		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.ll_pk_8421).setOnClickListener(this);

		for (PlayerVO playerVO : this.playerList) {
            if (playerVO.isRecord()) {
                recordPlayers.add(playerVO);
            }
        }
		
		// removeAll deletes every record player, unlike PKSettingActivity, which removes only one.
		if (recordPlayers.size() > 0)
			this.playerList.removeAll(recordPlayers);

		PKSettingView settingView = findViewById(R.id.play_list_setting_view);
		PlayerListAdapter playersAdapter = new PlayerListAdapter(this,
				this.playerList, new PlayerListAdapter.PlayerSelectionListener() {
			@Override
			public final void onSelectionChanged(int num) {
				showModeButtons(num);
			}
		});

		settingView.populate(playersAdapter, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F);
		// The first call uses all remaining players. Later calls come from the adapter with the
		// selected count.
		showModeButtons(this.playerList.size());
	}

	/**
	 * Hides all six mode rows and then shows only those that fit the player count. Example: 3
	 * gives clubs, hole and landlords, and 4 gives clubs, hole, bests, Las Vegas and 8421. Any
	 * count other than 2, 3 or 4 leaves every mode hidden.
	 */
	public final void showModeButtons(int num) {
		findViewById(R.id.ll_pk_clubs).setVisibility(View.GONE);
		findViewById(R.id.ll_pk_hole).setVisibility(View.GONE);
		findViewById(R.id.ll_pk_las_vegas).setVisibility(View.GONE);
		findViewById(R.id.ll_pk_bests).setVisibility(View.GONE);
		findViewById(R.id.ll_pk_landlords).setVisibility(View.GONE);
		findViewById(R.id.ll_pk_8421).setVisibility(View.GONE);

		if (num == 2) {
			findViewById(R.id.ll_pk_clubs).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pk_hole).setVisibility(View.VISIBLE);
		} else if (num == 3) {
			// 斗地主
			findViewById(R.id.ll_pk_clubs).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pk_hole).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pk_landlords).setVisibility(View.VISIBLE);
		} else if (num == 4) {
			findViewById(R.id.ll_pk_clubs).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pk_hole).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pk_bests).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pk_las_vegas).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_pk_8421).setVisibility(View.VISIBLE);
		}
	}
}
