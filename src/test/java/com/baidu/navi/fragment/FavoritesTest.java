package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.core.FavController;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.userdata.FavoriteLocalStore;
import com.baidu.nplatform.comapi.userdata.FavoritePoiManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The favourites from the app's start (car mode): the list (81), editing one (89), deleting, the POI card's star (33), picking one for a route (88). */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FavoritesTest {

    private NaviActivity activity;
    private NaviFragmentManager manager;

    @Before
    public void setUp() {
        activity = start();
        manager = activity.getNaviFragmentManager();
    }

    /** Starts the app to home with an empty favourites store. */
    static NaviActivity start() {
        // a new process: the location manager of an earlier test's app is gone
        BNSysLocationManager.destory();
        NaviActivity activity = AppDriver.startToHome();
        newProcess();
        // as on a device, the app's own task is the running one (the code's toasts check it)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return activity;
    }

    @After
    public void tearDown() {
        AppDriver.finish();
    }

    /** As in a new process: the favourites store is opened again from its file in this test's files folder, the list not yet loaded. */
    static void newProcess() {
        ReflectionHelpers.setStaticField(FavoritePoiManager.class, "instance", null);
        ReflectionHelpers.setField(BNFavoriteManager.getInstance(), "mFavoritePois", FavoritePoiManager.getInstance());
        FavoriteLocalStore.clearAll();
        ((FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel")).setFavDataList(null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(FavController.class.getClassLoader(),
                FavController.class.getName() + "$SingletonHolder"), "INSTANCE", ReflectionHelpers.callConstructor(FavController.class));
    }

    /** A place as a search gives it (point in degrees x 1e5), added to the favourites as the POI card does. */
    static SearchPoi place(String name, String address, int lon, int lat) {
        SearchPoi poi = new SearchPoi();
        poi.mName = name;
        poi.mAddress = address;
        poi.mViewPoint = new GeoPoint(lon, lat);
        poi.mGuidePoint = poi.mViewPoint;
        return poi;
    }

    /** A favourite "name" at "name St"; keys are the adding time in ms, so adds are a few ms apart as a user's are. */
    static void favourite(String name, int lon, int lat) throws InterruptedException {
        Thread.sleep(3);
        AppDriver.idle(3);
        assertEquals(1, BNFavoriteManager.getInstance().addFavorite(place(name, name + " St", lon, lat)));
    }

    /** Taps the view and lets the page's worker threads run until the toast it brings shows; its text. */
    static String tapForToast(View view) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        assertTrue(view.isShown());
        view.performClick();
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(50);
            AppDriver.idle(100);
        }
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String tapForToast(int id) throws InterruptedException {
        return tapForToast(activity.findViewById(id));
    }

    static void tap(NaviActivity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " shown", view != null && view.isShown());
        view.performClick();
        AppDriver.idle(1000);
    }

    private void tap(int id) {
        tap(activity, id);
    }

    /** Lets the page's worker threads (renames, deletes, the POI card's store calls) finish and their answers arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(100);
            AppDriver.idle(200);
        }
    }

    /** (Home > Me >) Favorites: the user centre's second item. */
    static ListView openFavorites(NaviActivity activity) {
        if (activity.getNaviFragmentManager().getCurrentFragmentType() != 82) {
            tap(activity, R.id.layout_home_user);
        }
        ((GridView) activity.findViewById(R.id.user_center_grid_view)).performItemClick(null, 1, 1);
        AppDriver.idle(1000);
        assertEquals(81, activity.getNaviFragmentManager().getCurrentFragmentType());
        return (ListView) activity.findViewById(R.id.fav_vertical_list_view);
    }

    /** The rows' names and addresses as shown, "name/address" each. */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.fav_name)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.fav_addr)).getText()).append("; ");
        }
        return rows.toString();
    }

    /** Job 1: home and company rows, then the favourites by name, the count line; a row opens the place, the row action the editor. */
    @Test
    public void listOpensPlaceAndEditor() throws Exception {
        favourite("B站", 11639700, 3990800);
        favourite("A馆", 11640000, 3991000);
        ListView list = openFavorites(activity);
        assertEquals("家/" + activity.getString(R.string.tip_home_addr_unkown) + "; 公司/"
                + activity.getString(R.string.tip_comp_addr_unkown) + "; A馆/A馆 St; B站/B站 St; ", rows(list));
        assertEquals(activity.getString(R.string.fav_info_no_syn, 2),
                ((TextView) activity.findViewById(R.id.subtitle_textview)).getText().toString());

        list.performItemClick(null, 3, 3);
        AppDriver.idle(1000);
        assertEquals(33, manager.getCurrentFragmentType());
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains("[B站] [B站 St]"));
        manager.back(null);
        AppDriver.idle(1000);

        list = (ListView) activity.findViewById(R.id.fav_vertical_list_view);
        list.getAdapter().getView(2, null, list).findViewById(R.id.fav_action).performClick();
        AppDriver.idle(1000);
        assertEquals(89, manager.getCurrentFragmentType());
        assertEquals("A馆", ((TextView) activity.findViewById(R.id.tv_fav_name)).getText().toString());
    }

    /** Job 2: rename by the rules, remove and re-add, set home from its row. */
    @Test
    public void editRenamesRemovesAndSetsHome() throws Exception {
        favourite("A馆", 11640000, 3990000);
        favourite("B站", 11639700, 3990800);
        ListView list = openFavorites(activity);
        list.getAdapter().getView(2, null, list).findViewById(R.id.fav_action).performClick();
        AppDriver.idle(1000);
        TextView name = (TextView) activity.findViewById(R.id.tv_fav_name);
        String[][] refused = {{" ", "名称不能为空"}, {"1234567890123456789012345678901", "名称太长"}, {"家", "和其他收藏点重名"},
                {"B站", "和其他收藏点重名"}};
        for (String[] rule : refused) {
            name.setText(rule[0]);
            assertEquals(rule[0], rule[1], tapForToast(R.id.tv_edit_fav_finish));
            assertEquals(89, manager.getCurrentFragmentType());
        }
        name.setText("C馆");
        assertEquals("重命名成功", tapForToast(R.id.tv_edit_fav_finish));
        assertEquals(81, manager.getCurrentFragmentType());
        list = (ListView) activity.findViewById(R.id.fav_vertical_list_view);
        assertTrue(rows(list), rows(list).endsWith("; B站/B站 St; C馆/A馆 St; "));

        // remove, then add again, from the editor's button
        list.getAdapter().getView(3, null, list).findViewById(R.id.fav_action).performClick();
        AppDriver.idle(1000);
        TextView button = (TextView) activity.findViewById(R.id.tv_fav_delete);
        assertEquals("取消收藏成功", tapForToast(R.id.tv_fav_delete));
        assertEquals(activity.getString(R.string.fav_add), button.getText().toString());
        assertEquals(1, FavController.getInstance().getFavCount());
        assertEquals("添加收藏成功", tapForToast(R.id.tv_fav_delete));
        assertEquals(activity.getString(R.string.fav_delete), button.getText().toString());
        assertEquals(2, FavController.getInstance().getFavCount());
        manager.back(null);
        AppDriver.idle(1000);

        // home is not set: its row's action opens the editor at the car's place; finish makes it home
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppDriver.idle(500);
        list = (ListView) activity.findViewById(R.id.fav_vertical_list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.fav_action).performClick();
        AppDriver.idle(1000);
        assertEquals("家", ((TextView) activity.findViewById(R.id.tv_fav_name)).getText().toString());
        assertFalse(activity.findViewById(R.id.tv_fav_name).isEnabled());
        settle();
        tap(R.id.tv_edit_fav_finish);
        assertEquals(81, manager.getCurrentFragmentType());
        assertTrue(AddressSettingModel.hasSetHomeAddr(activity));
        list = (ListView) activity.findViewById(R.id.fav_vertical_list_view);
        assertTrue(rows(list).startsWith("家/" + AddressSettingModel.getHomeAddrNode(activity).getName() + "; "));
    }

    /** The editor's Done answers a finger: the new name is stored and the list shows it. */
    @Test
    public void fingerOnDoneRenames() throws Exception {
        favourite("A馆", 11640000, 3990000);
        ListView list = openFavorites(activity);
        list.getAdapter().getView(2, null, list).findViewById(R.id.fav_action).performClick();
        AppDriver.idle(1000);
        ((TextView) activity.findViewById(R.id.tv_fav_name)).setText("C馆");
        AppDriver.touch(activity.findViewById(R.id.tv_edit_fav_finish));
        settle();
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(81, manager.getCurrentFragmentType());
        list = (ListView) activity.findViewById(R.id.fav_vertical_list_view);
        assertTrue(rows(list), rows(list).endsWith("; C馆/A馆 St; "));
    }

    /** Job 3: edit mode, nothing selected gets the toast, two of three selected and confirmed go. */
    @Test
    public void deleteSelectedFavourites() throws Exception {
        favourite("A", 11640000, 3990000);
        favourite("B", 11641000, 3991000);
        favourite("C", 11642000, 3992000);
        ListView list = openFavorites(activity);
        CommonTitleBar bar = (CommonTitleBar) activity.findViewById(R.id.fav_title_bar);
        bar.getRightContent().performClick();
        AppDriver.idle(500);
        assertEquals(activity.getString(R.string.no_select_point), tapForToast(bar.getRightContent()));

        // select all, then unselect C
        assertTrue(AppDriver.clickText(bar, activity.getString(R.string.check_all_items)));
        AppDriver.idle(500);
        list.performItemClick(null, 4, 4);
        AppDriver.idle(500);
        bar.getRightContent().performClick();
        AppDriver.idle(500);
        assertTrue(AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.alert_confirm)));
        settle();
        assertEquals("家/" + activity.getString(R.string.tip_home_addr_unkown) + "; 公司/"
                + activity.getString(R.string.tip_comp_addr_unkown) + "; C/C St; ", rows(list));
    }

    /** Job 4: the POI card's star removes and adds the place; the same place is not added twice; the store outlives the app. */
    @Test
    public void starOnThePlaceCardAndRestart() throws Exception {
        favourite("Park", 11639700, 3990800);
        ListView list = openFavorites(activity);
        list.performItemClick(null, 2, 2);
        settle();
        assertEquals(33, manager.getCurrentFragmentType());
        TextView star = (TextView) activity.findViewById(R.id.tv_poi_fav);
        assertEquals(activity.getString(R.string.detail_favorite), star.getText().toString());
        assertEquals(activity.getString(R.string.detail_fav_cancle), tapForToast(R.id.btn_fav));
        assertEquals(activity.getString(R.string.detail_unfavorite), star.getText().toString());
        assertEquals(0, FavController.getInstance().getFavCount());
        assertEquals(activity.getString(R.string.detail_favorite), tapForToast(R.id.btn_fav));
        assertEquals(activity.getString(R.string.detail_favorite), star.getText().toString());

        // the same place (a few units off, other name) is refused
        assertEquals(-1, BNFavoriteManager.getInstance().addFavorite(place("Park gate", "", 11639701, 3990801)));
        assertEquals(1, FavController.getInstance().getFavCount());

        activity = start();
        assertTrue(rows(openFavorites(activity)).endsWith("; Park/Park St; "));
    }

    /** Job 5: car mode I want to go > favourites: pages of ten, a pick plans the route to it. */
    @Test
    public void pickFavouriteForRoute() throws Exception {
        // Beijing's offline data (province 1) and the common package are there: routes can be planned
        for (int province = 0; province < 2; province++) {
            EngineData.provinceFile(province).getParentFile().mkdirs();
            EngineData.provinceFile(province).createNewFile();
        }
        for (int i = 1; i <= 23; i++) {
            favourite(String.format("P%02d", i), 11630000 + 100 * i, 3990000);
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        tap(R.id.layout_home_iwantgo);
        assertEquals(49, manager.getCurrentFragmentType());
        tap(R.id.favorite_layout);
        assertEquals(88, manager.getCurrentFragmentType());
        ListView list = (ListView) activity.findViewById(R.id.ls_favorite_pick);
        // newest first, ten a page; the list's last row asks for the next page
        int rowsAround = list.getHeaderViewsCount() + list.getFooterViewsCount();
        assertEquals(10 + rowsAround, list.getAdapter().getCount());
        for (int page = 0; page < 2; page++) {
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            AppDriver.idle(1100);
        }
        assertEquals(3 + rowsAround, list.getAdapter().getCount());
        int third = list.getHeaderViewsCount() + 2;
        View row = list.getAdapter().getView(third, null, list);
        assertEquals("P01", ((TextView) row.findViewById(R.id.tv_fav_pick_name)).getText().toString());
        list.performItemClick(row, third, list.getAdapter().getItemId(third));
        AppDriver.idle(1000);
        assertEquals(52, manager.getCurrentFragmentType());
        assertEquals("P01", ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getEndNode().mName);
    }
}
