package cn.dratavik.icard.module.createscore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddPlayerForContactsActivityTest {

    /** The device's phone book: two contacts, one of them a registered user. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"Adam Unknown", "137-0000-0404", 1});
            rows.addRow(new Object[]{"Zoe Member", "+86 139 0000 0403", 2});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    ICardApplication app;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
    }

    /** The row of the list whose name is the one given. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void aRecentPartnerAndAPhoneBookContactJoinTheSeats() throws Exception {
        JSONObject me = AppHost.signIn("13900000401", "Me");
        JSONObject partner = backend.newUser("13900000402");
        partner.put("nickname", "Partner");
        backend.newUser("13900000403").put("nickname", "Zoe");
        int pastRound = backend.nextId();
        backend.courseScores.put(pastRound, new JSONObject().fluentPut("id", pastRound).fluentPut("end_time", 1)
                .fluentPut("create_time", 1).fluentPut("player_ids", new JSONArray().fluentAdd(me.getIntValue("player_id"))
                        .fluentAdd(partner.getIntValue("player_id"))));
        CourseVO course = NetApi.getCourseList(0, null, 114.0579, 22.5431, 1).getCourseList().get(0);
        Activity radar = Robolectric.buildActivity(AddPlayerForRadarActivity.class,
                new Intent(app, AddPlayerForRadarActivity.class).putExtra("course", course)).setup().get();
        radar.findViewById(R.id.play_2).findViewById(R.id.iv_add_player).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_in_address_book).performClick();
        ShadowActivity.IntentForResult toContacts = shadowOf(radar).getNextStartedActivityForResult();
        AddPlayerForContactsActivity contacts = Robolectric.buildActivity(AddPlayerForContactsActivity.class,
                toContacts.intent).setup().get();

        ListView recent = (ListView) contacts.latelyFragment.getView().findViewById(R.id.lately_list_view);
        AppHost.waitFor(() -> row(recent, "Partner") != null);
        row(recent, "Partner").findViewById(R.id.cb_select_player).performClick();

        ListView phoneBook = (ListView) contacts.phoneBookFragment.getView().findViewById(R.id.lv_telephone_book_list);
        AppHost.waitFor(() -> row(phoneBook, "Zoe Member") != null
                && row(phoneBook, "Zoe Member").findViewById(R.id.img_register).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(phoneBook, "Adam Unknown").findViewById(R.id.img_register).getVisibility());
        row(phoneBook, "Adam Unknown").findViewById(R.id.cb_select_player).performClick();

        contacts.findViewById(R.id.rBtn_friend).performClick();
        AppHost.waitFor(() -> contacts.friendFragment.getView() != null);
        ListView friends = (ListView) contacts.friendFragment.getView().findViewById(R.id.lv_telephone_book_list);
        AppHost.waitFor(() -> friends.getAdapter().getCount() == 1);
        assertEquals("Zoe", ((TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.tv_name)).getText());

        contacts.findViewById(R.id.tv_select_player_finish).performClick();
        AppHost.waitFor(contacts::isFinishing);
        @SuppressWarnings("unchecked")
        List<PlayerVO> chosen = (List<PlayerVO>) shadowOf(contacts).getResultIntent().getSerializableExtra("playerList");
        assertEquals(3, chosen.size());
        PlayerVO adam = chosen.get(2);
        assertEquals("Adam Unknown", adam.getNickname());
        assertNotEquals(0, adam.getPlayer_id());
        assertEquals("13700000404", backend.roundSetup.playerVO(adam.getPlayer_id()).getString("telnumber"));

        shadowOf(radar).receiveResult(toContacts.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("Partner", ((TextView) radar.findViewById(R.id.play_2).findViewById(R.id.lv_user_name)).getText());
        assertEquals("Adam Unknown", ((TextView) radar.findViewById(R.id.play_3).findViewById(R.id.lv_user_name)).getText());
    }

    @Test
    public void aContactTheServerCouldNotAddStaysChosenAndTheScreenStays() throws Exception {
        AppHost.signIn("13900000406", "Bea");
        AddPlayerForContactsActivity contacts = Robolectric.buildActivity(AddPlayerForContactsActivity.class).setup().get();
        ListView phoneBook = (ListView) contacts.phoneBookFragment.getView().findViewById(R.id.lv_telephone_book_list);
        AppHost.waitFor(() -> row(phoneBook, "Adam Unknown") != null);
        row(phoneBook, "Adam Unknown").findViewById(R.id.cb_select_player).performClick();
        int port = backend.port();
        backend.stop();
        try {
            contacts.findViewById(R.id.tv_select_player_finish).performClick();
            AppHost.waitFor(() -> contacts.isFinishing()
                    || contacts.getString(R.string.action_fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            backend.start(port);
        }
        assertFalse(contacts.isFinishing());
        assertEquals("Adam Unknown", contacts.selectedPlayers.get(0).getNickname());
    }

    @Test
    public void withTheServerOutOfReachNoSpinnerIsLeftOpen() throws Exception {
        AppHost.signIn("13900000405", "Ann");
        int port = backend.port();
        backend.stop();
        try {
            Robolectric.buildActivity(AddPlayerForContactsActivity.class).setup();
            AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            backend.start(port);
        }
    }
}
