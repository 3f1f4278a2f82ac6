/*
 * Builds the car-mode home screen and ties it to the activity, the location service and the
 * unread-update hint. Creating the content view starts the home controller, inflates the layout,
 * attaches a top panel, starts location, shows the current unread state and registers an offline
 * observer whose notifications reach the handler. The handler re-reads the unread state for two
 * message codes and pushes it to the panel. The panel is shown on resume and hidden on pause, and
 * the observer is removed in onDestroyView. Home buttons are looked up only after the enter
 * animation, and back presses go to the activity.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.core.HomeModeController;
import com.baidu.navi.core.UserCenterManager;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.HomeBottomBar;
import com.baidu.navi.view.HomeTopPanel;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.util.common.NativeCrashUtils;
import com.baidu.navisdk.util.logic.BNLocationManager;
import com.baidu.navisdk.util.location.BNSysLocationManager;

public class CarModeHomeFragment extends ContentFragment {
    
    /**
     * Created once and then reused when the view is rebuilt, but init and start still run on every
     * onCreateContentView.
     */
    private HomeModeController	controller;
	private ViewGroup rootView;
	private HomeBottomBar modeView;
	private BNLocationManager locationManager;
	/** Added with each new view and deleted again in onDestroyView. */
	private BNOfflineDataObserver offlineObserver;
	
	/**
	 * One slot for each measure_home_* id that initHomeButtons looks up, filled by fixed index, so
	 * the size must match the number of ids.
	 */
	private View[] homeButtons = new View[4];
    
    @Override
    protected void onInitView() {
        
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        
        //init
        initController();
        rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_home, null);
        // Must run after inflation and before the hint update below, since it creates modeView,
        // which that call dereferences at once.
        createModeView(rootView);
        initLocation();

        modeView.onVisibilityChanged(UserCenterManager.hasUnreadUpdates());
        // Each view creation registers a fresh observer, and onDestroyView removes the one stored
        // here.
        offlineObserver = UserCenterManager.getInstance().registerOfflineObserver(handler);

        NativeCrashUtils.startCheckNativeCrash();

        return rootView;
    }

    @Override
    protected void afterAnimationIn(int animationType) {
        //init HomeButtons
        initHomeButtons();
        // Buttons are measured and looked up only once the enter animation has finished, not while
        // the view is created.
        super.afterAnimationIn(animationType);
    }
    
    @Override
    public void onAttach(Activity activity) {
        sInstance = this;
        
        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onAttach(activity);
    }
    
    private void createModeView(ViewGroup parent) {
        if (parent != null) {
            modeView = new HomeTopPanel(mActivity, parent, mNaviFragmentManager);
        }
    }
    
    private static CarModeHomeFragment sInstance = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        mActivity.onHomeFragmentCreated();
    }

    @Override
    protected void onUpdateStyle(boolean isDayMode) {
        
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BNOfflineDataManager.getInstance().deleteObserver(offlineObserver);
    }
    
    @Override
    public boolean onBackPressed() {
        if (mActivity != null) {
            // Back is always reported as handled, even when mActivity is null, so the caller never
            // applies its own back behavior for this screen.
            mActivity.onHomeBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // modeView exists only after onCreateContentView, so resume relies on the view having been
        // created first; onPause hides it in the same way.
        modeView.onShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        modeView.onHide();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mActivity != null) {
            mActivity.setHomeShown(true);
        }
    }

    /**
     * init controller
     */
    private void initController() {
        if(controller == null){
            // Built only when missing, so a rebuilt view reuses the same controller.
            controller = new HomeModeController(mActivity, mNaviFragmentManager);
        }
        controller.init();
        controller.start();
    }
    
    private void initLocation() {
        locationManager = BNSysLocationManager.getInstance();
        locationManager.init(mActivity);
        locationManager.startLocate();
    }
    
    private void initHomeButtons() {
        // The activity measures first, then the views are read from rootView, so this needs the
        // view from onCreateContentView.
        mActivity.measureHomeButtons();
        
        homeButtons[0] = rootView.findViewById(R.id.measure_home_iwantgo);
        homeButtons[1] = rootView.findViewById(R.id.measure_home_route);
        homeButtons[2] = rootView.findViewById(R.id.measure_home_carlife);
        homeButtons[3] = rootView.findViewById(R.id.measure_home_user);
    }
    
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            
            // Neither case reads message data; both re-read the current unread state, and every
            // other code is ignored.
            switch (msg.what) {
                // observer notifications that refresh the update hint
                case 1000001:
                case 1000006:
                    modeView.onVisibilityChanged(UserCenterManager.hasUnreadUpdates());
                    break;

                default:
                    break;
            }
        }
        
    };
    
}
