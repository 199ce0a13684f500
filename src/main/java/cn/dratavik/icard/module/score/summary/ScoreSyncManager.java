/*
 * Reloads a player's stored score detail on a database thread whenever the hole score update URI
 * changes, then passes the unread flag to a listener on the handler's thread. start registers the
 * content observer, and stop unregisters it and drops queued messages. start does not load the
 * flag itself, so callers use reload for an initial value.
 */
package cn.dratavik.icard.module.score.summary;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.icard.database.entity.ScoreDetail;
import cn.dratavik.icard.database.provider.contract.ScoreUris;
import cn.dratavik.icard.database.session.OfflineDatabaseHolder;
import cn.dratavik.icard.util.ThreadPools;

/**
 * Watches hole score updates and reports whether the stored score detail for matchId and
 * playerIndex holds a modification not yet read (its synced flag is the read status).
 */
public final class ScoreSyncManager {

  /**
   * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
   * that builds the manager; message 1000 carries the flag under extra_update_status.
   */
  Handler handler = new Handler() {

    @Override
    public final void handleMessage(Message msg) {
      if (msg.what == 1000) {
        // A result can arrive after stop has cleared the listener, so the null check keeps it from
        // being delivered.
        if (listener != null) {
          Bundle bundle = msg.getData();
          boolean status = bundle.getBoolean("extra_update_status");
          listener.onStatusUpdated(status);
        }
      } else {
        super.handleMessage(msg);
      }
    }
  };

  int matchId;

  public int playerIndex;

  UpdateListener listener;

  OfflineDatabaseHolder dao;

  private Context context;

  public ScoreSyncManager(Context context, int matchId, int playerIndex) {
    this.context = context;
    this.matchId = matchId;
    this.playerIndex = playerIndex;
    dao = new OfflineDatabaseHolder(context);
  }

  /**
   * Removing all queued messages keeps a result posted before stop from reaching a listener set by
   * a later start.
   */
  public final synchronized void stop() {
    listener = null;
    context.getContentResolver().unregisterContentObserver(observer);
    handler.removeCallbacksAndMessages(null);
  }

  public final synchronized void start(UpdateListener listener) {
    this.listener = listener;
    // Registered with descendants included, but onChange reloads only when the URI matches
    // exactly.
    context.getContentResolver().registerContentObserver(ScoreUris.holeScoreUpdateUri, true, observer);
  }

  /**
   * Declared after handler, so field initialisation has already created the handler passed here,
   * and onChange is delivered through it.
   */
  private ContentObserver observer = new ContentObserver(handler) {

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
      if (uri.equals(ScoreUris.holeScoreUpdateUri)) {
        reload();
      }
    }
  };

  public interface UpdateListener {

    void onStatusUpdated(boolean isSynced);
  }

  /**
   * Queries on the database pool and posts the result back through handler. A missing row or a
   * read one reports false.
   */
  public final void reload() {
    ThreadPools.databasePool.execute(new Runnable() {

      @Override
      public final void run() {
        ScoreDetail detail = dao.offlineDb.queryScoreDetail(matchId, playerIndex);
        boolean status = false;
        if (detail != null) {
          // true means the stored detail is not yet marked synced.
          status = !detail.synced;
        }
        Message message = handler.obtainMessage(1000);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_update_status", status);
        message.setData(bundle);
        handler.sendMessage(message);
      }
    });
  }
}
