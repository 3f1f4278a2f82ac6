/*
 * Exercises the mileage rank page (84) and the news centre (86, with detail pages 264 and 289)
 * against ReplacementServer, which serves from a temporary folder. The tests write driver records
 * and a messages file into that folder, start the app, sign in through AccountTest, open a page by
 * its user-centre row, and read the rows as drawn. Server-side effects are checked through files
 * the server writes back, such as a mileage file for the signed-in account and
 * usercenter/state.properties. stopServer closes the server's ports so the app finds nothing
 * answering.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.hd.R;
import com.baidu.navi.util.AccountHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;

/** Mileage rank (84) and the news centre (86, 264, 289) from the app's start, against the replacement servers. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MileageNewsTest {

    /**
     * A day in seconds (86400), because the records and message times use
     * System.currentTimeMillis() / 1000.
     */
    private static final long DAY = 24 * 3600;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        AppDriver.finish();
    }

    /** The mileage server's record of a driver: name and uploads ("seconds-ago km"). */
    private void driver(String name, long ago, double km) throws Exception {
        // One file per driver under mileage/, named by AccountTest.hex of the name. The parent
        // folder is created first because TemporaryFolder starts empty.
        File record = new File(folder.getRoot(), "mileage/" + AccountTest.hex(name));
        record.getParentFile().mkdirs();
        // The first line is the name, then one upload line of epoch seconds and km. For example,
        // 40 * DAY ago with 30 km writes "(now - 3456000) 30.0", because a double concatenates
        // with a decimal point.
        Files.write(record.toPath(), (name + "\n" + (System.currentTimeMillis() / 1000 - ago) + " " + km + "\n").getBytes("UTF-8"));
    }

    /**
     * The rows of a rank page as they are drawn (the pager holds the week page first, then the
     * total page).
     */
    private static String rows(NaviActivity activity, int page) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.mileage_rank_pager);
        // Pager child 0 is the week page and child 1 the total page.
        ListView list = (ListView) pager.getChildAt(page).findViewById(R.id.ls_frag_mileage_rank);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each row from the adapter. Rows outside the
            // visible area are counted too, not just laid-out children.
            rows.append(AppDriver.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    @Test
    public void rankListsHoldTheMileageDrivenBeforeSigningIn() throws Exception {
        ReplacementServer.start(folder.getRoot());
        // The 40-day-old upload counts toward the total but falls outside the week, while the one
        // from 60 seconds ago counts in both.
        driver("alice", 40 * DAY, 30);
        driver("bob", 60, 20);
        NaviActivity activity = AccountTest.start();
        // 1.7 km cruised signed out, then signing in sends it to the account
        TrackTest.cruise(activity, new double[] {39.9, 116.4, 0}, new double[] {39.9, 116.42, 60});
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        AccountTest.signIn(activity, "driver01", "secret1");
        // Waits until the server holds a mileage file for the signed-in account, which is proof
        // that the signed-out cruise was uploaded on sign-in.
        TrackTest.waitFor(() -> new File(folder.getRoot(), "mileage/" + AccountHelper.getInstance().getBduss()).exists());

        // open returns the page type reached from the given user-centre row; 84 is the rank page.
        assertEquals(84, AccountTest.open(activity, 4));
        TrackTest.settle(1500);
        // The total ranks by km descending: 30, then 20, then 1.71. On the week page the old
        // upload drops out, so that driver shows 0 km and comes last.
        assertEquals("[alice] [30 km] [bob] [20 km] [driver01] [1.71 km] ", rows(activity, 1));
        assertEquals("[bob] [20 km] [driver01] [1.71 km] [alice] [0 km] ", rows(activity, 0));
        // my total mileage and rank, my week's mileage and rank
        assertEquals("[1.71 km] [3] [1.71 km] [2] ", AppDriver.texts(activity.findViewById(R.id.mileage_head)));
    }

    @Test
    public void mileageDrivenSignedOutBetweenTwoSignInsReachesTheAccount() throws Exception {
        ReplacementServer.start(folder.getRoot());
        NaviActivity activity = AccountTest.start();
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        AccountTest.signIn(activity, "driver01", "secret1");
        TrackTest.settle(1000);
        // Signing out before the cruise means the mileage is driven signed out. The second sign-in
        // must carry it to the same account.
        AccountTest.logOut(activity);
        TrackTest.cruise(activity, new double[] {39.9, 116.4, 0}, new double[] {39.9, 116.42, 60});
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        AccountTest.signIn(activity, "driver01", "secret1");
        TrackTest.waitFor(() -> new File(folder.getRoot(), "mileage/" + AccountHelper.getInstance().getBduss()).exists());

        assertEquals(84, AccountTest.open(activity, 4));
        TrackTest.settle(1500);
        // No driver records were written for this test, so the signed-in account is the only row.
        assertEquals("[driver01] [1.71 km] ", rows(activity, 1));
    }

    /** The servers' ports are closed: nothing answers any more (the next start opens them again). */
    private static void stopServer() {
        // The private servers field is read by reflection. HttpServer.stop(0) closes each listener
        // without waiting for open exchanges.
        for (Object http : (Object[]) ReflectionHelpers.getField(ReplacementServer.get(), "servers")) {
            ((com.sun.net.httpserver.HttpServer) http).stop(0);
        }
        // Clears the singleton so the next ReplacementServer.start builds new servers instead of
        // returning the stopped ones.
        ReflectionHelpers.setStaticField(ReplacementServer.class, "instance", null);
    }

    @Test
    public void rankFallsBackToTheCachedListWhenTheServerCannotBeReached() throws Exception {
        ReplacementServer.start(folder.getRoot());
        driver("alice", 60, 30);
        NaviActivity activity = AccountTest.start();
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        assertEquals(84, AccountTest.open(activity, 4));
        TrackTest.settle(1500);
        assertEquals("[alice] [30 km] ", rows(activity, 1));
        // The personal head row stays hidden while signed out.
        assertEquals(View.GONE, activity.findViewById(R.id.mileage_head).getVisibility());
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);

        stopServer();
        assertEquals(84, AccountTest.open(activity, 4));
        TrackTest.settle(1500);
        // With the server gone, the page shows the update-failed toast but still draws the list
        // loaded on the first visit.
        assertEquals(activity.getString(R.string.mileage_rank_update_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("[alice] [30 km] ", rows(activity, 1));
    }

    /** Signed in, the mileage rank and the messages come over TLS: with the plain port shut they still arrive. */
    @Test
    public void signedInRankAndMessagesComeOverTls() throws Exception {
        ReplacementServer.start(folder.getRoot());
        driver("alice", 60, 30);
        messages(System.currentTimeMillis() / 1000 + 10 * DAY);
        ((com.sun.net.httpserver.HttpServer) ((Object[]) ReflectionHelpers.getField(ReplacementServer.get(), "servers"))[0]).stop(0);
        try {
            NaviActivity activity = AccountTest.start();
            activity.findViewById(R.id.layout_home_user).performClick();
            AppDriver.idle(1000);
            AccountTest.signIn(activity, "driver01", "secret1");
            assertEquals(84, AccountTest.open(activity, 4));
            TrackTest.settle(1500);
            assertEquals("[alice] [30 km] ", rows(activity, 1));
            activity.getNaviFragmentManager().back(null);
            AppDriver.idle(1000);
            assertEquals(86, AccountTest.open(activity, 3));
            TrackTest.settle(1500);
            assertEquals(2, ((ListView) activity.findViewById(R.id.ls_news_center)).getCount());
        } finally {
            // Runs even on failure, so this test's open ports do not outlive it.
            stopServer();
        }
    }

    /** The operator's messages on the user-centre server: one to driver01, one operation message for all. */
    private void messages(long opStop) throws Exception {
        // Writes two messages. The first is type 1, addressed to driver01, created two hours ago.
        // The second is type 100, created an hour ago and running from then until opStop. now + 10
        // * DAY keeps the second one running; now - DAY makes it ended.
        long now = System.currentTimeMillis() / 1000;
        File file = new File(folder.getRoot(), "usercenter/messages.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("[{\"id\":1,\"type\":1,\"title\":\"Welcome\",\"content\":\"Hello driver\",\"to\":\"driver01\",\"create_time\":"
                + (now - 7200) + "},{\"id\":2,\"type\":100,\"title\":\"Summer offer\",\"content\":\"Cheaper fuel\",\"priority\":1,"
                + "\"link\":\"http://app.example/offer.html\",\"create_time\":" + (now - 3600) + ",\"start_time\":" + (now - 3600)
                + ",\"stop_time\":" + opStop + "}]").getBytes("UTF-8"));
    }

    private static String state(File root) throws Exception {
        File file = new File(root, "usercenter/state.properties");
        // An empty string when the server has not written state yet, so the callers' contains
        // checks fail instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void newsCentreReadsMarksAndDeletesMessages() throws Exception {
        ReplacementServer.start(folder.getRoot());
        messages(System.currentTimeMillis() / 1000 + 10 * DAY);
        NaviActivity activity = AccountTest.start();
        TrackTest.settle(1000);
        // Before sign-in, the home shows the unread badge for the messages on the server.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_user_news).getVisibility());
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        AccountTest.signIn(activity, "driver01", "secret1");
        String bduss = AccountHelper.getInstance().getBduss();

        assertEquals(86, AccountTest.open(activity, 3));
        TrackTest.settle(1500);
        ListView list = (ListView) activity.findViewById(R.id.ls_news_center);
        assertEquals(2, list.getCount());
        assertTrue(AppDriver.texts(list).startsWith("[Summer offer] ["));
        // iv_news_read is VISIBLE while a message is unread and GONE once it has been read, as the
        // checks after opening it show.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_news_read).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 1);
        TrackTest.settle(500);
        assertEquals(264, activity.getNaviFragmentManager().getCurrentFragmentType());
        String page = AppDriver.texts(activity.getWindow().getDecorView());
        assertTrue(page, page.contains("[Welcome]") && page.contains("[Hello driver]"));
        // Opening the message makes the server record read.<bduss>.<message id>.
        assertTrue(state(folder.getRoot()).contains("read." + bduss + ".1="));
        activity.getNaviFragmentManager().back(null);
        TrackTest.settle(1000);
        list = (ListView) activity.findViewById(R.id.ls_news_center);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_news_read).getVisibility());

        // The reset means a null latest toast afterwards proves that opening the running message
        // raised no toast at all.
        ShadowToast.reset();
        list.performItemClick(list.getChildAt(0), 0, 0);
        TrackTest.settle(500);
        assertEquals(289, activity.getNaviFragmentManager().getCurrentFragmentType());
        // a message still running is not called out of date
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        activity.getNaviFragmentManager().back(null);
        TrackTest.settle(1000);

        list = (ListView) activity.findViewById(R.id.ls_news_center);
        // The long-click listener is called directly. TrackTest.confirm accepts the delete dialog,
        // after which the list shrinks and the server records deleted.<bduss>.1.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        AppDriver.idle(500);
        TrackTest.confirm(activity);
        assertEquals(1, list.getCount());
        assertTrue(state(folder.getRoot()).contains("deleted." + bduss + ".1="));

        // home: nothing unread any more
        activity.onBackPressed();
        activity.onBackPressed();
        TrackTest.settle(1000);
        assertEquals(258, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertEquals(View.GONE, activity.findViewById(R.id.img_user_news).getVisibility());
    }

    /** Read on another device shows read here; an ended operation message is called out of date. */
    @Test
    public void newsStatusFollowsTheServerAndTheMessageEnd() throws Exception {
        ReplacementServer.start(folder.getRoot());
        // The stop time is a day ago, so the operation message has ended.
        messages(System.currentTimeMillis() / 1000 - DAY);
        File state = new File(folder.getRoot(), "usercenter/state.properties");
        // The state file is written before the app starts, marking message 1 read for this account
        // as if it had been read on another device.
        Files.write(state.toPath(), ("read." + AccountTest.hex("driver01") + ".1=1700000000\n").getBytes("UTF-8"));
        NaviActivity activity = AccountTest.start();
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        AccountTest.signIn(activity, "driver01", "secret1");
        assertEquals(86, AccountTest.open(activity, 3));
        TrackTest.settle(1500);
        ListView list = (ListView) activity.findViewById(R.id.ls_news_center);
        // Row 0 is the ended operation message, still unread. Row 1 is message 1, shown read from
        // the server's state.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_news_read).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_news_read).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        TrackTest.settle(500);
        assertEquals(activity.getString(R.string.news_deprecated), ShadowToast.getTextOfLatestToast());
    }

    /** An ended operation message is only called out of date: its page does not open. */
    @Test
    public void endedMessageDoesNotOpen() throws Exception {
        ReplacementServer.start(folder.getRoot());
        messages(System.currentTimeMillis() / 1000 - DAY);
        NaviActivity activity = AccountTest.start();
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        AccountTest.signIn(activity, "driver01", "secret1");
        assertEquals(86, AccountTest.open(activity, 3));
        TrackTest.settle(1500);
        ListView list = (ListView) activity.findViewById(R.id.ls_news_center);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TrackTest.settle(500);
        assertEquals(activity.getString(R.string.news_deprecated), ShadowToast.getTextOfLatestToast());
        // The page type is still the news list, so the detail page was never pushed.
        assertEquals(86, activity.getNaviFragmentManager().getCurrentFragmentType());
    }
}
