/*
 * Tests favourite syncing against a replacement sync server that is started for each test in a new
 * folder, with the app opened on an empty favourites store. signInAndOpenFavorites signs in and
 * finds the sync button, and tapSync taps it and returns the toast it brings. otherDevice posts to
 * the same server as a second device of the signed-in account, so the cloud can be filled or
 * changed between taps. item builds the entries that device sends, and key finds a favourite's
 * store key by its name. Sign-in must come before otherDevice, since that call reads the account's
 * bduss.
 */
package com.baidu.navi.fragment;

import static com.baidu.navi.fragment.FavoritesTest.favourite;
import static com.baidu.navi.fragment.FavoritesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.core.FavController;
import com.baidu.navi.hd.R;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.userdata.FavoritePoiManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import server.ReplacementServer;

/** Syncing the favourites with the account's cloud (the replacement sync server) from the list (81). */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FavoriteSyncTest {

    /**
     * A new temporary folder for each test, so no server data carries from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NaviActivity activity;
    private ListView list;
    private TextView sync;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start(folder.newFolder("server"));
        activity = FavoritesTest.start();
    }

    @After
    public void tearDown() {
        AppDriver.finish();
    }

    /** Signs in as driver01 from the user centre, then opens the favourites; the sync button is the title's left text. */
    private void signInAndOpenFavorites() {
        // Taps the home user entry only when the current fragment type is not already 82, as
        // FavoritesTest.openFavorites does.
        if (activity.getNaviFragmentManager().getCurrentFragmentType() != 82) {
            FavoritesTest.tap(activity, R.id.layout_home_user);
        }
        AccountTest.signIn(activity, "driver01", "secret1");
        assertTrue(AccountHelper.getInstance().isLoggedIn());
        list = FavoritesTest.openFavorites(activity);
        // Looked up inside the favourites title bar, so the left button found is that bar's own.
        sync = (TextView) activity.findViewById(R.id.fav_title_bar).findViewById(R.id.left_button);
        assertEquals(activity.getString(R.string.carmode_sync), sync.getText().toString());
    }

    private String tapSync() throws Exception {
        return FavoritesTest.tapForToast(sync);
    }

    /** Another device of the same driver syncs these items ({data, id, type, action}) at the given version; its answer. */
    private static JSONObject otherDevice(int version, JSONArray items) throws Exception {
        // The body nests JSON as strings: version and type are strings, and the inner data object
        // with size and items is serialised; version 0 with no items sends data
        // "{\"size\":0,\"data\":[]}".
        String data = new JSONObject().put("version", String.valueOf(version)).put("type", "0")
                .put("data", new JSONObject().put("size", items.length()).put("data", items).toString()).toString();
        HttpURLConnection http = (HttpURLConnection) new URL("http://sync.navi.example/favorite/sync").openConnection();
        http.setDoOutput(true);
        // A form body of the signed-in account's bduss and the URL-encoded data, written as UTF-8.
        http.getOutputStream().write(("bduss=" + AccountHelper.getInstance().getBduss() + "&data="
                + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // Only a 200 answer is read; callers take its "download" object.
        assertEquals(200, http.getResponseCode());
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONObject item(String name, int id, int action) throws Exception {
        // hashCode can be negative, so the remainder keeps x within 999 either side of 12958000
        // and gives different names mostly different points.
        JSONObject data = new JSONObject().put("name", name).put("geoptx", 12958000 + name.hashCode() % 1000)
                .put("geopty", 4825000).put("content", name + " St<br/>").put("poistyle", 0).put("uid", "")
                .put("cityid", 0).put("poitype", 0).put("version", 0);
        // Action 0 with id 0 adds a new item; action 1 with an existing cloud id changes that
        // item, as A's rename does below.
        return new JSONObject().put("data", data).put("id", id).put("type", 0).put("action", action);
    }

    private static String key(String name) {
        // Searches only the model's loaded list, and the first name match wins; null when no
        // favourite has that name.
        for (FavoriteListData data : ((FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel")).getFavDataList()) {
            if (name.equals(data.mFavName)) {
                return data.mFavKey;
            }
        }
        return null;
    }

    /** Job 6: not signed in there is no sync; signed in the favourites go up and show as synced with the time; a full cloud and no network are told. */
    @Test
    public void syncFromTheList() throws Exception {
        favourite("A", 11640000, 3990000);
        favourite("B", 11641000, 3991000);
        FavoritesTest.openFavorites(activity);
        // Not signed in, the list shows no sync button; back leaves the list before signing in.
        assertFalse(activity.findViewById(R.id.left_button).isShown());
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);

        signInAndOpenFavorites();
        assertEquals(activity.getString(R.string.sync_success), tapSync());
        String time = PreferenceHelper.getInstance(activity).getString("FAVORITY_SYN_TIME", "");
        // The stored sync time has the shape yyyy.MM.dd HH:mm:ss, and the subtitle shows the count
        // 2 with it.
        assertTrue(time, time.matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(activity.getString(R.string.fav_info, 2, time),
                ((TextView) activity.findViewById(R.id.subtitle_textview)).getText().toString());
        // Rows 0 and 1 are home and company, so rows 2 and 3 are A and B.
        for (int row = 2; row < 4; row++) {
            assertEquals(R.drawable.ic_has_sync, shadowOf(((ImageView) list.getAdapter().getView(row, null, list)
                    .findViewById(R.id.sync_status)).getDrawable()).getCreatedFromResId());
        }
        // A download from version 0 returns everything in the cloud, here the two favourites
        // uploaded.
        assertEquals(2, otherDevice(0, new JSONArray()).getJSONObject("download").getInt("size"));

        // the driver's other device fills the cloud up to its 500: a new favourite here does not fit
        JSONArray many = new JSONArray();
        // 498 plus A and B make 500, so C would be the 501st.
        for (int i = 0; i < 498; i++) {
            many.put(item("X" + i, 0, 0));
        }
        otherDevice(1, many);
        favourite("C", 11642000, 3992000);
        assertEquals(activity.getString(R.string.sync_full), tapSync());
        // The refused sync leaves C marked unsynced in the store.
        assertFalse(FavoritePoiManager.getInstance().getPoi(key("C")).synced);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(activity.getString(R.string.network_unconnected), tapSync());

        // signing out drops the synced favourites; the unsynced one stays
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);
        AccountTest.logOut(activity);
        String left = rows(FavoritesTest.openFavorites(activity));
        // After sign-out only the unsynced C is left after the home and company rows.
        assertTrue(left, left.endsWith("; C/C St; ") && !left.contains("B/B St"));
    }

    /**
     * A synced favourite deleted here stays in the store, hidden, until the next sync tells the
     * cloud; that sync also renames here and there and brings the other device's new favourite.
     */
    @Test
    public void syncMergesBothDevices() throws Exception {
        favourite("A", 11640000, 3990000);
        favourite("B", 11641000, 3991000);
        favourite("C", 11642000, 3992000);
        signInAndOpenFavorites();
        assertEquals(activity.getString(R.string.sync_success), tapSync());
        // A's cloud id after the first sync, so the other device's action-1 change targets A.
        int idOfA = FavoritePoiManager.getInstance().getPoi(key("A")).id;

        assertEquals(1, BNFavoriteManager.getInstance().renamePoi(key("B"), "B2"));
        assertTrue(FavController.getInstance().deleteFav(key("C")));
        // The deleted C no longer counts among the favourites but keeps its key in the store until
        // the next sync.
        assertEquals(2, FavController.getInstance().getFavCount());
        assertEquals(3, FavoritePoiManager.getInstance().getAllPoiKeys().size());

        JSONArray changes = new JSONArray().put(item("A2", idOfA, 1)).put(item("D", 0, 0));
        // The other device sends at the store's current data version, so its rename and add apply
        // on top of the first sync.
        otherDevice(Integer.parseInt(FavoritePoiManager.getInstance().getDataVersion()), changes);
        assertEquals(activity.getString(R.string.sync_success), tapSync());
        // The merged list holds A renamed there, B renamed here and D brought down; C is gone from
        // both.
        assertTrue(rows(list), rows(list).endsWith("; A2/A2 St; B2/B St; D/D St; "));
        assertEquals(3, FavoritePoiManager.getInstance().getAllPoiKeys().size());
        assertEquals("3", FavoritePoiManager.getInstance().getDataVersion());

        // what the cloud now holds, as a new device gets it
        JSONArray cloud = otherDevice(0, new JSONArray()).getJSONObject("download").getJSONArray("arrdata");
        // Sorted names make the check independent of the order the cloud returns items in.
        TreeSet<String> names = new TreeSet<String>();
        for (int i = 0; i < cloud.length(); i++) {
            names.add(new JSONObject(cloud.getJSONObject(i).getString("data")).getString("name"));
        }
        assertEquals("[A2, B2, D]", names.toString());
    }
}
