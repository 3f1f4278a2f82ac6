/*
 * Wraps a list or grid so the user can drag it leftward once its last item is fully on screen, and
 * fires a load callback when the drag passes a threshold and is released. init binds the inner
 * AdapterView, and its adapter must implement ILeftPullToLoad for any pull to start.
 * onInterceptTouchEvent and onTouchEvent run the same state machine over shared fields: IDLE
 * records the finger, START_PULL waits for a leftward move, PULLING follows the finger, PULLED
 * holds at the threshold, and LOADDING ignores touches until resetStateToIdle is called. The pull
 * is shown as right padding plus a horizontal scroll on the inner view.
 */
package com.baidu.navi.pluginframework.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.baidu.navisdk.util.common.ScreenUtil;

/**
 * 在列表view(list/grid)最低端向左拉动, 达到一定位置后松手加载下一页数据的view
 */
public class LeftPullToLoadContainer extends LinearLayout {

    /**
     * view当前状态
     */
    private enum State {

        // 闲置状态
        STATE_IDLE,
        // 刚开始向左拉
        STATE_START_PULL,
        // 正在向左拉
        STATE_PULLING,
        // 已经拉动到阈值位置
        STATE_PULLED,
        // 正在加载
        STATE_LOADDING
    };

    /**
     * 每次滑动距离到回卷距离的比例<br>
     * 即回卷 = 滑动 / MOVE_DIS_SCALE_BASE
     */
    private static final int MOVE_DIS_SCALE_BASE = 2;

    /**
     * context
     */
    private Context mContext = null;
    /**
     * 是否已经初始化
     */
    private boolean mIsInited = false;

    /**
     * 内部view
     */
    private AdapterView<ListAdapter> mAdapterView = null;
    /**
     * 当前向左拉的状态
     */
    private State mState = State.STATE_IDLE;
    /**
     * 左拉阈值
     */
    private final int LEFT_PULL_DIS = ScreenUtil
            .dip2px(getContext(), 120);
    /**
     * 当前左拉距离
     */
    private int mCurLeftDis = 0;
    /**
     * 左拉开始位置
     */
    private Point mStartPoint = new Point();
    /**
     * 上一次向左拉的点位置
     */
    private Point mLastPoint = new Point();
    /**
     * 回调
     */
    private LeftPullToLoadCallback mLeftPullToLoadCallback = null;

    /**
     * 构造方法
     * 
     * @param context
     *            context
     */
    public LeftPullToLoadContainer(final Context context) {
        // Field initializers, including LEFT_PULL_DIS computed from getContext(), run right after
        // super(), so the view's context is already available to them.
        super(context);
        mContext = context;
    }

