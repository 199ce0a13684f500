/*
 * Offers three ways to add a player, each opening a different activity from the host activity, and
 * closes itself after any tap. Each route passes the current player list and `location`. The
 * contacts route also passes the player being recorded, which the manual route leaves out. Results
 * go back to the host activity under request codes defined on `AddPlayerForRadarActivity`, so the
 * host's result handling must recognise those codes.
 */
package cn.dratavik.icard.module.score.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForAritificialActivity;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForContactsActivity;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForWechatActivity;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.io.Serializable;
import java.util.List;

public final class SelectPlayerDialog extends BaseDialog implements View.OnClickListener {
  /**
   * This is kept as an `Activity`, not just a `Context`, because `startActivityForResult` is
   * called on it.
   */
  Activity activity;
  List<PlayerVO> players;
  CourseVO course;
  int location;
  PlayerVO recordPlayer;

  public SelectPlayerDialog(Activity context, PlayerVO player, List<PlayerVO> players,
      CourseVO course, int location) {
    super(context);
    this.activity = context;
    this.players = players;
    this.course = course;
    this.location = location;
    this.recordPlayer = player;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(cn.dratavik.icard.R.layout.dialog_select_play);
    findViewById(R.id.rl_in_code).setOnClickListener(this);
    findViewById(R.id.rl_in_address_book).setOnClickListener(this);
    findViewById(R.id.rl_in_aritificial).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_in_code:
        // The code route uses the target activity's static `start` helper rather than building an
        // intent here.
        AddPlayerForWechatActivity.start(activity, players, location, recordPlayer);
        break;
      case R.id.rl_in_address_book:
        Intent intent = new Intent(activity, AddPlayerForContactsActivity.class);
        // The cast requires the list object to be `Serializable`. The extra keys, spelled exactly
        // as here, are the names the started activities receive.
        intent.putExtra("playerList", (Serializable) players);
        intent.putExtra("localtion", location);
        intent.putExtra("recordPlay", recordPlayer);
        activity.startActivityForResult(intent,
            AddPlayerForRadarActivity.REQUEST_SELECT_PLAYERS);
        break;
      case R.id.rl_in_aritificial:
        // The manual-entry route adds no `recordPlay` extra and waits for the add-player request
        // code rather than the select-players one.
        Intent intent1 = new Intent(activity, AddPlayerForAritificialActivity.class);
        intent1.putExtra("playerList", (Serializable) players);
        intent1.putExtra("localtion", location);
        activity.startActivityForResult(intent1,
            AddPlayerForRadarActivity.REQUEST_ADD_PLAYER);

        break;
      default:
        break;
    }
    // Runs after every branch, including an unknown id, so the dialog closes once an activity has
    // been launched.
    dismiss();
  }
}
