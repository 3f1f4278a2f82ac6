/*
 * Runs a voice-control screen. A button starts speech recognition through a shared recognizer
 * controller. The observer's callbacks drive a recording animation, prompt sounds and a broadcast
 * bar, then pass the recognized phrases to intent handling. handleRecResult turns each result type
 * into a VoiceIntent and a next net type. dispatchIntent then either speaks a prompt and listens
 * again, or runs a place search whose rows fill a second list. onCreate must run before onResume:
 * it fetches the controller and sets pendingStart so the first resume starts listening, and a
 * shared lock object lets the start thread wait for spoken text to finish.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.controller.PoiSearchHelper;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.misc.ToastUtil;
import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.MultiplexListView;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.comapi.asr.BNASRController;
import com.baidu.navisdk.comapi.asr.BNASRObserver;
import com.baidu.navisdk.comapi.asr.RecMediaPlayer;
import com.baidu.navisdk.comapi.asr.RecResultModel;
import com.baidu.navisdk.comapi.asr.RecSoundRes;
import com.baidu.navisdk.comapi.asr.RecognizeThread.NetType;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.ttsplayer.EJTTSPlayer;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.logic.PoiSearchUtil;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音助手。
 */
public class AsrControlFragment extends ContentFragment {
    private static final String TAG = AsrControlFragment.class
            .getSimpleName();
    /**
     * Container for both result lists and the switch bar. Shown in the RESULT page state and
     * hidden in MAIN.
     */
    private View resultView;
    /**
     * MAIN shows the portrait or landscape recording view, and RESULT hides both of them. Set to
     * MAIN in onCreate and reapplied through setPageState on every resume.
     */
    private PageState pageState;
    private ViewGroup contentView;
    private MultiplexListView recResultList;
    private SimpleAdapter recResultAdapter;
    /**
     * Row maps keyed by "rec_result", kept index-aligned with recResults. Both lists are refilled
     * together from the recognizer's Pair payload, so a row id doubles as an index into
     * recResults.
     */
    private List<Map<String, Object>> recResultData;
    private List<RecResultModel> recResults;

    private MultiplexListView searchResultList;
    private SearchResultAdapter searchAdapter;
    /**
     * Parallel to searchData: entry i of each list describes the same place. Click handlers
     * therefore index searchPois by row position.
     */
    private List<SearchPoi> searchPois;
    private List<Map<String, Object>> searchData;
    /**
     * Picks which result list is visible. It also decides which way a tap on the switch bar
     * toggles.
     */
    private ListState listState;

    private CommonTitleBar titleBar;
    /**
     * Carried from one recognition round to the next. In the OHTER stage, handleRecResult keeps
     * GO_HOME and GO_TO_COMPANY, so the place spoken in the follow-up round is still treated as a
     * home or company address.
     */
    private VoiceIntent voiceIntent = VoiceIntent.NONE;
    private ViewGroup speakTipLayout;
    private ViewGroup speakTipLandLayout;
    /**
     * Starts true, and checkMicrophone also falls back to true on error. Voice input is therefore
     * blocked only when the feature query answers false.
     */
    private boolean hasMic = true;
    private boolean supportsNeon = false;
    private View recView, recViewLand;
    private View voiceBtn;
    /**
     * Set in onCreate and cleared by the first onResume, which then starts listening once without
     * a button press.
     */
    private boolean pendingStart;

    /**
     * The frame animation currently running on animIv. Each state change stops it before assigning
     * a new one.
     */
    private AnimationDrawable animDrawable;
    private ImageView animIv;
    /**
     * Region ids read from the controller on resume. If either is -1, prepareAsrThread takes its
     * location-based path, which may overwrite both.
     */
    private int provinceId;
    private int cityId;
    private BNASRController asrController;
    private PoiSearchHelper poiSearchManager;

    /**
     * Created in onResume and released and nulled in onPause. Observer callbacks use it between
     * those two calls.
     */
    private RecMediaPlayer recMediaPlayer;

    /**
     * Found with the same id from the same root as broadcastView, so the two fields hold one view.
     * ALL_GONE therefore sets INVISIBLE for either of them.
     */
    private LinearLayout broadcastResultLayout;
    private View broadcastView;
    /**
     * Bar inside resultView with a tip text and an "other" label. It becomes tappable, toggling
     * the lists, only when setBroadcastMode receives a fourth text.
     */
    private View switchView;
    /**
     * Loaded by loadAnimations in onCreate. setViewState relies on them, so it must not run
     * earlier. The same instances are shared by the title bar and the broadcast bar.
     */
    private Animation slideInAnim;
    private Animation slideOutAnim;
    private Animation fadeInAnim;
    /**
     * Disabled until a recognition start returns 0. The success branch of startRecognition then
     * enables it on the UI thread.
     */
    private View micIcon;

    /**
     * NONE hides both lists, RECOGNIZE shows the recognized phrases, and SEARCH shows places.
     */
    private enum ListState {
        NONE, RECOGNIZE, SEARCH
    }

    private enum PageState {
        MAIN, RESULT
    }

    /**
     * After setViewState, at most one of the title bar and the broadcast bar is visible; NONE
     * hides both.
     */
    private enum ViewState {
        NONE, TITLEBAR, BROADCAST
    }

    /**
     * Chooses which of the speaker icon and the switch bar the broadcast bar shows. ALL_GONE hides
     * the bar itself instead.
     */
    private enum BroadcastViewMode {
        ALL,
        SPEAKER_GONE, // 扬声器按钮隐藏
        SWITCH_GONE, // 切换按钮隐藏
        TWO_S_GONE, ALL_GONE
    }

