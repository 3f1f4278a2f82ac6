/*
 * Maps an integer page type to a ContentFragment subclass and builds an instance of that class.
 * getFragmentClass reads the map-mode and orientation flags from NaviFragmentManager on every
 * call. The same type can therefore give a different class once either flag changes.
 * createFragment and getTitle both go through that lookup, so a title names the class that would
 * be built at that moment. createFragment hands plugin types to PluginFragmentManager before the
 * table is consulted.
 */
package com.baidu.navi.fragment;

import com.baidu.navi.fragment.carmode.CarModeDrivingReferenceFragment;
import com.baidu.navi.fragment.carmode.CarModeFavoriteEditFragment;
import com.baidu.navi.fragment.carmode.CarModeFavoriteFragment;
import com.baidu.navi.fragment.carmode.CarModeHomeFragment;
import com.baidu.navi.fragment.carmode.CarModeMapFragment;
import com.baidu.navi.fragment.carmode.CarModeMileageRankFragment;
import com.baidu.navi.fragment.carmode.CarModeNewsCenterFragment;
import com.baidu.navi.fragment.carmode.CarModePoiDetailFragment;
import com.baidu.navi.fragment.carmode.CarModeQuickRoutePlanFragment;
import com.baidu.navi.fragment.carmode.CarModeRoutePlanFragment;
import com.baidu.navi.fragment.carmode.CarModeSearchResultFragment;
import com.baidu.navi.fragment.carmode.CarModeTrackDetailFragment;
import com.baidu.navi.fragment.carmode.CarModeTrackFragment;
import com.baidu.navi.fragment.carmode.CarModeUserCenterFragment;
import com.baidu.navi.fragment.carmode.DataUpdateStartFragment;
import com.baidu.navi.pluginframework.fragment.PluginFragmentManager;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * Creates the page for a fragment type. Types with a car-mode page get it unless the app is in
 * map mode (NaviFragmentManager.isMapMode()); some pages have a landscape class.
 */
public class NaviFragmentProvider implements FragmentProvider {

    /** Page class for a type, or null when the type has none (plugin types included). */
    public static Class<? extends ContentFragment> getFragmentClass(int type) {
        // Both flags are read once per call, before the switch, even for types whose case ignores
        // them.
        boolean map = NaviFragmentManager.isMapMode();
        boolean portrait = NaviFragmentManager.isPortrait();
        switch (type) {
            case 1: return Demo1Fragment.class;
            case 2: return Demo2Fragment.class;
            case 3: return Demo3Fragment.class;
            case 17: return CarModeMapFragment.class;
            case 18: return PickPointOnMapFragment.class;
            case 19: return StreetscapeWebviewFragment.class;
            case 20: return StreetscapeFragment.class;
            // With map mode off, type 33 gives CarModePoiDetailFragment; with it on, it gives
            // PoiDetailFragment.
            case 33: return map ? PoiDetailFragment.class : CarModePoiDetailFragment.class;
            case 34: return NameSearchFragment.class;
            case 35: return map ? PoiDetailFragment.class : CarModeSearchResultFragment.class;
            // Portrait picks the plain class and landscape the _land class; map mode plays no part
            // for these three types.
            case 36: return portrait ? SearchDistrictFragment.class : SearchDistrictFragment_land.class;
            case 37: return portrait ? CatalogSearchFragment.class : CatalogSearchFragment_land.class;
            case 38: return portrait ? MoreCatalogSearchFragment.class : MoreCatalogSearchFragment_land.class;
            case 49:
                // Map mode is checked first, so outside map mode the car-mode page is used in
                // either orientation. In map mode and landscape, type 49 gives
                // QuickRoutePlanFragment_land.
                if (!map) return CarModeQuickRoutePlanFragment.class;
                return portrait ? QuickRoutePlanFragment.class : QuickRoutePlanFragment_land.class;
            // Both types share one class, and the same class is returned in every mode and
            // orientation.
            case 50: case 304: return CarModeRoutePlanFragment.class;
            case 51: return RoutePlanNodeFragment.class;
            case 52: return RouteDetailFragment.class;
            case 53: return map ? DrivingReferenceFragment.class : CarModeDrivingReferenceFragment.class;
            case 65: return AsrControlFragment.class;
            case 81: return map ? FavoriteFragment.class : CarModeFavoriteFragment.class;
            case 82: return map ? UserCenterFragment.class : CarModeUserCenterFragment.class;
            case 83: return map ? TrackFragment.class : CarModeTrackFragment.class;
            case 84: return map ? MileageRankFragment.class : CarModeMileageRankFragment.class;
            case 85: return MileageRankRewardsFragment.class;
            case 86: return map ? NewsCenterFragment.class : CarModeNewsCenterFragment.class;
            case 87: return map ? TrackDetailFragment.class : CarModeTrackDetailFragment.class;
            case 88: return FavoritePickFragment.class;
            case 89: return map ? FavoriteEditFragment.class : CarModeFavoriteEditFragment.class;
            case 97: return OfflineDataFragment.class;
            case 98: return DataUpdateStartFragment.class;
            case 113: return RouteGuideFragment.class;
            case 114: return CruiseFragment.class;
            case 129: return CarDrvRecordFragment.class;
            case 130: return CarDrvPlayFragment.class;
            case 131: return CarDrvListFragment.class;
            case 132: return CarDrvSettingFragment.class;
            case 257: return LaunchFragment.class;
            case 258: return map ? MapHomeFragment.class : CarModeHomeFragment.class;
            case 259: return MoreFragment.class;
            case 260: return SettingFragment.class;
            case 261: return AboutFragment.class;
            case 262: return FeedbackFragment.class;
            case 263: return HelpFragment.class;
            case 264: return ShowDetailFragment.class;
            case 265: return InnerBrowserFragment.class;
            case 272: return ApplicationRecommentionFragment.class;
            case 274: return HomeCardSettingFragment.class;
            case 289: return WebViewFragment.class;
            // Any type not listed gets null, and createFragment and getTitle pass that null on.
            default: return null;
        }
    }

    @Override
    public ContentFragment createFragment(int type) {
        // Plugin types are answered here and never reach the table, whatever
        // tryToCreatePluginFragment returns.
        if (PluginFragmentManager.isPluginFragment(type)) {
            return PluginFragmentManager.tryToCreatePluginFragment(type);
        }
        Class<? extends ContentFragment> cls = getFragmentClass(type);
        if (cls == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor. Exceptions from instantiation,
            // including those the constructor throws, are logged below and give null.
            return cls.newInstance();
        } catch (Exception e) {
            LogUtil.e("Framework", "cannot create fragment " + type + ": " + e);
            return null;
        }
    }

    @Override
    public String getTitle(int type) {
        Class<? extends ContentFragment> cls = getFragmentClass(type);
        // For example, type 52 gives "RouteDetailFragment", and type 258 gives "MapHomeFragment"
        // or "CarModeHomeFragment" depending on the mode at call time.
        return cls == null ? null : cls.getSimpleName();
    }
}