    /**
     * 构造方法, 传递一个属性集合
     * 
     * @param context
     *            context
     * @param attrs
     *            属性集合
     */
    public LeftPullToLoadContainer(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 构造方法, 传递属性集合和自定义默认样式
     * 
     * @param context
     *            context
     * @param attrs
     *            属性集合
     * @param defStyle
     *            默认样式
     */
    public LeftPullToLoadContainer(final Context context,
            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 绑定内部view
     * 
     * @param adapterview
     *            内部view(list/grid...)
     */
    public void init(final AdapterView<ListAdapter> adapterview) {
        // Only the first call with a non-null view binds it, and later calls are ignored. Until a
        // view is bound, every touch just resets to idle and falls through to LinearLayout.
        if (!mIsInited && adapterview != null) {
            mIsInited = true;
            mAdapterView = adapterview;
        }
    }

    /**
     * 设置回调
     * 
     * @param callback
     *            回调
     */
    public void setLeftPullToLoadCallback(final LeftPullToLoadCallback callback) {
        // The callback's onLoading runs once per successful release. The view then stays in
        // STATE_LOADDING, ignoring pulls, until resetStateToIdle is called.
        mLeftPullToLoadCallback = callback;
    }

    /**
     * 重置状态为闲置
     */
    public void resetStateToIdle() {
        // This is the only way out of STATE_LOADDING. It zeroes the pull distance, removes the
        // inner view's right padding and scroll, and clears both recorded points, so the next
        // qualifying move starts a fresh pull.
        mState = State.STATE_IDLE;
        mCurLeftDis = 0;
        setPaddingRight(0);
        if (mAdapterView != null) {
            mAdapterView.scrollTo(0, 0);
        }
        mStartPoint.set(0, 0);
        mLastPoint.set(0, 0);
    }

    /**
     * Decides whether to take the gesture from the inner list. It returns true from the START_PULL
     * to PULLING step onward, so plain taps and scrolls still reach the list before a pull is
     * under way.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // 是否处理此事件
        boolean isProc = false;

        // An unbound view or a multi-touch event cancels any pull in progress, except while
        // loading, when the pulled-out position is kept.
        if (!mIsInited || mAdapterView == null
                || ev.getPointerCount() != 1) {
            if (mState != State.STATE_LOADDING) {
                resetStateToIdle();
            }
        } else {
            if (mState != State.STATE_LOADDING) {
                // Only ACTION_MOVE can start or advance a pull. ACTION_DOWN records nothing, so
                // the start point is taken from the first move that meets the conditions below.
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    int lastIndex = mAdapterView.getLastVisiblePosition();
                    ListAdapter object = mAdapterView.getAdapter();
                    // An adapter without ILeftPullToLoad returns false at once, skipping the
                    // LinearLayout fallback at the end.
                    if (!(object instanceof ILeftPullToLoad)) {
                        return false;
                    } else {
                        ILeftPullToLoad iload = (ILeftPullToLoad) object;

                        // 判断list的底部item是否全显示在屏幕上
                        if (iload != null
                                && iload.isLastItemShowing(mAdapterView.getChildCount())) {
                            // getChildAt 需要子view序号, 而不是adapter位置
                            View lastView = mAdapterView.getChildAt(lastIndex
                                    - mAdapterView.getFirstVisiblePosition());
                            // getChildAt takes an index among the visible children; for example,
                            // first visible 10 and last 14 give child 4. It is null when that
                            // index is out of range.
                            if (lastView == null) {
                                return false;
                            } else {

                                // bounds receives the last child's visible rect in this
                                // AdapterView's coordinates. Its left plus the child's full width
                                // must not pass the AdapterView's width: left 600 + width 200 ≤
                                // 800 passes, while left 650 fails and resets.
                                Rect bounds = new Rect();
                                Point offset = new Point();
                                // 获取目标View的位置
                                mAdapterView.getChildVisibleRect(lastView, bounds,
                                        offset);
                                // 计算目标View的右边界
                                int right = bounds.left + lastView.getWidth();

                                // 判断ListItem右边是否已经显示...一般在右边排列到最后段才会这样
                                if (right <= mAdapterView.getWidth()) {
                                    // The first qualifying move only records the finger; the event
                                    // is not consumed, so the list still sees it.
                                    if (mState == State.STATE_IDLE) {

                                        // 将状态转换为准备拉动...
                                        mState = State.STATE_START_PULL;

                                        // 初始化起始位置
                                        mStartPoint.x = (int) ev.getX();
                                        mStartPoint.y = (int) ev.getY();

                                        mLastPoint.x = (int) ev.getX();
                                        mLastPoint.y = (int) ev.getY();
                                    } else if (mState == State.STATE_START_PULL
                                            && mLastPoint.x - (int) ev.getX() > MOVE_DIS_SCALE_BASE) {
                                        // This needs more than MOVE_DIS_SCALE_BASE (2) pixels of
                                        // leftward travel since the recorded point, e.g. x going
                                        // from 500 to 497. mLastPoint is not updated here, so the
                                        // first PULLING step is measured from 500.
                                        mState = State.STATE_PULLING;
                                        isProc = true;
                                    } else if (mState == State.STATE_PULLING) {

                                        // This is half the finger travel since the last event,
                                        // truncated toward zero. A move from 500 to 480 gives 10,
                                        // a 3-pixel move gives 1, and a rightward move gives a
                                        // negative value.
                                        int diff = (mLastPoint.x - (int) ev.getX())
                                                / MOVE_DIS_SCALE_BASE;
                                        // 新距离达到阈值
                                        if (mCurLeftDis + diff >= LEFT_PULL_DIS) {
                                            // Reaching the threshold switches to PULLED and trims
                                            // diff so that mCurLeftDis lands exactly on
                                            // LEFT_PULL_DIS.
                                            mState = State.STATE_PULLED;
                                            diff = LEFT_PULL_DIS - mCurLeftDis;
                                        } else if (mCurLeftDis + diff < 0) {
                                            // Moving back past the start clamps the distance at 0;
                                            // for example, a distance of 10 with diff -15 becomes
                                            // diff -10. The state stays PULLING.
                                            diff = 0 - mCurLeftDis;
                                        }

                                        // The last point moves on every step, so each diff is
                                        // relative to the previous event rather than to the
                                        // gesture start.
                                        mLastPoint.x = (int) ev.getX();
                                        mLastPoint.y = (int) ev.getY();

                                        // On this path mCurLeftDis stays within 0 to
                                        // LEFT_PULL_DIS.
                                        mCurLeftDis += diff;

                                        // 设置右边修饰并平移列表
                                        setPaddingRight(mCurLeftDis);
                                        isProc = true;
                                    } else if (mState == State.STATE_PULLED) {

                                        int diff = (mLastPoint.x - (int) ev.getX())
                                                / MOVE_DIS_SCALE_BASE;
                                        // 新距离回到阈值以下, 说明正在往回拉
                                        if (mCurLeftDis + diff < LEFT_PULL_DIS) {
                                            // A rightward move that brings the distance below the
                                            // threshold returns to PULLING, so releasing at that
                                            // point will not load.
                                            mState = State.STATE_PULLING;
                                        } else {
                                            // Further leftward moves are ignored, which holds the
                                            // distance at LEFT_PULL_DIS.
                                            diff = 0;
                                        }

                                        mLastPoint.x = (int) ev.getX();
                                        mLastPoint.y = (int) ev.getY();

                                        mCurLeftDis += diff;

                                        // 设置右边修饰并平移列表
                                        setPaddingRight(mCurLeftDis);
                                        isProc = true;
                                    }
                                } else {
                                    // If the last item's right edge lies beyond the view, the list
                                    // is not at its end, and any partial pull is dropped.
                                    resetStateToIdle();
                                }
                            }
                        } else {
                            // isLastItemShowing is given the child view count, not an adapter
                            // position; a false answer cancels the pull.
                            resetStateToIdle();
                        }
                    }
                } else if (mState == State.STATE_PULLED
                        && ev.getAction() == MotionEvent.ACTION_UP) {
                    // This is a release past the threshold. With a callback, the view enters
                    // STATE_LOADDING and keeps its pulled-out padding and scroll; without one, it
                    // just snaps back.
                    if (mLeftPullToLoadCallback != null) {
                        mState = State.STATE_LOADDING;
                        mLeftPullToLoadCallback.onLoading();
                    } else {
                        resetStateToIdle();
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP
                        || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A release or cancel before the threshold snaps the list back.
                    resetStateToIdle();
                }
            }
        }

        // 如果此事件在本结构内部处理过了, 就不必再让父类处理了
        if (!isProc) {
            // Unconsumed events go to LinearLayout's own interception.
            isProc = super.onInterceptTouchEvent(ev);
        }

        // Returning true takes the gesture from the list: the list receives ACTION_CANCEL, and
        // later events come to onTouchEvent.
        return isProc;
    }

    /**
     * Runs the same state machine as onInterceptTouchEvent on the same fields, for events that
     * reach this view directly. Apart from falling back to the superclass's onTouchEvent, the only
     * difference is the early false return on a release or cancel below the threshold.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // 是否处理此事件
        boolean isProc = false;

        if (!mIsInited || mAdapterView == null
                || ev.getPointerCount() != 1) {
            if (mState != State.STATE_LOADDING) {
                resetStateToIdle();
            }
        } else {
            if (mState != State.STATE_LOADDING) {
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    int lastIndex = mAdapterView.getLastVisiblePosition();
                    ListAdapter object = mAdapterView.getAdapter();
                    if (!(object instanceof ILeftPullToLoad)) {
                        // Returns false without calling super.onTouchEvent, so this view does not
                        // claim the event.
                        return false;
                    } else {
                        ILeftPullToLoad iload = (ILeftPullToLoad) object;

                        // 判断list的底部item是否全显示在屏幕上
                        if (iload != null
                                && iload.isLastItemShowing(mAdapterView.getChildCount())) {
                            // getChildAt 需要子view序号, 而不是adapter位置
                            View lastView = mAdapterView.getChildAt(lastIndex
                                    - mAdapterView.getFirstVisiblePosition());
                            if (lastView == null) {
                                return false;
                            } else {

                                Rect bounds = new Rect();
                                Point offset = new Point();
                                // 获取目标View的位置
                                mAdapterView.getChildVisibleRect(lastView, bounds,
                                        offset);
                                // 计算目标View的右边界
                                int right = bounds.left + lastView.getWidth();

                                // 判断ListItem右边是否已经显示...一般在右边排列到最后段才会这样
                                if (right <= mAdapterView.getWidth()) {
                                    if (mState == State.STATE_IDLE) {

                                        // 将状态转换为准备拉动...
                                        mState = State.STATE_START_PULL;

                                        // 初始化起始位置
                                        mStartPoint.x = (int) ev.getX();
                                        mStartPoint.y = (int) ev.getY();

                                        mLastPoint.x = (int) ev.getX();
                                        mLastPoint.y = (int) ev.getY();
                                    } else if (mState == State.STATE_START_PULL
                                            && mLastPoint.x - (int) ev.getX() > MOVE_DIS_SCALE_BASE) {
                                        mState = State.STATE_PULLING;
                                        isProc = true;
                                    } else if (mState == State.STATE_PULLING) {

                                        int diff = (mLastPoint.x - (int) ev.getX())
                                                / MOVE_DIS_SCALE_BASE;
                                        // 新距离达到阈值
                                        if (mCurLeftDis + diff >= LEFT_PULL_DIS) {
                                            mState = State.STATE_PULLED;
                                            diff = LEFT_PULL_DIS - mCurLeftDis;
                                        } else if (mCurLeftDis + diff < 0) {
                                            diff = 0 - mCurLeftDis;
                                        }

                                        mLastPoint.x = (int) ev.getX();
                                        mLastPoint.y = (int) ev.getY();

                                        mCurLeftDis += diff;

                                        // 设置右边修饰并平移列表
                                        setPaddingRight(mCurLeftDis);
                                        isProc = true;
                                    } else if (mState == State.STATE_PULLED) {

                                        int diff = (mLastPoint.x - (int) ev.getX())
                                                / MOVE_DIS_SCALE_BASE;
                                        // 新距离回到阈值以下, 说明正在往回拉
                                        if (mCurLeftDis + diff < LEFT_PULL_DIS) {
                                            mState = State.STATE_PULLING;
                                        } else {
                                            diff = 0;
                                        }

                                        mLastPoint.x = (int) ev.getX();
                                        mLastPoint.y = (int) ev.getY();

                                        mCurLeftDis += diff;

                                        // 设置右边修饰并平移列表
                                        setPaddingRight(mCurLeftDis);
                                        isProc = true;
                                    }
                                } else {
                                    resetStateToIdle();
                                }
                            }
                        } else {
                            resetStateToIdle();
                        }
                    }
                } else if (mState == State.STATE_PULLED
                        && ev.getAction() == MotionEvent.ACTION_UP) {
                    if (mLeftPullToLoadCallback != null) {
                        mState = State.STATE_LOADDING;
                        mLeftPullToLoadCallback.onLoading();
                    } else {
                        resetStateToIdle();
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_UP
                        || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    resetStateToIdle();
                    // Unlike the intercept path, a release or cancel here is reported as unhandled
                    // instead of being passed to LinearLayout's onTouchEvent.
                    return false;
                }
            }
        }

        // 如果此事件在本结构内部处理过了, 就不必再让父类处理了
        if (!isProc) {
            isProc = super.onTouchEvent(ev);
        }

        return isProc;
    }

    /**
     * 设置右边修饰并平移.
     * 
     * @param paddingRight
     *            右边修饰
     */
    private void setPaddingRight(final int paddingRight) {
        // Copies this container's left, top and bottom padding onto the inner view along with the
        // given right padding, then scrolls the inner view's content left by the same number of
        // pixels. A value of 0 undoes both.
        if (mAdapterView != null) {
            // 设置内部AdapterView的右边修饰
            mAdapterView.setPadding(getPaddingLeft(), getPaddingTop(),
                    paddingRight, getPaddingBottom());

            // 平移右边
            mAdapterView.scrollTo(paddingRight, 0);
        }
    }

    // ***** 以下是回调接口 ******

    /**
     * 向左拉并释放后的回调
     */
    public interface LeftPullToLoadCallback {

        /**
         * 正在加载中...
         */
        public abstract void onLoading();
    }

}