    /**
     * Returning to MAIN also resets voiceIntent. Without that, the GO_HOME/GO_TO_COMPANY check in
     * handleRecResult's OHTER branch could see a stale intent. The layout is reapplied because the
     * recording views depend on both page state and orientation.
     */
    private void setPageState(PageState type) {
        pageState = type;

        if (type == PageState.MAIN) {
            resultView.setVisibility(View.GONE);
            voiceIntent = VoiceIntent.NONE;
        } else {
            resultView.setVisibility(View.VISIBLE);
        }
        updateLayoutForOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * In RESULT both recording views are hidden whatever the orientation. In MAIN exactly one is
     * shown: the landscape view for any orientation value other than portrait.
     */
    private void updateLayoutForOrientation(int orientation) {
        if (pageState == PageState.MAIN) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                recView.setVisibility(View.VISIBLE);
                recViewLand.setVisibility(View.GONE);
            } else {
                recView.setVisibility(View.GONE);
                recViewLand.setVisibility(View.VISIBLE);
            }
        } else {
            recView.setVisibility(View.GONE);
            recViewLand.setVisibility(View.GONE);
        }
    }

    /**
     * Any state that is neither NONE nor SEARCH falls to the last branch and shows the
     * recognized-phrase list.
     */
    private final void setListState(ListState type) {
        listState = type;
        if (type == ListState.NONE) {
            searchResultList.setVisibility(View.GONE);
            recResultList.setVisibility(View.GONE);
        } else if (type == ListState.SEARCH) {
            recResultList.setVisibility(View.GONE);
            searchResultList.setVisibility(View.VISIBLE);
        } else {
            recResultList.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
        }
    }

    // 初始化结果列表
    private void initRecResultList(View root, LayoutInflater inflater) {
        recResultList = (MultiplexListView) root
                .findViewById(R.id.rec_result_lv);
        recResultData = new ArrayList<Map<String, Object>>();
        recResults = new ArrayList<RecResultModel>();
        recResultAdapter = new SimpleAdapter(mActivity, recResultData,
                R.layout.rec_result_list_item,
                new String[] { "rec_result" },
                new int[] { R.id.rec_result_tv }) {
            @Override
            public View getView(final int position, View convertView,
                    ViewGroup parent) {
                View rootView = super.getView(position, convertView,
                        parent);
                rootView.findViewById(R.id.layout_rec).setBackgroundResource(
                        ResourceUtils.getDrawableId(mContext, "bnav_common_card_selector"));
                TextView recResultTv = (TextView) rootView
                        .findViewById(R.id.rec_result_tv);
                boolean isDay = mActivity.isDayStyle();
                recResultTv.setTextColor(isDay ? 0xFF333333 : 0xFFB2BDC1);

                return rootView;
            }
        };
        recResultList.setAdapter(recResultAdapter);
        recResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Ignores a negative id or an empty result list. SimpleAdapter reports a row's
                // position as its id, so the cast below indexes recResults directly.
                if (id < 0 || recResults == null || recResults.size() == 0) {
                    return;
                }
                // Re-dispatches the chosen phrase with the intent of the last recognition. The
                // user can pick an alternative phrase without speaking again.
                String key = recResults.get((int) id).key;
                dispatchIntent(voiceIntent, key, cityId);
            }
        });
    }

    // 初始化地点列表
    private void initSearchList(View root, LayoutInflater inflater) {
        searchResultList = (MultiplexListView) resultView
                .findViewById(R.id.search_result_lv);
        searchPois = new ArrayList<SearchPoi>();
        searchData = new ArrayList<Map<String, Object>>();

        searchAdapter = new SearchResultAdapter(mContext, searchData,
                R.layout.search_result_list_item_asr, new String[] {
                        "name",
                        "address",
                        "distance" }, new int[] { R.id.tv_license_id_item,
                        R.id.tv_detail_item, R.id.tv_dist });

        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The effect of a row click depends on the intent that produced the results. NAVI
                // plans a route, the search intents open a detail page for the position, and
                // home/company first store the place as that address and then plan a route.
                switch (voiceIntent) {
                case NAVI:
                    // 导航到该结果
                    navigateToPoi(position);
                    break;
                case SEARCH:
                case SPACE_SEARCH:
                case SPACE_CATALOG_SEARCH:
                    // 查看结果详情
                    Bundle bundle = new Bundle();
                    bundle.putInt("incoming_type", 83);
                    bundle.putInt("current_poi", position);
                    mNaviFragmentManager.showFragment(33, bundle);
                    break;
                case GO_HOME:
                    // 直接使用该地址，并导航
                    SearchPoi poi = searchPois.get(position);
                    RoutePlanNode node = new RoutePlanNode(poi.mGuidePoint,
                            poi.mViewPoint, 5,
                            poi.mName, poi.mAddress);
                    AddressSettingModel.setHomeAddress(mContext, node);
                    navigateToPoi(position);
                    break;
                case GO_TO_COMPANY:
                    // 直接使用该地址，并导航
                    poi = searchPois.get(position);
                    node = new RoutePlanNode(poi.mGuidePoint, poi.mViewPoint,
                            5, poi.mName,
                            poi.mAddress);
                    AddressSettingModel.setCompAddress(mContext, node);
                    navigateToPoi(position);
                    break;
                case NONE:
                default:
                    break;
                }
            }
        });
    }

    /**
     * 导航到列表中的某个结果
     * 
     * @param position
     */
    private void navigateToPoi(int position) {
        SearchPoi poi = searchPois.get(position);
        RoutePlanNode node = new RoutePlanNode(poi.mGuidePoint, poi.mViewPoint,
                5, poi.mName, poi.mAddress);
        poiSearchManager.planRoute(node,
                new PoiSearchHelper.RoutePlanListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Any throwable from the feature query leaves hasMic true, so voice input is attempted rather
     * than refused.
     */
    private void checkMicrophone() {
        try {
            hasMic = getActivity().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_MICROPHONE);
        } catch (Throwable e) {
            e.printStackTrace();
            hasMic = true;
        }
    }

    private void checkNeonSupport() {
        supportsNeon = VDeviceAPI.isSupportNeon();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentView = (ViewGroup) inflater.inflate(
                R.layout.frag_asr_control_new, null);
        titleBar = (CommonTitleBar) contentView
                .findViewById(R.id.layout_asr_control_title);
        initTitleBar(titleBar);
        initViews(contentView);
        initVoiceButton(contentView);
        resultView = contentView.findViewById(R.id.result_view);
        broadcastView = contentView.findViewById(R.id.broadcast_result_view);
        switchView = resultView.findViewById(R.id.layout_asr_control_tip);
        initRecResultList(resultView, inflater);
        initSearchList(resultView, inflater);

        checkMicrophone();
        checkNeonSupport();

        return contentView;
    }

    /**
     * The left button goes back. The right button opens another fragment with an incoming_type of
     * 1. The right label starts as a fixed string, and onResume replaces it with the city name
     * when the controller has one.
     */
    private void initTitleBar(final CommonTitleBar titleBar) {
        titleBar.setRightBackGround(R.drawable.bnav_common_btn_blue_selector);
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.logEvent("10033");
                Bundle bundle = new Bundle();
                bundle.putInt("incoming_type", 1);
                mNaviFragmentManager.showFragment(36, bundle);
            }
        });
        titleBar.setRightText(R.string.voice_control_select_city);

        titleBar.setDefaultTitleMiddleTextView(R.string.voice_control_title);
    }

    private void initViews(View root) {
        recView = root.findViewById(R.id.rec_view);
        recViewLand = root.findViewById(R.id.rec_view_land);
        broadcastResultLayout = (LinearLayout) contentView
                .findViewById(R.id.broadcast_result_view);
        speakTipLayout = (ViewGroup) recView
                .findViewById(R.id.layout_asr_speak_tip);
        speakTipLandLayout = (ViewGroup) recViewLand
                .findViewById(R.id.layout_asr_speak_tip_land);
        // On the main page, tapping either speaking-tip area toggles the title bar. Hiding the
        // title bar through ViewState.NONE also hides the broadcast bar.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageState == PageState.MAIN) {
                    if (titleBar.getVisibility() == View.GONE) {
                        setViewState(ViewState.TITLEBAR);
                    } else {
                        setViewState(ViewState.NONE);
                    }
                }
            }
        };
        speakTipLayout.setOnClickListener(listener);
        speakTipLandLayout.setOnClickListener(listener);

        // 动态设置说法示例字体颜色
        if (speakTipLayout.getChildCount() > 0) {
            TextView title = (TextView) speakTipLayout.getChildAt(0);
            title.setTextColor(getResources().getColor(
                    ResourceUtils.getColorId(mContext, "asr_tip_title")));
        }

        if (speakTipLandLayout.getChildCount() > 0) {
            TextView title = (TextView) speakTipLandLayout.getChildAt(0);
            title.setTextColor(getResources().getColor(
                    ResourceUtils.getColorId(mContext, "asr_tip_title")));
        }
    }

    /**
     * An animation runs only when visibility actually changes. The one exception: BROADCAST on a
     * bar that is already visible plays a fade-in, so replacing its text is shown as a fade rather
     * than a slide.
     */
    private void setViewState(ViewState type) {
        switch (type) {
        case NONE:
            if (titleBar.getVisibility() == View.VISIBLE) {
                titleBar.startAnimation(slideOutAnim);
            }
            titleBar.setVisibility(View.GONE);
            if (broadcastResultLayout.getVisibility() == View.VISIBLE) {
                broadcastResultLayout.startAnimation(slideOutAnim);
            }
            broadcastResultLayout.setVisibility(View.GONE);
            break;
        case TITLEBAR:
            if (titleBar.getVisibility() == View.GONE) {
                titleBar.startAnimation(slideInAnim);
            }
            titleBar.setVisibility(View.VISIBLE);
            if (broadcastResultLayout.getVisibility() == View.VISIBLE) {
                broadcastResultLayout.startAnimation(slideOutAnim);
            }
            broadcastResultLayout.setVisibility(View.GONE);
            break;
        case BROADCAST:
            if (titleBar.getVisibility() == View.VISIBLE) {
                titleBar.startAnimation(slideOutAnim);
            }
            titleBar.setVisibility(View.GONE);
            if (broadcastResultLayout.getVisibility() == View.GONE) {
                broadcastResultLayout.startAnimation(slideInAnim);
            } else {
                broadcastResultLayout.startAnimation(fadeInAnim);
            }
            broadcastResultLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private void initVoiceButton(View root) {
        voiceBtn = root.findViewById(R.id.voice_btn);
        voiceBtn.setBackgroundResource(ResourceUtils.isDayStyle() ? R.drawable.bnav_common_btn_white_selector
                : R.drawable.bnav_common_btn_black_selector);
        animIv = (ImageView) voiceBtn.findViewById(R.id.anim_iv);
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.logEvent("10034");
                // The device checks come first. After that, a click is ignored while the button is
                // unclickable.
                if (!hasMic) {
                    Toast.makeText(getActivity(), "该设备不存在mic，无法使用语音导航！",
                            Toast.LENGTH_LONG).show();
                } else if (!supportsNeon) {
                    Toast.makeText(getActivity(), "该设备CPU不支持NEON，无法使用语音导航！",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (!voiceBtn.isClickable()) {
                        return;
                    }

                    // While recording, a click ends recording early. While recognizing, it cancels
                    // and locks the button until the observer reports code 6 or 7. Otherwise it
                    // starts a new round.
                    if (asrController.isRecoring()) {
                        // 正在录音则通知结束，开始转换
                        asrController.setRecordEnding();
                    } else if (asrController.isRecognizing()) {
                        // 开始转换，则取消
                        voiceBtn.setClickable(false);
                        asrController.cancleRecognizeThread();
                    } else {
                        startRecognition();
                    }
                }
            }
        });
        // The button starts locked. It unlocks when the observer reports recording (2) or an end
        // code (6 or 7), or after a failed start.
        voiceBtn.setClickable(false);
        micIcon = voiceBtn.findViewById(R.id.iv_asr_mic);
        micIcon.setEnabled(false);
        animIv.setVisibility(View.GONE);
    }

    /**
     * Maps observer codes to the button's state. 0 means idle and locked, 2 shows the recording
     * animation and unlocks, 3 plays a transition and then the recognizing loop, and 6 and 7 mean
     * idle and unlocked. Any other code, such as 4 or 5, only stops the running animation.
     */
    private void updateRecordAnim(int what) {
        if (animDrawable != null) {
            animDrawable.stop();
        }
        switch (what) {
        case 0:
            // 未开始
            voiceBtn.setClickable(false);
            animIv.setVisibility(View.GONE);
            animIv.setImageDrawable(null);
            break;
        case 2:
            if (animDrawable != null) {
                animDrawable.stop();
            }
            // 按钮点击有效
            voiceBtn.setClickable(true);
            animIv.setVisibility(View.VISIBLE);
            animIv.setImageResource(R.anim.recording);
            animDrawable = (AnimationDrawable) animIv.getDrawable();
            animDrawable.start();
            break;
        case 3:
            if (animDrawable != null) {
                animDrawable.stop();
            }
            animIv.setVisibility(View.VISIBLE);
            animIv.setImageResource(R.anim.recording2recognizing);
            animDrawable = (AnimationDrawable) animIv.getDrawable();
            animDrawable.start();

            // 过渡动画结束后切换到识别中动画
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animDrawable != null) {
                        animDrawable.stop();
                    }
                    animIv.setImageResource(R.anim.recognizing);
                    animDrawable = (AnimationDrawable) animIv.getDrawable();
                    animDrawable.start();
                }
            }, 400);
            break;
        case 6:
        case 7:
            voiceBtn.setClickable(true);
            animIv.setVisibility(View.GONE);
            animIv.setImageDrawable(null);
            break;
        default:
            break;
        }
    }

    /**
     * When the search adapter has no rows, falls back to the recognized-phrase list. It passes
     * true, so the no-result tip is shown and spoken.
     */
    private void showSearchList(String key) {
        setListState(ListState.SEARCH);
        if (searchAdapter.getCount() <= 0) {
            showRecResultList(key, true);
        }
    }

    /**
     * With hasCityList false, the bar shows a pick-a-phrase tip with the speaker hidden, and the
     * key goes to the switch bar. With true, it shows and speaks a no-result tip with the switch
     * bar hidden. Nothing is broadcast when there are no recognized phrases.
     */
    private void showRecResultList(String key, boolean hasCityList) {
        setListState(ListState.RECOGNIZE);

        if (recResults.size() > 0) {
            // 提示用户点击结果
            if (!hasCityList) {
                // 整句识别
                String tip = getString(R.string.voice_control_bc_select_rec_result);
                setBroadcastMode(BroadcastViewMode.SPEAKER_GONE,
                        broadcastView, tip, null, key);
            } else {
                // 识别关键字
                String tip = getString(
                        R.string.voice_control_bc_search_no_result, key);
                String forRead = getString(
                        R.string.voice_control_bc_search_no_result_read, key);
                setBroadcastMode(BroadcastViewMode.SWITCH_GONE,
                        broadcastView, tip, forRead);
            }
        }
    }

    /**
     * The texts are read by position. Index 0 is the bar text as HTML. Index 1 is the text to
     * speak; null skips speech. Index 2 is the switch-bar text as HTML. Index 3 is the key used by
     * the list toggle, and its presence alone makes the switch bar tappable.
     */
    private void setBroadcastMode(BroadcastViewMode type, View mainView,
            final String... texts) {
        // 显示结果提示条
        setViewState(ViewState.BROADCAST);
        // 设置页面
        final View switchView = this.switchView;
        switch (type) {
        case ALL:
            // 全部显示
            mainView.setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.broadcast_iv).setVisibility(
                    View.VISIBLE);
            switchView.setVisibility(View.VISIBLE);
            break;
        case SPEAKER_GONE:
            // 切换按钮显示，扬声器隐藏
            mainView.setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.broadcast_iv).setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            break;
        case SWITCH_GONE:
            mainView.setVisibility(View.VISIBLE);
            // 切换按钮不显示，扬声器显示
            mainView.findViewById(R.id.broadcast_iv).setVisibility(
                    View.VISIBLE);
            switchView.setVisibility(View.GONE);
            break;
        case TWO_S_GONE:
            // 切换按钮不显示，扬声器也不显示
            mainView.setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.broadcast_iv).setVisibility(View.GONE);
            switchView.setVisibility(View.GONE);
            break;
        case ALL_GONE:
            mainView.setVisibility(mainView == broadcastResultLayout ? View.INVISIBLE
                    : View.GONE);
            break;
        default:
            break;
        }
        if (texts != null) {
            // 设置文字
            if (texts.length >= 1) {
                TextView broadcastTV = (TextView) mainView
                        .findViewById(R.id.broadcast_tv);
                broadcastTV.setText(Html.fromHtml(texts[0]));
            }
            // 播放tts
            if (texts.length >= 2 && texts[1] != null) {
                // The listener sets the shared flag and wakes any waiter when speech ends. The
                // flag is cleared before playback starts, so a startRecognition thread started
                // afterwards waits for this utterance.
                BNTTSPlayer
                        .setOnTTSStateChangedListener(new EJTTSPlayer.OnTTSStateChangedListener() {
                            @Override
                            public void onPlayEnd() {
                                // 重置tts状态
                                synchronized (ttsPlayEndFlag) {
                                    ttsPlayEndFlag.playEnded = true;
                                    ttsPlayEndFlag.notify();
                                }
                            }
                        });
                synchronized (ttsPlayEndFlag) {
                    ttsPlayEndFlag.playEnded = false;
                }
                BNTTSPlayer.playTTSText(texts[1], 1);
            }

            if (texts.length >= 3) {
                TextView switchTV = (TextView) switchView
                        .findViewById(R.id.tv_asr_control_tip);
                switchTV.setText(Html.fromHtml(texts[2]));
            }
            if (texts.length >= 4) {
                switchView.findViewById(R.id.tv_asr_control_other)
                        .setVisibility(View.VISIBLE);
                // Toggles between the two lists and redraws the bar with the same texts but a null
                // speech text. Switching therefore never repeats the spoken prompt. type and
                // mainView are captured from the call that installed this listener.
                switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listState == ListState.RECOGNIZE) {
                            showSearchList(texts[3]);
                            setBroadcastMode(type, mainView, texts[0], null,
                                    texts[2], texts[3]);
                        } else {
                            showRecResultList(texts[3], false);
                            setBroadcastMode(type, mainView, texts[0], null,
                                    texts[2], texts[3]);
                        }
                    }
                });
            } else {
                switchView.findViewById(R.id.tv_asr_control_other)
                        .setVisibility(View.GONE);
            }
        }

    }

    /**
     * tts 是否已播放结束的标志
     */
    class TtsPlayEndFlag {
        public boolean playEnded = true;
    }

    TtsPlayEndFlag ttsPlayEndFlag = new TtsPlayEndFlag();

    // -----------------处理识别结果-----------------

    /**
     * 处理识别结果
     * 
     * @param result
     */
    private void handleRecResult(RecResultModel result) {
        searchPois.clear();
        searchData.clear();
        searchAdapter.notifyDataSetChanged();
        NetType netType = asrController.getNetType();
        // Example trace: type 0 gives NAVI with OHTER, so dispatchIntent speaks a prompt and
        // listens. The next result arrives in OHTER; its type 0 keeps NAVI and resets to NORMAL,
        // and dispatchIntent then searches by name for its key. Types 1 and 3 skip the prompt and
        // search at once.
        if (netType == NetType.NORMAL) {
            switch (result.type) {
            case 0:
                voiceIntent = VoiceIntent.NAVI;
                asrController.setNetType(NetType.OHTER);
                break;
            case 1:
                voiceIntent = VoiceIntent.NAVI;
                asrController.setNetType(NetType.NORMAL);
                break;
            case 2:
                voiceIntent = VoiceIntent.SEARCH;
                asrController.setNetType(NetType.OHTER);
                break;
            case 3:
                voiceIntent = VoiceIntent.SEARCH;
                asrController.setNetType(NetType.NORMAL);
                break;
            case 6:
                voiceIntent = VoiceIntent.SPACE_SEARCH;
                asrController.setNetType(NetType.SPACE);
                break;
            case 7:
                voiceIntent = VoiceIntent.SPACE_CATALOG_SEARCH;
                asrController.setNetType(NetType.NORMAL);
                break;
            case 8:
                voiceIntent = VoiceIntent.SPACE_CATALOG_SEARCH;
                asrController.setNetType(NetType.NORMAL);
                break;
            case 4:
                voiceIntent = VoiceIntent.GO_HOME;
                asrController.setNetType(NetType.OHTER);
                break;
            case 5:
                voiceIntent = VoiceIntent.GO_TO_COMPANY;
                asrController.setNetType(NetType.OHTER);
                break;
            case 9:
                StatHelper.logEvent("10041");
                voiceIntent = VoiceIntent.NONE;
                asrController.setNetType(NetType.NORMAL);
                break;
            default:
                break;
            }
        } else if (netType == NetType.SPACE) {
            switch (result.type) {
            case 0:
                voiceIntent = VoiceIntent.SPACE_SEARCH;
                asrController.setNetType(NetType.NORMAL);
                break;
            case 1:
                voiceIntent = VoiceIntent.SPACE_CATALOG_SEARCH;
                asrController.setNetType(NetType.NORMAL);
                break;
            case 2:
                voiceIntent = VoiceIntent.NONE;
                asrController.setNetType(NetType.NORMAL);
                break;
            default:
                break;
            }
        } else if (netType == NetType.OHTER) {
            switch (result.type) {
            case 0:
                if (voiceIntent != VoiceIntent.GO_HOME
                        && voiceIntent != VoiceIntent.GO_TO_COMPANY) {
                    voiceIntent = VoiceIntent.NAVI;
                }
                asrController.setNetType(NetType.NORMAL);
                break;
            case 1:
                voiceIntent = VoiceIntent.NONE;
                asrController.setNetType(NetType.NORMAL);
                break;
            default:
                break;
            }
        }

        // 进行意图分发和相应处理
        dispatchIntent(voiceIntent, result.key, cityId);

    }

    /**
     * 意图分发
     * 
     * @param type
     * @param key
     * @param districtId
     */
    private void dispatchIntent(VoiceIntent type, final String key,
            int districtId) {
        switch (type) {
        case NONE:
            setPageState(PageState.MAIN);
            break;
        case NAVI:
            if (asrController.getNetType() == NetType.OHTER) {
                // 上传识别结果
                final String tip = getString(R.string.voice_control_bc_say_poi);
                final String tip2 = getString(R.string.asr_tip_navi);
                setBroadcastMode(BroadcastViewMode.ALL, broadcastView, tip, tip,
                        tip2);
                // 隐藏列表
                setListState(ListState.NONE);
                startRecognition();
                StatHelper.logEvent("10044");
            } else {
                final String tip = getString(R.string.asr_tip_search_dest);
                final String tip2 = getString(R.string.asr_tip_navi_to_where,
                        key);
                setBroadcastMode(BroadcastViewMode.SPEAKER_GONE,
                        broadcastView, tip, null, tip2);

                // 搜索
                poiSearchManager.searchByName(key, this.cityId,
                        new PoiSearchHelper.SearchListener() {
                            @Override
                            public void onSearchSuccess(
                                    final List<SearchPoi> pois,
                                    Object object) {
                                StatHelper.logEvent("10038");
                                try {
                                    showSearchResults(pois, key);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSearchFail(Object object) {
                                try {
                                    showSearchFailure(key);
                                } catch (Exception e) {
                                }
                            }
                        });
            }
            break;
        case SEARCH:
            if (asrController.getNetType() == NetType.OHTER) {
                final String tip = getString(R.string.voice_control_bc_say_poi);
                String tip2 = getString(R.string.asr_tip_search);
                setBroadcastMode(BroadcastViewMode.ALL, broadcastView, tip, tip,
                        tip2);
                // 隐藏列表
                setListState(ListState.NONE);
                startRecognition();
                StatHelper.logEvent("10044");
            } else {
                final String tip = getString(R.string.asr_tip_search_dest);
                String tip2 = getString(R.string.asr_tip_search_where, key);
                setBroadcastMode(BroadcastViewMode.SPEAKER_GONE,
                        broadcastView, tip, null, tip2);

                // 搜索
                poiSearchManager.searchByName(key, this.cityId,
                        new PoiSearchHelper.SearchListener() {
                            @Override
                            public void onSearchSuccess(
                                    final List<SearchPoi> pois,
                                    Object object) {
                                StatHelper.logEvent("10039");
                                showSearchResults(pois, key);
                            }

                            @Override
                            public void onSearchFail(Object object) {
                                LogUtil.e(TAG, "Fail to search " + object);
                                showSearchFailure(key);
                            }
                        });
            }
            break;
        // Needs a search circle from the helper. Without one, the page returns to main, the net
        // type resets, and a location-unavailable message is shown and spoken on the broadcast
        // bar.
        case SPACE_SEARCH: {

            SearchCircle circle = poiSearchManager.buildSearchCircle();
            if (circle == null) {
                setPageState(PageState.MAIN);
                asrController.setNetType(NetType.NORMAL);
                String tip = getString(R.string.voice_control_location_not_availiable);
                setBroadcastMode(BroadcastViewMode.SWITCH_GONE,
                        broadcastResultLayout, tip, tip);
                break;
            }

            // Checks SPACE rather than OHTER, because handleRecResult sets SPACE for this prompt.
            if (asrController.getNetType() == NetType.SPACE) {
                // 上传识别结果
                setListState(ListState.NONE);
                final String tip = getString(R.string.voice_control_bc_say_poi_or_catalog);
                final String tip2 = getString(R.string.asr_tip_space_search);
                setBroadcastMode(BroadcastViewMode.ALL, broadcastView, tip, tip,
                        tip2);
                startRecognition();
                StatHelper.logEvent("10044");
            } else {
                final String tip = getString(R.string.asr_tip_search_dest);
                final String tip2 = getString(R.string.asr_tip_search_where,
                        key);
                setBroadcastMode(BroadcastViewMode.SPEAKER_GONE,
                        broadcastView, tip, null, tip2);

                // 搜索
                poiSearchManager.searchBySpaceKey(key, this.cityId, circle,
                        new PoiSearchHelper.SearchListener() {
                            @Override
                            public void onSearchSuccess(
                                    final List<SearchPoi> pois,
                                    Object object) {
                                StatHelper.logEvent("10040");
                                showSearchResults(pois, key);
                            }

                            @Override
                            public void onSearchFail(Object object) {
                                showSearchFailure(key);
                            }
                        });
            }
            break;
        }
        // Same flow as SPACE_SEARCH, but the search is by catalog. Types 7 and 8 in NORMAL arrive
        // here already in NORMAL, so they search at once.
        case SPACE_CATALOG_SEARCH:
            SearchCircle circle = poiSearchManager.buildSearchCircle();
            if (circle == null) {
                setPageState(PageState.MAIN);
                asrController.setNetType(NetType.NORMAL);
                String tip = getString(R.string.voice_control_location_not_availiable);
                setBroadcastMode(BroadcastViewMode.SWITCH_GONE,
                        broadcastResultLayout, tip, tip);
                break;
            }

            if (asrController.getNetType() == NetType.SPACE) {
                // 上传识别结果
                setListState(ListState.NONE);
                final String tip = getString(R.string.voice_control_bc_say_poi_or_catalog);
                final String tip2 = getString(R.string.asr_tip_space_search);
                setBroadcastMode(BroadcastViewMode.ALL, broadcastView, tip, tip,
                        tip2);
                startRecognition();
                StatHelper.logEvent("10044");
            } else {
                final String tip = getString(R.string.asr_tip_search_dest);
                final String tip2 = getString(R.string.asr_tip_search_where,
                        key);
                setBroadcastMode(BroadcastViewMode.SPEAKER_GONE,
                        broadcastView, tip, null, tip2);

                // 搜索
                poiSearchManager.searchBySpaceCatalog(key, this.cityId, circle,
                        new PoiSearchHelper.SearchListener() {
                            @Override
                            public void onSearchSuccess(
                                    final List<SearchPoi> pois,
                                    Object str) {
                                StatHelper.logEvent("10040");
                                showSearchResults(pois, key);
                            }

                            @Override
                            public void onSearchFail(Object object) {
                                showSearchFailure(key);
                            }
                        });
            }
            break;
        // Requires a last known location even when a home address is saved. In OHTER with a saved
        // address, it plans a route at once and returns to main. Without a saved address, it asks
        // for one and listens. In NORMAL, it searches the spoken address.
        case GO_HOME: {
            // 获取当前位置
            final GeoPoint location = poiSearchManager.getLastLocation();
            if (location == null) {
                setPageState(PageState.MAIN);
                asrController.setNetType(NetType.NORMAL);
                String tip = getString(R.string.voice_control_location_not_availiable);
                setBroadcastMode(BroadcastViewMode.SWITCH_GONE,
                        broadcastResultLayout, tip, tip);
                break;
            }

            if (asrController.getNetType() == NetType.OHTER) {
                if (AddressSettingModel.hasSetHomeAddr(mContext)) {
                    setPageState(PageState.MAIN);
                    asrController.setNetType(NetType.NORMAL);
                    poiSearchManager.planRoute(
                            AddressSettingModel.getHomeAddrNode(mContext),
                            new PoiSearchHelper.RoutePlanListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    String tip = getString(R.string.asr_tip_navi);
                    final String forBCS = getString(R.string.voice_control_bc_say_home_address);
                    setListState(ListState.NONE);
                    setBroadcastMode(BroadcastViewMode.ALL, broadcastView,
                            forBCS, forBCS, tip);
                    startRecognition();
                    StatHelper.logEvent("10044");
                }
            } else {
                final String message = getString(R.string.asr_tip_search_dest);
                final String tip2 = getString(R.string.asr_tip_navi_to_where,
                        key);
                setBroadcastMode(BroadcastViewMode.SPEAKER_GONE,
                        broadcastView, message, null, tip2);

                // 搜索
                poiSearchManager.searchByName(key, this.cityId,
                        new PoiSearchHelper.SearchListener() {
                            @Override
                            public void onSearchSuccess(final List<SearchPoi> result,
                                    Object object) {
                                // 显示搜索结果
                                showSearchResults(result, key);
                            }

                            @Override
                            public void onSearchFail(Object object) {
                                showSearchFailure(key);
                            }
                        });
            }
            break;
        }
        // Mirrors GO_HOME with the company address: it routes directly when one is saved,
        // otherwise asks for it. After a search, the row click stores the chosen place.
        case GO_TO_COMPANY: {
            GeoPoint location = poiSearchManager.getLastLocation();
            if (location == null) {
                setPageState(PageState.MAIN);
                asrController.setNetType(NetType.NORMAL);
                String tip = getString(R.string.voice_control_location_not_availiable);
                setBroadcastMode(BroadcastViewMode.SWITCH_GONE,
                        broadcastResultLayout, tip, tip);
                break;
            }

            if (asrController.getNetType() == NetType.OHTER) {
                if (AddressSettingModel.hasSetCompAddr(mContext)) {
                    setPageState(PageState.MAIN);
                    asrController.setNetType(NetType.NORMAL);
                    poiSearchManager.planRoute(
                            AddressSettingModel.getCompAddrNode(mContext),
                            new PoiSearchHelper.RoutePlanListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    String tip = getString(R.string.asr_tip_navi);
                    final String forBCS = getString(R.string.voice_control_bc_say_company_address);
                    setListState(ListState.NONE);
                    setBroadcastMode(BroadcastViewMode.ALL, broadcastView,
                            forBCS, forBCS, tip);
                    startRecognition();
                    StatHelper.logEvent("10044");
                }
            } else {
                final String hintMsg = getString(R.string.asr_tip_search_dest);
                final String showMsg = getString(R.string.asr_tip_navi_to_where,
                        key);
                setBroadcastMode(BroadcastViewMode.SPEAKER_GONE,
                        broadcastView, hintMsg, null, showMsg);

                // 搜索
                poiSearchManager.searchByName(key, this.cityId,
                        new PoiSearchHelper.SearchListener() {
                            @Override
                            public void onSearchSuccess(final List<SearchPoi> result,
                                    Object object) {
                                // 显示搜索结果
                                showSearchResults(result, key);
                            }

                            @Override
                            public void onSearchFail(Object object) {
                                showSearchFailure(key);
                            }
                        });
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * 显示搜索结果
     * 
     * @param pois
     * @param key
     */
    private void showSearchResults(List<SearchPoi> pois, String key) {
        searchPois.clear();
        searchData.clear();
        int size = pois.size();
        if (size == 0) {
            showRecResultList(key, true);
        } else {
            for (int i = 0; i < size; i++) {
                SearchPoi poi = pois.get(i);
                searchPois.add(poi);
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("name", poi.mName);
                data.put("address", poi.mAddress);
                GeoPoint currPoint = BNGeoLocateManager.getInstance()
                        .getLastValidLocation();
                // Both coordinates at zero are treated as no fix. The row then gets no distance
                // key, and its distance view is hidden.
                if (currPoint.getLongitudeE6() != 0
                        || currPoint.getLatitudeE6() != 0) {
                    // 设置距离
                    double dx = poi.mViewPoint.getLongitudeE6()
                            - currPoint.getLongitudeE6();
                    double dy = poi.mViewPoint.getLatitudeE6()
                            - currPoint.getLatitudeE6();
                    String text = PoiSearchUtil.getDistance(dx, dy);
                    // The largest distance label is replaced with a location-error text.
                    if (text.equals(">9999km")) {
                        text = getString(R.string.asr_location_err);
                    }
                    data.put("distance", text);
                }

                searchData.add(data);
            }

            // showSearchList decides on the adapter's count, which is the size of searchData just
            // filled.
            searchAdapter.notifyDataSetChanged();

            // 展示搜索结果的时候显示提示
            showSearchList(key);

            // The bar offers all controls. The key is both the switch-bar text and the toggle key,
            // so the user can flip back to the recognized phrases.
            final String tip = getString(R.string.voice_control_bc_select_poi);
            setBroadcastMode(BroadcastViewMode.ALL, broadcastView, tip, tip,
                    key, key);
        }
    }

    /**
     * 搜索失败
     * 
     * @param key
     */
    private void showSearchFailure(String key) {
        searchPois.clear();
        searchData.clear();
        searchAdapter.notifyDataSetChanged();

        // 提示换意图
        String tip = getString(R.string.voice_control_bc_search_no_result, key);
        showRecResultList(key, true);
        setBroadcastMode(BroadcastViewMode.TWO_S_GONE, broadcastView, tip);
    }

    /**
     * Only type 1 notifications are handled. Code 1 plays the prompt sound and then tells the
     * controller to record. 2 and 3 show status, 4 and 5 handle success and failure, and 0, 6 and
     * 7 reset the button. Each branch catches every exception, so a UI failure stays inside the
     * callback.
     */
    BNASRObserver asrObserver = new BNASRObserver() {

        @Override
        public void update(BNSubject subject, int type, int what, Object arg1) {
            if (type != 1) {
                return;
            }
            switch (what) {
            case 0:
                try {
                    updateRecordAnim(what);
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    // 提示音播放完后再通知开始录音
                    recMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            asrController.notifyRecording();
                            // 只通知一次
                            recMediaPlayer.setOnCompletionListener(null);
                        }
                    });
                    recMediaPlayer
                            .playRecSound(RecMediaPlayer.Type.RECORDING);
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    StatHelper.logEvent("10035");
                    // 显示录音状态
                    if (pageState == PageState.MAIN) {
                        setBroadcastMode(BroadcastViewMode.TWO_S_GONE,
                                broadcastResultLayout,
                                getString(R.string.asr_please_speak));
                    }
                    updateRecordAnim(what);
                } catch (Exception e) {
                }
                break;
            case 3:// 语音识别中
                try {
                    if (pageState == PageState.MAIN) {
                        setBroadcastMode(BroadcastViewMode.TWO_S_GONE,
                                broadcastResultLayout,
                                getString(R.string.asr_recognizing));
                    }
                    updateRecordAnim(what);
                    recMediaPlayer
                            .playRecSound(RecMediaPlayer.Type.RECOGNIZING);
                } catch (Exception e) {
                }
                break;
            case 4:// 语音识别完成
                try {
                    updateRecordAnim(what);
                    recMediaPlayer.playRecSound(RecMediaPlayer.Type.SUCCESS);

                    // 显示添加的结果条目
                    if (arg1 instanceof Pair) {
                        // 展示识别结果的时候显示提示
                        setPageState(PageState.RESULT);

                        // 结果预处理
                        recResults.clear();
                        recResultData.clear();
                        @SuppressWarnings("unchecked")
                        Pair<List<RecResultModel>, List<Map<String, Object>>> result = (Pair<List<RecResultModel>, List<Map<String, Object>>>) arg1;
                        recResults.addAll(result.first);
                        recResultData.addAll(result.second);
                        recResultAdapter.notifyDataSetChanged();
                        recResultList.setSelection(0);

                        // 处理语音识别结果
                        handleRecResult(recResults.get(0));
                        StatHelper.logEvent("10036");
                    } else if (asrController.getNetType() == NetType.NORMAL) {
                        showRecognizeResult(false);
                        StatHelper.logEvent("10037");
                    }
                } catch (Exception e) {
                }
                break;
            case 5:// 语音识别失败
                try {
                    StatHelper.logEvent("10037");
                    updateRecordAnim(what);
                    recMediaPlayer.playRecSound(RecMediaPlayer.Type.FAIL);

                    // 显示识别结果失败的说法
                    if (asrController.getNetType() == NetType.NORMAL) {
                        showRecognizeResult(true);
                    }
                } catch (Exception e) {
                }
                break;
            case 6:
                try {
                    updateRecordAnim(what);
                    if (pageState == PageState.MAIN) {
                        setViewState(ViewState.NONE);
                    }
                } catch (Exception e) {
                }
                break;
            case 7:
                try {
                    if (pageState == PageState.MAIN) {
                        setViewState(ViewState.NONE);
                    }
                    updateRecordAnim(what);
                } catch (Exception e) {
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onInitView() {
    }

    /**
     * Created when the fragment is constructed, on the constructing thread's looper. The start
     * thread posts its UI updates through it.
     */
    Handler uiHandler = new Handler();

    @Override
    public void onResume() {
        super.onResume();

        provinceId = asrController.getProvinceId();
        cityId = asrController.getCityId();
        String name = asrController.getCityName();
        if (name != null) {
            titleBar.setRightText(name);
        }

        // update layout
        setPageState(pageState);

        recMediaPlayer = new RecMediaPlayer(mActivity);
        RecSoundRes recSoundRes = new RecSoundRes();
        recSoundRes.recording = R.raw.recording;
        recSoundRes.recognizing = R.raw.recognizing;
        recSoundRes.rec_fail = R.raw.rec_fail;
        recSoundRes.rec_succ = R.raw.rec_succ;
        recMediaPlayer.initRecSoundPlayer(recSoundRes);

        if (pendingStart) {
            pendingStart = false;
            if (!hasMic) {
                Toast.makeText(getActivity(), "该设备不存在mic，无法使用语音导航！",
                        Toast.LENGTH_LONG).show();
            } else if (!supportsNeon) {
                Toast.makeText(getActivity(), "该设备CPU不支持NEON，无法使用语音导航！",
                        Toast.LENGTH_LONG).show();
            } else {
                startRecognition();
            }
        }
    }

    /**
     * Locks the button, then works on a background thread. It waits for any spoken prompt to
     * finish, polling every 100 ms; an interrupt stops the wait. It then prepares the recognizer
     * and posts the outcome to the UI thread.
     */
    private void startRecognition() {
        voiceBtn.setClickable(false);
        new Thread() {
            @Override
            public void run() {
                // 等待tts播完
                synchronized (ttsPlayEndFlag) {
                    boolean b = ttsPlayEndFlag.playEnded;
                    while (!b) {
                        try {
                            ttsPlayEndFlag.wait(100);
                            b = ttsPlayEndFlag.playEnded;
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                final int flag = prepareAsrThread();
                // 2 shows a city dialog. Any other non-zero value shows a retry toast and unlocks
                // the button. 0 enables the mic icon, and the observer then drives the button.
                if (flag != 0) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setViewState(ViewState.NONE);
                            try {
                                // The select-city hint is used when more than one downloaded data
                                // entry exists. Otherwise the download hint is shown.
                                if (flag == 2) {
                                    // 提示用户下载地图
                                    if (BNOfflineDataManager.getInstance()
                                            .getDownloadedList() != null
                                            && BNOfflineDataManager
                                                    .getInstance()
                                                    .getDownloadedList().size() > 1) {
                                        showCityDialog(R.string.voice_control_select_city_hint);
                                    } else {
                                        showCityDialog(R.string.voice_control_download_city_hint);
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, "录音失败，请重试！");
                                    voiceBtn.setClickable(true);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            micIcon.setEnabled(true);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 注册观察者并启动识别线程；返回 0 表示成功，2 表示缺少离线数据
     */
    private int prepareAsrThread() {
        asrController.addObserver(asrObserver);
        BNOfflineDataManager dataManager = BNOfflineDataManager.getInstance();
        int ret;
        if (provinceId != -1 && cityId != -1
                && dataManager.isProvinceDataDownload(0)
                && dataManager.isProvinceDataDownload(provinceId)) {
            ret = asrController.startASRThreadNew(provinceId, cityId);
        } else {
            // 根据当前位置确定城市
            BNGeoLocateManager locateManager = BNGeoLocateManager.getInstance();
            BNPoiSearcher poiSearcher = BNPoiSearcher.getInstance();
            GeoPoint point = locateManager.getLastValidLocation();
            if (dataManager.isProvinceDataDownload(0)) {
                final DistrictInfo districtInfo = poiSearcher.getDistrictByPoint(point, 0);
                if (districtInfo != null) {
                    // For a district of type 3, its parent's id becomes the province id. For any
                    // other type, the district itself is used.
                    if (districtInfo.mType == 3) {
                        provinceId = poiSearcher.getParentDistrict(districtInfo.mId).mId;
                    } else {
                        provinceId = districtInfo.mId;
                    }
                    boolean downloaded = dataManager.isProvinceDataDownload(provinceId);
                    // On success the derived region is stored in the controller, so the next
                    // resume reads it back. The title is updated on the UI thread because this
                    // runs on the start thread.
                    if (downloaded) {
                        cityId = districtInfo.mId;
                        asrController.setCityInfo(provinceId, cityId, districtInfo.mName);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                titleBar.setRightText(districtInfo.mName);
                            }
                        });
                        return asrController.startASRThreadNew(provinceId, cityId);
                    }
                }
            }
            ret = 2;
        }
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();

        // release
        if (recMediaPlayer != null) {
            recMediaPlayer.releaseRecSoundPlayer();
            recMediaPlayer = null;
        }
        if (asrController != null) {
            asrController.killASRThread();
            asrController.deleteObserver(asrObserver);
        }
        updateRecordAnim(7);

        if (pageState == PageState.MAIN) {
            setViewState(ViewState.NONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        asrController = BNASRController.getInstance();

        // 通知ASRController--是客户端控制播放录音的提示音还是播放器控制
        asrController.setWaitingClientNotifyRecordingFlag();

        asrController.setNetType(NetType.NORMAL);
        poiSearchManager = new PoiSearchHelper(mContext, mNaviFragmentManager);
        pageState = PageState.MAIN;
        listState = ListState.RECOGNIZE;
        voiceIntent = VoiceIntent.NONE;
        pendingStart = true;
        loadAnimations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        asrController.setNetType(NetType.NORMAL);
        asrController.deleteObserver(asrObserver);
    }

    @Override
    public boolean onBackPressed() {
        boolean ret;
        if (pageState == PageState.RESULT) {
            setPageState(PageState.MAIN);
            setViewState(ViewState.NONE);
            if (asrController.getNetType() != NetType.NORMAL) {
                asrController.setNetType(NetType.NORMAL);
            }
            asrController.stopASRThread();
            ret = true;
        } else {
            ret = super.onBackPressed();
        }
        return ret;
    }

    // -------------------------------- 内部类和枚举: --------------------------
    /**
     * 语音意图常量
     */
    private enum VoiceIntent {
        NONE, NAVI, SEARCH, SPACE_SEARCH, SPACE_CATALOG_SEARCH, GO_HOME, GO_TO_COMPANY
    }

    // 搜索结果适配器
    private class SearchResultAdapter extends SimpleAdapter {
        private boolean showNaviBtn = true;

        public SearchResultAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View rootView = super.getView(position, convertView, parent);
            styleItemBackgrounds(rootView);
            bindItemClick(rootView, position);
            bindNaviButton(rootView, position);
            updateDistanceVisibility(rootView, position);
            return rootView;
        }

        /**
         * 设置背景
         * 
         * @param rootView
         */
        private void styleItemBackgrounds(View rootView) {
            View nameLeftLayout = rootView
                    .findViewById(R.id.layout_illegal_detail);
            View nameHorizontalLayout = rootView
                    .findViewById(R.id.layout_name_addr_horizontal);
            if (nameLeftLayout != null) {
                nameLeftLayout
                        .setBackgroundResource(ResourceUtils
                                .getDrawableId(mContext,
                                        "bnav_common_btn_section_left_selector"));
            }
            if (nameHorizontalLayout != null) {
                nameHorizontalLayout
                        .setBackgroundResource(ResourceUtils
                                .getDrawableId(mContext,
                                        "bnav_common_btn_section_left_selector"));
            }
            LinearLayout rightLayout = (LinearLayout) rootView.findViewById(R.id.img_layout);
            LinearLayout rightHorizontalLayout = (LinearLayout) rootView
                    .findViewById(R.id.dis_dir_layout_horizontal);
            if (rightLayout != null) {
                rightLayout.setBackgroundResource(ResourceUtils
                        .getDrawableId(mContext,
                                "bnav_common_btn_section_right_selector"));
            }
            if (rightHorizontalLayout != null) {
                rightHorizontalLayout.setBackgroundResource(ResourceUtils
                        .getDrawableId(mContext,
                                "bnav_common_btn_section_down_selector"));
            }

            // 中间的分隔线
            View vline = rootView.findViewById(R.id.vertical_line);
            View hline = rootView.findViewById(R.id.horizontal_line);
            if (vline != null) {
                vline.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                        "bnav_common_line_vertical"));
            }
            if (hline != null) {
                hline.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                        "bnav_common_line_horizontal"));
            }

            RelativeLayout infoRriginalLayout = (RelativeLayout) rootView
                    .findViewById(R.id.info_relativelayout);
            infoRriginalLayout
                    .setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_common_card_selector"));
            TextView ntext = (TextView) rootView
                    .findViewById(R.id.tv_license_id_item);
            boolean daymode = ResourceUtils.isDayStyle();
            ntext.setTextColor(daymode ? 0xFF333333 : 0xFFB2BDC1);
        }

        /**
         * 绑定点击效果
         * 
         * @param rootView
         * @param position
         */
        private void bindItemClick(View rootView, final int position) {
            boolean orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            View layoutDetail = rootView
                    .findViewById(orientation ? R.id.layout_illegal_detail
                            : R.id.layout_name_addr_horizontal);
            layoutDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (voiceIntent) {
                    case NAVI:
                    case SEARCH:
                    case SPACE_SEARCH:
                    case SPACE_CATALOG_SEARCH:
                        // 查看结果详情
                        Bundle bundle = new Bundle();
                        bundle.putInt("incoming_type", 83);
                        bundle.putInt("current_poi", position);
                        mNaviFragmentManager.showFragment(33, bundle);
                        StatHelper.logEvent("10043");
                        break;
                    case GO_HOME:
                        // 直接使用该地址，并导航
                        SearchPoi poi = searchPois.get(position);
                        RoutePlanNode node = new RoutePlanNode(
                                poi.mGuidePoint, poi.mViewPoint,
                                5, poi.mName,
                                poi.mAddress);
                        AddressSettingModel.setHomeAddress(mContext, node);
                        navigateToPoi(position);
                        break;
                    case GO_TO_COMPANY:
                        // 直接使用该地址，并导航
                        poi = searchPois.get(position);
                        node = new RoutePlanNode(poi.mGuidePoint,
                                poi.mViewPoint, 5,
                                poi.mName, poi.mAddress);
                        AddressSettingModel.setCompAddress(mContext, node);
                        navigateToPoi(position);
                        break;
                    case NONE:
                    default:
                        break;
                    }
                }
            });
        }

        @SuppressWarnings("unchecked")
        private void updateDistanceVisibility(View rootView, int position) {
            Map<String, Object> mPoiMap = new HashMap<String, Object>();
            mPoiMap = (HashMap<String, Object>) getItem(position);
            View distView = rootView.findViewById(R.id.tv_dist);
            if (null != distView) {
                if (mPoiMap.containsKey("distance")) {
                    distView.setVisibility(View.VISIBLE);
                } else {
                    distView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 绑定导航按钮点击
         * 
         * @param rootView
         * @param position
         */
        private void bindNaviButton(View rootView, final int position) {
            boolean orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            View imgNaviLayout = rootView
                    .findViewById(orientation ? R.id.img_layout
                            : R.id.dis_dir_layout_horizontal);
            View btnNavi = rootView.findViewById(R.id.btn_navi);
            if (btnNavi != null) {
                if (showNaviBtn) {
                    btnNavi.setVisibility(View.VISIBLE);
                    imgNaviLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatHelper.logEvent("10042");
                            navigateToPoi(position);
                        }
                    });
                } else {
                    btnNavi.setVisibility(View.GONE);
                    imgNaviLayout.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    protected void onUpdateOrientation(final int orientation) {
        updateLayoutForOrientation(orientation);

        // 使用两种view结构
        recResultList.updateOrientation(orientation);
        searchResultList.updateOrientation(orientation);

        rebuildAdapters(orientation);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rebuildAdapters(orientation);
            }
        }, 100);
    }

    /**
     * Replaces both adapter objects over the same data lists, so existing rows survive rotation.
     * The variants differ only in row layout; the search adapter's click bindings read the
     * orientation again when each row is bound.
     */
    private void rebuildAdapters(final int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recResultAdapter = new SimpleAdapter(mActivity, recResultData,
                    R.layout.rec_result_list_item,
                    new String[] { "rec_result" }, new int[] { R.id.rec_result_tv }) {
                @Override
                public View getView(final int position, View convertView,
                        ViewGroup parent) {
                    View rootView = super.getView(position, convertView,
                            parent);
                    rootView.findViewById(R.id.layout_rec).setBackgroundResource(
                            ResourceUtils.getDrawableId(mContext,
                                    "bnav_common_card_selector"));
                    TextView recResultTv = (TextView) rootView
                            .findViewById(R.id.rec_result_tv);
                    boolean isDay = mActivity.isDayStyle();
                    recResultTv.setTextColor(isDay ? 0xFF333333 : 0xFFB2BDC1);

                    return rootView;
                }
            };
            searchAdapter = new SearchResultAdapter(mContext, searchData,
                    R.layout.search_result_list_item_asr, new String[] {
                            "name",
                            "address",
                            "distance" }, new int[] {
                            R.id.tv_license_id_item, R.id.tv_detail_item,
                            R.id.tv_dist });

        } else {
            recResultAdapter = new SimpleAdapter(mActivity, recResultData,
                    R.layout.rec_result_list_item_land,
                    new String[] { "rec_result" }, new int[] { R.id.rec_result_tv }) {
                @Override
                public View getView(final int position, View convertView,
                        ViewGroup parent) {
                    View rootView = super.getView(position, convertView,
                            parent);
                    rootView.findViewById(R.id.layout_rec).setBackgroundResource(
                            ResourceUtils.getDrawableId(mContext,
                                    "bnav_common_card_selector"));
                    TextView recResultTv = (TextView) rootView
                            .findViewById(R.id.rec_result_tv);
                    boolean isDay = mActivity.isDayStyle();
                    recResultTv.setTextColor(isDay ? 0xFF333333 : 0xFFB2BDC1);

                    return rootView;
                }
            };
            searchAdapter = new SearchResultAdapter(mContext, searchData,
                    R.layout.search_result_list_item_horizontal_asr, new String[] {
                            "name",
                            "address", "distance" }, new int[] {
                            R.id.tv_license_id_item, R.id.tv_detail_item,
                            R.id.tv_dist });

        }

        recResultList.setAdapter(recResultAdapter);
        searchResultList.setAdapter(searchAdapter);
    }

    @Override
    protected void onUpdateStyle(final boolean isDayStyle) {

    }

    /**
     * 弹出城市列表对话框
     * 
     * @param tips
     *            提示语
     */
    public void showCityDialog(int tips) {
        AlertDialogBuilder mAppDialog = new AlertDialogBuilder(mActivity)
                .setTitleText(R.string.voice_control_select_city)
                .setContentMessage(tips)
                .setFirstBtnText(R.string.alert_cancel)
                .setSecondBtnText(R.string.alert_confirm)
                .setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        StatHelper.logEvent("10033");
                        Bundle bundle = new Bundle();
                        bundle.putInt("incoming_type", 1);
                        mNaviFragmentManager.showFragment(36, bundle);
                    }
                });
        mAppDialog.show();
    }

    /**
     * On failure, returns to the main page and shows and speaks an invalid-command message.
     * Otherwise hides the broadcast bar with ALL_GONE, which leaves it INVISIBLE.
     */
    private void showRecognizeResult(boolean fail) {
        if (fail) {
            // 显示识别结果失败
            String text = getString(R.string.voice_control_bc_invalid_command);
            String forRead = "语音无法识别，请崇试";
            setPageState(PageState.MAIN);
            setBroadcastMode(BroadcastViewMode.SWITCH_GONE,
                    broadcastResultLayout, text, forRead);
        } else {
            // 隐藏结果条
            setBroadcastMode(BroadcastViewMode.ALL_GONE,
                    broadcastResultLayout);
        }
    }

    /**
     * Must run before any setViewState call, because that method starts these animations without a
     * null check.
     */
    private void loadAnimations() {
        slideInAnim = AnimationUtils
                .loadAnimation(mContext, R.anim.ptr_slide_in_from_top);
        slideOutAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.ptr_slide_out_to_top);
        fadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
    }
}
