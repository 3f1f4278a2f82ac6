/*
 * Turns touch events on a map render view into map-engine operations, and wraps an AppBaseMap for
 * map status, layers, coordinate conversion and street-scape calls. onTouchEvent sends two-pointer
 * events through a classifier that picks tilt, zoom or rotate, and routes single-pointer down,
 * move and up to handlers. Each handler packs screen coordinates and calls dispatchGesture, which
 * reads the current MapStatus, changes it and writes it back through setMapStatus,
 * animateMapStatus, setLevel or dragMap. Gesture progress lives in static fields and the static
 * touchState, so all instances share it, and resetGestureState clears it on touch-up or fling.
 * initFromBundle must run before most wrappers, because it creates baseMap and stores the screen
 * size used to flip y and to find the screen centre.
 */
package com.baidu.nplatform.comapi.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.navisdk.vi.VMsg;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;
import com.baidu.nplatform.comjni.map.basemap.AppBaseMap;

public class MapTouchController implements View.OnKeyListener {
	private static final String TAG = MapTouchController.class.getSimpleName();
	
	/**
	 * Chosen through setMapMode. In STREET, dispatchGesture forwards down, move and up points to
	 * the engine with sendMouseEvent, onSingleTap tries street arrows, slow flings are not
	 * dropped, and the two-finger tap zoom-out is skipped.
	 */
	public enum MapMode
    {
    	DEFAULT(1),
    	INDOOR(2),
    	STREET(3),
    	STREET_WAITING(4);
    	
    	private final int level;
    	MapMode(int level)
    	{
    		this.level = level;
    	}
    };
    
    public MapMode mapMode = MapMode.DEFAULT;
	
	private AppBaseMap baseMap = null;
	private Context context = null;
	private MapRenderView mapRenderView = null;
	private int frameCounter = 0;
	
    /**
     * Classifier state for one two-finger gesture: 0 undecided, 1 two-finger vertical drag that
     * changes overlooking, 2 pinch or rotate not yet chosen, 3 zoom, 4 rotate. Modes 3 and 4 stick
     * until resetGestureState sets 0 again.
     */
    private static int gestureMode;
    private static boolean zoomStarted;
    private static boolean multiTouchStarted;
    private static boolean moveStarted;
    private static boolean rotateStarted;
    
    private static long tapTimeout = 400;
    private static long holdTimeout = 500;
	
	/**
	 * Set true by dispatch mode 4 (down) and false by mode 5 (up); mode 3 drags the map only while
	 * it is true.
	 */
	private boolean touchActive = false;
	/**
	 * -1 means no level is saved. Pinch modes add their delta to this saved level instead of to
	 * the live level, so the zoom follows the total pinch rather than compounding per event. For
	 * example, saved 12 and a delta of 10000 gives setLevel(13). Mode 5 clears it.
	 */
	private float savedLevel = -1; // 放大指定级数时候，上一级的级数
	
	private int layer13Id = -1;
	
	/**
	 * Static and public, so every controller and any outside reader see the same two-finger state.
	 */
	public static TouchState touchState = new TouchState();
	
	/**
	 * Replaced in initFromBundle by densityDpi*25/240 (for example 480 dpi gives 50), then scaled
	 * by getZoomScale for street-arrow picking.
	 */
	private int pickRadius = 20;
	/**
	 * Read from VDeviceAPI in the constructor and used for the 20*density obvious-move threshold.
	 */
	private float screenDensity = 1;
	/**
	 * Filled from the bundle's "right" and "bottom" keys; used to flip y in the two-finger math
	 * and to find the centre for double tap and the pinch pivot.
	 */
	private int screenWidth;
	private int screenHeight;
	
	private boolean scaleEnabled = true;
	private boolean scrollEnabled = true;
	private boolean pickEnabled = true;
	private boolean doubleTapEnabled = true;
	
	/**
	 * Reused by setMapStatus and animateMapStatus; each call clears it first, so keys from the
	 * previous status never reach the engine.
	 */
	private Bundle mapStatusBundle = new Bundle();

	/**
	 * downPoint is the press position. lastPoint is the previous move point, with (-1,-1) meaning
	 * none yet. flingStart is where a fling drag begins, and is reset to (-1,-1) once a fling uses
	 * it.
	 */
	private Point downPoint;
	private Point upPoint;
	private Point lastPoint;
	private Point flingStart;
	
	final Handler handler = new Handler();
	
	/**
	 * Only wires the view and the message handler; baseMap stays null until initFromBundle, so
	 * guarded wrappers do nothing and unguarded ones throw until then.
	 */
	public MapTouchController(Context context, MapRenderView mapview) {
		this.context = context;
		mapRenderView = mapview;
		mapRenderView.setOnKeyListener(this);
		
		// msgHandler is declared below, but field initializers run before the constructor body, so
		// it is already built when registered here.
		VMsg.registerMessageHandler(msgHandler);
		
		screenDensity = VDeviceAPI.getScreenDensity();
	}
	
	/**
	 * careAbout subscribes to engine messages 4196 to 4198; handleMessage turns them into
	 * render-mode changes and listener callbacks.
	 */
	private MsgHandler msgHandler = new MsgHandler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4196: // 地图动画及渲染状态
				if (mapRenderView != null) {
					// arg1 of 100 reports the animation end. arg1 of 0 switches to
					// render-when-dirty so frames stop redrawing continuously. Any other value
					// switches to continuous rendering. The getRenderMode checks skip setting a
					// mode that is already active.
					if (msg.arg1 == 100)
					{
						mapRenderView.mapViewListener.onMapAnimationFinish();
					}
					else{
						if (msg.arg1 == 0)
						{
							if (mapRenderView.getRenderMode() != GLSurfaceView.RENDERMODE_WHEN_DIRTY)
								mapRenderView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
						}
						else if (mapRenderView.getRenderMode() != GLSurfaceView.RENDERMODE_CONTINUOUSLY)
							mapRenderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
					}
				}
				break;
			case 4197: // 网络正常
				mapRenderView.mapViewListener.onMapNetworkingChanged(true);
				break;
			case 4198: // 网络不可达
				mapRenderView.mapViewListener.onMapNetworkingChanged(false);
				break;
			default:
				break;
			}
			
		}

		@Override
		public void careAbout() {
			observe(4196);
			observe(4197);
			observe(4198);
		}
		
	};
	
	/**
	 * Swaps the view that receives callbacks and registers this controller as the new view's key
	 * listener.
	 */
	public void setMapRenderView(MapRenderView mapview){
		mapRenderView = mapview;
		mapRenderView.setOnKeyListener(this);
	}
	
	public void initFromBundle(Bundle bundle) {
		// Scales a base radius of 25 at 240 dpi to the device density; integer division truncates,
		// so 320 dpi gives 33.
		pickRadius = SysOSAPI.GetDensityDpi() * 25 / 240;
		// The bounds' right and bottom values are taken directly as width and height.
		screenWidth = bundle.getInt("right");
		screenHeight = bundle.getInt("bottom");
		
		// Creates the engine wrapper only once; calling again keeps the existing instance and just
		// refreshes sizes.
		if (baseMap == null) {
			baseMap = new AppBaseMap();
		}
	}
	
	public AppBaseMap getBaseMap(){
		return baseMap;
	}
	
	/**
	 * Only drops the reference. Afterwards null-guarded wrappers become no-ops, while unguarded
	 * ones such as zoomIn throw NullPointerException.
	 */
	public void releaseBaseMap(){
		if(baseMap != null){
			baseMap = null;
		}
	}
	
	public int getScreenWidth(){
		return screenWidth;
	}
	
	public int getScreenHeight2(){
		return screenHeight;
	}
	
	/**
	 * prev* hold the finger positions of the last processed two-finger event, with y flipped
	 * upward. init* and initialSpan are captured on the first two-finger event. centerX/centerY
	 * hold a pivot that is rotated and scaled along with the fingers.
	 */
	public static class TouchState {
        public boolean active;
        float prevX1, prevY1;
        float prevX2, prevY2;
        float centerX, centerY;
        float initX1, initY1;
        float initX2, initY2;
        double initialSpan;
        final int maxPointers = 2;

        TouchState() {
        }
	}
	
    /**
     * downX and downY are the press position truncated to int; move handling measures tap slop and
     * obvious drags from them.
     */
    private static float downRawX, downRawY, downX, downY;
    private static boolean tapCandidate;
    
    /**
     * Decremented on each secondary-pointer down and incremented on each secondary-pointer up for
     * pointer ids 0 and 1; zero means downs and ups have matched, which the quick two-finger tap
     * check requires.
     */
    private static int pointerBalance = 0;
    private static long pointer0DownTime;
    private static long pointer1DownTime;
    private static long pointer0UpTime;
    private static long pointer1UpTime;
    
    /**
     * Stamped by onDoubleTap; onTouchMove ignores moves for 300 ms afterwards so the second tap's
     * finger does not drag the map.
     */
    private static long lastClickTime = 0;
    
    /**
     * Set during pinch zoom and reported as one statistics event each when single-pointer events
     * resume.
     */
    private static boolean pinchZoomedIn = false;
    private static boolean pinchZoomedOut = false;

    private static VelocityTracker velocityTracker;
    
	/**
	 * Returns false for two-pointer events, except that it returns true while a two-finger gesture
	 * is still undecided. Single-pointer down, move and up return true; other single-pointer
	 * actions, such as cancel, return false without resetting gesture state.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		int pointercount = event.getPointerCount();
		
		// With maxPointers fixed at 2, this holds exactly when two pointers are down.
		if (touchState.maxPointers >= pointercount  && 2 == pointercount) {
			
			// Flips y so it grows upward: with height 1920, a touch at y=1800 becomes 120.
			float CurrentY1 = getScreenHeight2() - event.getY(0);
			float CurrentY2 = getScreenHeight2() - event.getY(1);
			float tempX1 = event.getX(0);
			float tempX2 = event.getX(1);
			
			LogUtil.e("test", "getScreenHeight() = " + getScreenHeight2());
			LogUtil.e("test", "event.getY(0) = " + event.getY(0));
			LogUtil.e("test", "event.getY(1) = " + event.getY(1));
			
			// Before API 8 the raw action carries the pointer index in bits 8 and up, so
			// 0x0005/0x0006 are the first pointer's down/up and 0x0105/0x0106 the second's.
			if(Build.VERSION.SDK_INT < 8){
				switch (event.getAction()) {
				case 0x0005:
					pointer0DownTime = event.getEventTime();
					pointerBalance--;
					break;
				case 0x0006:
					pointer0UpTime = event.getEventTime();
					pointerBalance++;
					break;
				case 0x0105:
					pointer1DownTime = event.getEventTime();
					pointerBalance--;
					break;
				case 0x0106:
					pointer1UpTime = event.getEventTime();
					pointerBalance++;
					break;
				}
			}else{
				// From API 8 the masked action is matched and the pointer id, not the index,
				// selects which timestamp to update.
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_POINTER_DOWN:
					int pointer2DownIndex = event.getActionIndex();
					int pointer2DownId = event.getPointerId(pointer2DownIndex);
					if (pointer2DownId == 0){
						pointer0DownTime = event.getEventTime();
						pointerBalance--;
					} else if (1 == pointer2DownId) {
						pointer1DownTime = event.getEventTime();
						pointerBalance--;
					}

					break;
				case MotionEvent.ACTION_POINTER_UP:
					int pointer2UpIndex = event.getActionIndex();
					int pointer2UpId = event.getPointerId(pointer2UpIndex);
					if (pointer2UpId == 0){
						pointer0UpTime = event.getEventTime();
						pointerBalance++;
					} else if (1 == pointer2UpId) {
						pointer1UpTime = event.getEventTime();
						pointerBalance++;
					}

					break;
				}
			}
			
			if(velocityTracker == null)
			{
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);

			// Falls back to the unscaled static limits when no configuration is available.
			ViewConfiguration conf = ViewConfiguration.get(BNaviModuleManager.getContext());	
			int kMinVelocity = 0;
			int kMaxVelocity = 0;
			if (conf == null) {
				kMinVelocity = ViewConfiguration.getMinimumFlingVelocity();
				kMaxVelocity = ViewConfiguration.getMaximumFlingVelocity();
			} else {
				kMinVelocity = conf.getScaledMinimumFlingVelocity();
				kMaxVelocity = conf.getScaledMaximumFlingVelocity();
			}
			
			// Units of 1000 make the velocities pixels per second, capped at the maximum fling
			// velocity.
			velocityTracker.computeCurrentVelocity(1000, kMaxVelocity);
			
			float x1 = 0;
			float y1 = 0;
			float x2 = 0;
			float y2 = 0;
			if(Build.VERSION.SDK_INT < 8){
				x1 = velocityTracker.getXVelocity();
				y1 = velocityTracker.getYVelocity();
				x2 = velocityTracker.getXVelocity();
				y2 = velocityTracker.getYVelocity();
			}else{
				// Reads per-pointer velocities for pointer ids 0 and 1.
				x1 =velocityTracker.getXVelocity(0x0000);
				y1 = velocityTracker.getYVelocity(0x0000);
				x2 = velocityTracker.getXVelocity(0x0001);
				y2 = velocityTracker.getYVelocity(0x0001);
			}

			// Treats the fingers as still when no velocity component exceeds the minimum fling
			// speed; only then is a two-finger tap checked.
			if(!(Math.abs(x1) > kMinVelocity) && !(Math.abs(y1) > kMinVelocity) && !(Math.abs(x2) > kMinVelocity) && !(Math.abs(y2) > kMinVelocity))
			{
				// 双指轻触：缩小一级
				if ((gestureMode == 0) && pointerBalance == 0) {
					// Compares the later of the two up times with the later of the two down times.
					// For example, downs at 1000 and 1050 and ups at 1150 and 1180 give
					// 1180-1050=130 < 200, so the map zooms out one level. These assignments
					// overwrite pointer1's times.
					pointer1UpTime = (pointer1UpTime > pointer0UpTime ? pointer1UpTime : pointer0UpTime);
					pointer1DownTime = (pointer1DownTime < pointer0DownTime ? pointer0DownTime : pointer1DownTime);
					if (pointer1UpTime - pointer1DownTime < 200) {
						dispatchGesture(8193, 4, 0);
					}
				}
			} else if (this.touchState.active) {
				
				// Undecided gesture: decides from how far both fingers moved since the previous
				// event.
				if (gestureMode == 0) {
					// Both fingers moving the same vertical direction is a tilt candidate, so
					// angle and span are measured; any other motion goes straight to mode 2.
					if ((((this.touchState.prevY1 - CurrentY1) > 0 && (this.touchState.prevY2 - CurrentY2) > 0)
							|| ((this.touchState.prevY1 - CurrentY1) < 0 && this.touchState.prevY2 - CurrentY2 < 0))
							&& scaleEnabled) {
						
						// Change, in radians, of the direction of the line between the fingers
						// since the previous event.
						double angle = Math.atan2((CurrentY2 - CurrentY1), (tempX2 - tempX1))
								- Math.atan2(this.touchState.prevY2 - this.touchState.prevY1,
										this.touchState.prevX2 - this.touchState.prevX1);

						double distance = (float) Math.sqrt((tempX2 - tempX1) * (tempX2 - tempX1) + (CurrentY2 - CurrentY1)
								* (CurrentY2 - CurrentY1));
						
						// Span ratio against the span at gesture start, scaled to log2*10000. A
						// doubled span gives 10000. A ratio of 1.25 gives about 3219, which
						// exceeds 3000 and selects mode 2.
						double expand = distance / this.touchState.initialSpan;
						int expandEngine = (int) (Math.log(expand) / Math.log(2.0) * 10000);
						int angleEngine = (int) (angle * 180.0 / 3.1416);
						
						// A span change beyond about 23% (2^0.3) or a turn of 10 degrees or more
						// means pinch or rotate. Under 1 degree means tilt. Anything else stays
						// undecided, and the event is consumed until a later event decides.
						if (expand > 0 && (expandEngine > 3000 || expandEngine < -3000) || (Math.abs(angleEngine) >= 10)) {
							gestureMode = 2;
						} else if (Math.abs(angleEngine) < 1) {
							gestureMode = 1;
						}
							
					} else {
						gestureMode = 2;
					}
					
					if (gestureMode == 0) {
						return true;
					}
						
				}
				
				// On screen, fingers moving down lower the flipped y and send 83, which reduces
				// overlooking; moving up sends 87.
				if (gestureMode == 1 && scrollEnabled) {// 双指同向上下滑动，调整俯视角
					if (!zoomStarted) {
						zoomStarted = true;
					}
					if (!moveStarted) {
						moveStarted = true;
					}
					if ((this.touchState.prevY1 - CurrentY1) > 0 && (this.touchState.prevY2 - CurrentY2) > 0) {
						dispatchGesture(1, 83, 0);
					} else if ((this.touchState.prevY1 - CurrentY1) < 0 && this.touchState.prevY2 - CurrentY2 < 0) {
						dispatchGesture(1, 87, 0);
					}
					
				} else if (gestureMode == 2 || gestureMode == 4 || gestureMode == 3) {
					
					// Pinch or rotate: the span ratio is measured from initialSpan, so it is
					// cumulative, while the angle is measured from the stored previous positions.
					if (!multiTouchStarted)
					{
						multiTouchStarted = true;
					}

					double angle = Math.atan2(CurrentY2 - CurrentY1, tempX2 - tempX1)
							- Math.atan2(this.touchState.prevY2 - this.touchState.prevY1, this.touchState.prevX2 - this.touchState.prevX1);
					double distance = (float) Math.sqrt((tempX2 - tempX1) * (tempX2 - tempX1) + (CurrentY2 - CurrentY1) * (CurrentY2 - CurrentY1));
					double expand = distance / touchState.initialSpan;
					int expandEngine = (int) (Math.log(expand) / Math.log(2.0) * 10000);
					
					// Puts the pivot in polar form around finger 1's previous position, then
					// rotates it by angle and scales it by expand around finger 1's current
					// position, so it moves with the fingers.
					double initialangle = Math.atan2(touchState.centerY - this.touchState.prevY1, touchState.centerX - this.touchState.prevX1);
					double initialdistance = (float) Math.sqrt((touchState.centerX - this.touchState.prevX1)
							* (touchState.centerX - this.touchState.prevX1) + (touchState.centerY - this.touchState.prevY1)
							* (touchState.centerY - this.touchState.prevY1));
					
					float CurrentCenterX = (float) (Math.cos(initialangle + angle) * initialdistance * expand + tempX1);
					float CurrentCenterY = (float) (Math.sin(initialangle + angle) * initialdistance * expand + CurrentY1);

					int angleEngine = (int) (angle * 180.0 / 3.1416);
					
					if (scaleEnabled) {
						
						// 双指同时缩放、旋转，更偏向缩放
						if (expand > 0 && (3 == gestureMode || (Math.abs(expandEngine) > 2000 && 2 == gestureMode))) {
							gestureMode = 3;
							
							if (expand > 1.0) {
								
								pinchZoomedIn = true;
								
							} else if (expand < 1.0) {
								
								pinchZoomedOut = true;
								
							}
							
							// Sub-mode 3 becomes baseMap.setLevel(savedLevel +
							// expandEngine/10000): a span going from 200 to 400 px adds one level
							// to the level saved at gesture start.
							dispatchGesture(8193, 3, expandEngine);
							
							mapRenderView.mapViewListener.onDoubleFingerZoom();
						} else if (scaleEnabled && angleEngine != 0 && (4 == gestureMode || (Math.abs(angleEngine) > 10 && 2 == gestureMode))) {
							gestureMode = 4;
							if (!rotateStarted)
							{
								rotateStarted = true;
							}
							
							dispatchGesture(8193, 1, angleEngine);
							
							mapRenderView.mapViewListener.onDoubleFingerRotate();
						}
						
					}
					else{ // 只缩放，不旋转
						gestureMode = 3;
						dispatchGesture(8193, 3, expandEngine);
						mapRenderView.mapViewListener.onDoubleFingerZoom();
					}
					
					
					touchState.centerX = CurrentCenterX;
					touchState.centerY = CurrentCenterY;
				}
			}
			
			// While in mode 2 the previous positions are frozen, so the per-event angle builds up
			// from the last position before mode 2 until a zoom or rotate threshold is crossed.
			if (2 != gestureMode) {
				this.touchState.prevY1 = CurrentY1;
				this.touchState.prevY2 = CurrentY2;
				this.touchState.prevX1 = tempX1;
				this.touchState.prevX2 = tempX2;
			}
			
			// First two-finger event: places the pivot at the screen centre, records start
			// positions and marks the gesture active.
			if (!this.touchState.active) {
				touchState.centerX = getScreenWidth() / 2;
				touchState.centerY = getScreenHeight2() / 2;
				touchState.initX1 = tempX1;
				touchState.initY1 = CurrentY1;
				touchState.initX2 = tempX2;
				touchState.initY2 = CurrentY2;
				this.touchState.active = true;
				// prev* were just set above (mode is not 2 yet), so initialSpan becomes the finger
				// distance of this first event. It is measured only while it is still 0, which
				// resetGestureState restores.
				if (0.0 == touchState.initialSpan) {
					final double distance = (float) Math.sqrt((this.touchState.prevX2 - this.touchState.prevX1)
							* (this.touchState.prevX2 - this.touchState.prevX1) + (this.touchState.prevY2 - this.touchState.prevY1)
							* (this.touchState.prevY2 - this.touchState.prevY1));
					this.touchState.initialSpan = distance;
				}
			}
			return false;
		} else {
			// Sends each pinch statistic at most once per pinch, on the first single-pointer event
			// after it.
			if (pinchZoomedIn) {
				
				BNStatisticsManager.onEvent(context, "10045", "10045");
				
				pinchZoomedIn = false;
			}
			
			if (pinchZoomedOut) {
				
				BNStatisticsManager.onEvent(context, "10046", "10046");
				
				pinchZoomedOut = false;
			}
			
			// With one pointer, getAction equals the plain action code.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
				
			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				break;
				
			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
				
			default:
				return false;
				
			}
		}
		
		return true;
	}
	
	/**
	 * Records the press point, sends dispatch mode 4 and starts a tap candidate that moves may
	 * cancel.
	 */
	private void onTouchDown(MotionEvent event) {
		
		downRawX = event.getX();
		downRawY = event.getY();
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		downX = x;
		downY = y;
		
		// Packs y into the high 16 bits and x into the low 16; dispatchGesture unpacks with
		// &0xffff and >>16. For example, x=300 and y=500 give 32768300.
		int param = (y << 16) | x;
		
		dispatchGesture(4, 0, param);
		
		tapCandidate = true;
	}
	
	/**
	 * Ignores moves while a two-finger gesture is active or within 300 ms of a double tap. Inside
	 * the tap slop it returns true without dragging; past it, every later move drags through
	 * dispatch mode 3.
	 */
	public boolean onTouchMove(MotionEvent event) {
		if (touchState.active) {
			return true;
		}
		final long now = System.currentTimeMillis();

		if ((now - lastClickTime) < 300) {
			return true;
		}
		
		float dx = event.getX() - MapTouchController.downX;
		float dy = event.getY() - MapTouchController.downY;
		
		float absDx = Math.abs(dx);
		float absDy = Math.abs(dy);
		
		// Density above 1.5 is multiplied by 1.5: density 3 gives 4.5, so the 3-unit slop is 13.5
		// px, while density 1 gives 3 px.
		float touchDetecMulti = (float) (SysOSAPI.density > 1.5 ? SysOSAPI.density * 1.5 : SysOSAPI.density);
		// Once tapCandidate is cleared it stays false until the next down, so small moves after a
		// drag still drag.
		if (tapCandidate && absDx / touchDetecMulti <= 3 && absDy / touchDetecMulti <= 3) {
			
			return true;
			
		} else {
			tapCandidate = false;
			
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Clamping negatives to 0 keeps a negative x from setting the high bits that carry y
			// in the packed value.
			if (x < 0) {
				x = 0;
			}
			if (y < 0) {
				y = 0;
			}
			
			int param = (y << 16) | x;
			dispatchGesture(3, 0, param);
			
			// 明显拖动地图时通知
			if (Math.abs(MapTouchController.downX - event.getX()) >= 20 * screenDensity
					|| Math.abs(MapTouchController.downY - event.getY()) >= 20 * screenDensity) {
				
				// Fires on every move at least 20*density px from the press point in x or y, for
				// example 40 px at density 2.
				mapRenderView.mapViewListener.onMapObviousMove();
			}
			
		}
		
		return false;
	}
	
	/**
	 * Always resets gesture state, then sends dispatch mode 5 with the clamped release point;
	 * always returns true.
	 */
	public boolean onTouchUp(MotionEvent event) {
		
		if (touchState.active) {
			
		} else {
			if (Math.abs(event.getX() - MapTouchController.downX) < 10 && Math.abs(event.getY() - MapTouchController.downY) < 10) {
			}
		}
		
		resetGestureState();
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		
		int param = (y << 16) | x;
		
		dispatchGesture(5, 0, param);
		
		return true;
	}
	
	/**
	 * Clears the classifier and touchState so the next two-finger gesture measures a fresh
	 * initialSpan. pointerBalance and the velocity tracker are left unchanged.
	 */
	private static void resetGestureState() {
		gestureMode = 0; // 用数字区别手势
		zoomStarted = false;
		multiTouchStarted = false;
		touchState.active = false;
		touchState.initialSpan = 0;
		moveStarted = false;
		rotateStarted = false;
	}
	
	/**
	 * Tries handlers in order: overlay, layer, picked item, then a street arrow in STREET mode.
	 * Returns true only when one consumes the tap; otherwise it reports a background click and
	 * returns false.
	 */
	public boolean onSingleTap (MotionEvent event) {
		LogUtil.e("Map", "handleTouchSingleClick");
		int x = (int)event.getX();
		int y = (int)event.getY();
		if (handleTapOverlay(x, y)) {
			return true;
		}
		
		if (handleTapLayer(1, x, y)) {
			return true; 
		}

		if (pickEnabled && handleItemClick(x, y)) {
			return true;
		}
		
		if (mapMode == MapMode.STREET) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				if (handleStreetArrowTap(-1, x, y)) {
					return true;
				}
			} else {
				// With no network in street mode a toast is shown, and the tap still falls through
				// to the background click.
				TipTool.onCreateToastDialog(context, JarUtils.getResources().getString(com.baidu.navi.hd.R.string.sapi_login));
			}
		}
		
		mapRenderView.mapViewListener.onClickedBackground((int) event.getX(), (int) event.getY());
		return false;
	}
	
	/**
	 * Packs the tap point and the screen centre; dispatch mode 8195 animates the level up by one
	 * over 300 ms.
	 */
	public void onDoubleTap (MotionEvent event) {
		
		if (doubleTapEnabled) {
			int param = ((int) event.getY() << 16) | (int) event.getX();
			int param1 = ((screenHeight / 2) << 16) | (screenWidth / 2);
			
			dispatchGesture(8195, param, param1);
			lastClickTime = System.currentTimeMillis();
		}
	}
	
	public void setScrollEnabled(boolean enable) {
		scrollEnabled = enable;
	}
	
	/**
	 * Ignored during a two-finger gesture. Speed is the velocity magnitude, for example vx=300 and
	 * vy=400 give 500. It is passed with the packed end point to dispatch mode 34, and gesture
	 * state is then reset.
	 */
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		if (touchState.active) {
			return false;
		}

		final float xVelocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		int param = (int) e2.getY();
		param = (param << 16) | (int) e2.getX();
		dispatchGesture(34, (int) xVelocity, param);
		
		resetGestureState();
		
		return true;
	}
	
	private boolean handleItemClick(int x, int y) {
		boolean bresult = false;
		// Item selection itself uses a fixed radius of 50.
		int space = (int)(pickRadius*getZoomScale());
		MapItem item = baseMap.selectItem(x, y, 50);
		if (item != null)
		{
            // Only popup items (type 11) return true; other types fire their callback and let
            // onSingleTap keep going to the street-arrow and background handlers.
            switch (item.mItemType) {
            case 0:
                mapRenderView.mapViewListener.onClickedBaseLayer();
                break;
            case 3:
                mapRenderView.mapViewListener.onClickedPOILayer(item);
                break;
            case 4:
                mapRenderView.mapViewListener.onClickedPOIBkgLayer(item);
                break;
            case 9:
                mapRenderView.mapViewListener.onClickedCompassLayer();
                break;
            case 11:
                mapRenderView.mapViewListener.onClickedPopupLayer();
                bresult = true;
                break;
            case 12:
                mapRenderView.mapViewListener.onClickedBasePOILayer(item);
                break;
            case 16:
                mapRenderView.mapViewListener.onClickedFavPoiLayer(item);
                break;
            default:
                break;
            }
		}
		
		return bresult;	
	}
	
	public boolean handleTapOverlay(int x, int y) {
		return false;
	}
	
    private boolean handleTapLayer(int bclick, int x, int y)
    {
        return false;
    }
	
	public void setMapMode(MapMode mode)
	{
		mapMode = mode;
	}
	
	/**
	 * 设置地图状态
	 * 
	 * @param mapStatus
	 */
	public void setMapStatus(MapStatus mapStatus) {
		// Writes the status with no animation; returns quietly when there is no engine wrapper.
		if (baseMap == null) {
			return;
		}

		mapStatusBundle.clear();
		mapStatusBundle.putDouble("level", mapStatus._Level);
		mapStatusBundle.putDouble("rotation", mapStatus._Rotation);
		mapStatusBundle.putDouble("overlooking", mapStatus._Overlooking);
		mapStatusBundle.putDouble("centerptx", mapStatus._CenterPtX);
		mapStatusBundle.putDouble("centerpty", mapStatus._CenterPtY);
		mapStatusBundle.putInt("left", mapStatus._WinRound.left);
		mapStatusBundle.putInt("right", mapStatus._WinRound.right);
		mapStatusBundle.putInt("top", mapStatus._WinRound.top);
		mapStatusBundle.putInt("bottom", mapStatus._WinRound.bottom);
		mapStatusBundle.putInt("lbx", (int) mapStatus._GeoRound.lb.x);
		mapStatusBundle.putInt("lby", (int) mapStatus._GeoRound.lb.y);
		mapStatusBundle.putInt("ltx", (int) mapStatus._GeoRound.lt.x);
		mapStatusBundle.putInt("lty", (int) mapStatus._GeoRound.lt.y);
		mapStatusBundle.putInt("rtx", (int) mapStatus._GeoRound.rt.x);
		mapStatusBundle.putInt("rty", (int) mapStatus._GeoRound.rt.y);
		mapStatusBundle.putInt("rbx", (int) mapStatus._GeoRound.rb.x);
		mapStatusBundle.putInt("rby", (int) mapStatus._GeoRound.rb.y);

		mapStatusBundle.putLong("yoffset", mapStatus._Yoffset);
		mapStatusBundle.putLong("xoffset", mapStatus._Xoffset);

		// animation 0 and animatime 0 make the change immediate; animateMapStatus sends 1 and a
		// duration instead.
		mapStatusBundle.putInt("animation", 0);
		mapStatusBundle.putInt("animatime", 0);
		mapStatusBundle.putInt("bfpp", mapStatus._bfpp ? 1 : 0);
		baseMap.SetMapStatus(mapStatusBundle);
	}

	/**
	 * 以动画形式设置地图状态
	 * 
	 * @param mapStatus
	 * @param animateTime
	 *            动画时间
	 */
	public void animateMapStatus(MapStatus mapStatus, int animateTime) {
		// Same key set as setMapStatus, but with the animation flag on and the given duration.
		if (baseMap == null) {
			return;
		}

		mapStatusBundle.clear();
		mapStatusBundle.putDouble("level", mapStatus._Level);
		mapStatusBundle.putDouble("rotation", mapStatus._Rotation);
		mapStatusBundle.putDouble("overlooking", mapStatus._Overlooking);
		mapStatusBundle.putDouble("centerptx", mapStatus._CenterPtX);
		mapStatusBundle.putDouble("centerpty", mapStatus._CenterPtY);
		mapStatusBundle.putInt("left", mapStatus._WinRound.left);
		mapStatusBundle.putInt("right", mapStatus._WinRound.right);
		mapStatusBundle.putInt("top", mapStatus._WinRound.top);
		mapStatusBundle.putInt("bottom", mapStatus._WinRound.bottom);
		mapStatusBundle.putInt("lbx", (int) mapStatus._GeoRound.lb.x);
		mapStatusBundle.putInt("lby", (int) mapStatus._GeoRound.lb.y);
		mapStatusBundle.putInt("ltx", (int) mapStatus._GeoRound.lt.x);
		mapStatusBundle.putInt("lty", (int) mapStatus._GeoRound.lt.y);
		mapStatusBundle.putInt("rtx", (int) mapStatus._GeoRound.rt.x);
		mapStatusBundle.putInt("rty", (int) mapStatus._GeoRound.rt.y);
		mapStatusBundle.putInt("rbx", (int) mapStatus._GeoRound.rb.x);
		mapStatusBundle.putInt("rby", (int) mapStatus._GeoRound.rb.y);

		mapStatusBundle.putLong("yoffset", mapStatus._Yoffset);
		mapStatusBundle.putLong("xoffset", mapStatus._Xoffset);

		mapStatusBundle.putInt("animation", 1);
		mapStatusBundle.putInt("animatime", animateTime);
		mapStatusBundle.putInt("bfpp", mapStatus._bfpp ? 1 : 0);
		baseMap.SetMapStatus(mapStatusBundle);
	}
	
	/**
	 * 获取地图状态
	 * 
	 * @return
	 */
	public MapStatus getMapStatus() {

		// Returns null without an engine. If the engine returns no bundle, the default MapStatus
		// is still returned after the clamps below.
		if (baseMap == null) {
			return null;
		}

		Bundle statusBundle = baseMap.GetMapStatus();

		MapStatus status = new MapStatus();
		if (statusBundle != null) {
			status._Level = (float) statusBundle.getDouble("level");
			status._Rotation = (int) statusBundle.getDouble("rotation");
			status._Overlooking = (int) statusBundle.getDouble("overlooking");
			status._CenterPtX = (int) statusBundle.getDouble("centerptx");
			status._CenterPtY = (int) statusBundle.getDouble("centerpty");
			status._WinRound.left = (int) statusBundle.getInt("left");
			status._WinRound.right = (int) statusBundle.getInt("right");
			status._WinRound.top = (int) statusBundle.getInt("top");
			status._WinRound.bottom = (int) statusBundle.getInt("bottom");
			// Geo bounds are read from gleft, gright, gtop and gbottom, keys that setMapStatus
			// never writes.
			status._GeoRound.left = (long) statusBundle.getLong("gleft");
			status._GeoRound.right = (long) statusBundle.getLong("gright");
			status._GeoRound.top = (long) statusBundle.getLong("gtop");
			status._GeoRound.bottom = (long) statusBundle.getLong("gbottom");
			status._GeoRound.lb.x = statusBundle.getInt("lbx");
			status._GeoRound.lb.y = statusBundle.getInt("lby");
			status._GeoRound.lt.x = statusBundle.getInt("ltx");
			status._GeoRound.lt.y = statusBundle.getInt("lty");
			status._GeoRound.rt.x = statusBundle.getInt("rtx");
			status._GeoRound.rt.y = statusBundle.getInt("rty");
			status._GeoRound.rb.x = statusBundle.getInt("rbx");
			status._GeoRound.rb.y = statusBundle.getInt("rby");
			status._Xoffset = statusBundle.getLong("xoffset");
			status._Yoffset = statusBundle.getLong("yoffset");
			status._bfpp = statusBundle.getInt("bfpp") == 1;
		}
		// Clamps the geo bounds to ±20037508 whatever the engine returned.
		if(status._GeoRound.left < -20037508){
			status._GeoRound.left = -20037508;
		}
		if(status._GeoRound.right >20037508){
			status._GeoRound.right = 20037508;
		}
		if(status._GeoRound.top >20037508){
			status._GeoRound.top = 20037508;
		}
		if(status._GeoRound.bottom < -20037508){
			status._GeoRound.bottom = -20037508;
		}
		return status;
	}
	
	/**
	 * 获取当前地图zoom层级
	 * 
	 * @return
	 */
	public int getZoomLevel() {
		// Returns 18 without an engine; otherwise floors the engine level, so 15.7 gives 15.
		int ret = 18;
		if (baseMap == null) {
			ret = 18;
		} else {
			ret = (int) (float) Math.floor(baseMap.getZoomLevel());
		}
		return ret;
	}
	
	/**
	 * Equals 2^(18 - level): level 16 gives 4 and level 18 gives 1, so a 20 px pick radius becomes
	 * 80 at level 16. Returns 1 without an engine.
	 */
	public double getZoomScale()
	{
		double ret = 1;
		if (baseMap == null) {
			ret = 1;
		} else {
			ret = Math.pow(2,18-baseMap.getZoomLevel());
		}
		return ret;
	}
	
	/**
	 * 放大地图显示级别
	 * 
	 * @return
	 */
	public boolean zoomIn() {
		// Calls baseMap without a null check, like the other unguarded wrappers below.
		return baseMap.zoomIn();
	}
	
	/**
	 * 缩小地图显示级别
	 * 
	 * @return
	 */
	public boolean zoomOut() {
		return baseMap.zoomOut();
	}
	
	/**
	 * 将给定的地理点居中显示
	 * 
	 * @param longitudeE6
	 * @param latitudeE6
	 * @return
	 */
	public boolean locateTo(int longitudeE6, int latitudeE6) {
		return baseMap.locate(longitudeE6, latitudeE6);
	}

	/**
	 * 重新加载图片资源
	 */
	public void resetImageRes() {
		if (baseMap != null) {
			baseMap.resetImageRes();
		}
	}
	
	/**
	 * 设置地图样式
	 * 
	 * @param mapStyle
	 */
	public boolean setStyleMode(int mapStyle) {
		return baseMap.setStyleMode(mapStyle);
	}
	
	/**
	 * 设置图层的显示或隐藏
	 * 
	 * @param layerType
	 * @param bShow
	 * @return
	 */
	public boolean showLayer(int layerType, boolean bShow) {
		// True only when the engine accepted the call; hiding layer type 13 also resets layer13Id
		// to -1.
		boolean showResult = false;
		if (baseMap != null) {
			if (baseMap.showLayer(layerType, bShow)) {
				switch (layerType) {
				case 13:
					if (layer13Id != -1 && bShow == false) {
						layer13Id = -1;
					}
					break;
				default:
					break;
				}
				showResult = true;
			}
		}

		return showResult;
	}

	/**
	 * 根据给定的图层类型刷新图层数据
	 * @param layerType 图层id
	 * 
	 * @return
	 */
	public boolean updateLayer(int layerType) {
		// False when there is no engine, otherwise the engine's result.
		boolean showResult = false;
		if (baseMap != null) {
			showResult = baseMap.updateLayer(layerType);
		}
		return showResult;
	}
	
	public boolean updateBaseLayers(){
		return baseMap.UpdataBaseLayers();
	}
	/**
	 * 清除特定的图层内容
	 * 
	 * @param layerType
	 * @return
	 */
	public boolean clearLayer(int layerType) {
		boolean showResult = false;
		// Clearing layer type 13 always resets layer13Id, whether or not it was set.
		if (baseMap.clearLayer(layerType)) {
			switch (layerType) {
			case 13:
				layer13Id = -1;
				break;
			default:
				break;
			}
			showResult = true;
		}
		return showResult;
	}
	
	public boolean saveScreen(String path) {
		return baseMap.saveScreen(path);
	}
	
	/**
	 * 添加气泡数据
	 * @param bundle 气泡信息
	 */
	public void addPopupData(Bundle bundle) {
		if (baseMap != null) {
			baseMap.addPopupData(bundle);
		}
	}

	/**
	 * 重置指南针的位置
	 * 
	 * @param x
	 *            左上角的x
	 * @param y
	 *            左上角的y
	 * @param retime
	 *            执行显示的函数动画时间
	 */
	public void resetCompassPosition(int x, int y, int retime) {

		if (baseMap != null) {
			baseMap.resetCompassPosition(x, y, retime);
		}
	}

	/**
	 * 屏幕坐标转地理坐标</br>
	 * 
	 * @param inX
	 * @param inY
	 * @return
	 */
	public GeoPoint getGeoPosByScreenPos(int inX, int inY) {
		// One-element arrays act as output parameters. The result is null when there is no engine
		// or the conversion fails.
		GeoPoint point = null;
		if (baseMap != null) {
			int[] outX = {0};
			int[] outY = {0};
			boolean ret = baseMap.getGeoPosByScreenPos(inX, inY, outX, outY);
			if (ret) {
				point = new GeoPoint(outX[0], outY[0]);
			}
		}
		return point;
	}

	/**
	 * 地理坐标转屏幕坐标
	 * 
	 * @param geoPoint
	 * @return
	 */
	public Point getScreenPointOf(GeoPoint geoPoint) {
		// Returns null when there is no engine or the conversion fails.
		Point point = null;
		if (baseMap != null) {
			int[] outX = {0};
			int[] outY = {0};
			boolean ret = baseMap.getScreenPosByGeoPos(geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6(), outX, outY);
			if (ret) {
				point = new Point(outX[0], outY[0]);
			}
		}
		return point;
	}
	/**
	 * Fixed lookup from zoom level to a distance value; levels outside 1 to 20 give 0, and levels
	 * 19 and 20 both give 20.
	 */
	public static int getDistanceForLevel(int nLevel) {
		int nDis = 0;
		switch (nLevel) {
		case 1:
			nDis = 10000000;
			break;
		case 2:
			nDis = 5000000;
			break;
		case 3:
			nDis = 2000000;
			break;
		case 4:
			nDis = 1000000;
			break;
		case 5:
			nDis = 500000;
			break;
		case 6:
			nDis = 200000;
			break;
		case 7:
			nDis = 100000;
			break;
		case 8:
			nDis = 50000;
			break;
		case 9:
			nDis = 25000;
			break;
		case 10:
			nDis = 20000;
			break;
		case 11:
			nDis = 10000;
			break;
		case 12:
			nDis = 5000;
			break;
		case 13:
			nDis = 2000;
			break;
		case 14:
			nDis = 1000;
			break;
		case 15:
			nDis = 500;
			break;
		case 16:
			nDis = 200;
			break;
		case 17:
			nDis = 100;
			break;
		case 18:
			nDis = 50;
			break;
		case 19:
			nDis = 20;
			break;
		case 20:
			nDis = 20;
			break;
		default:
			break;
		}
		return nDis;
	}
	
	//////////////////////////////////////////////////////
	// 手势调度
	// 1：按键式操作，3：移动，4：按下，5：抬起，34：惯性滑动，
	// 8193：双指手势，8195：双击放大
	//////////////////////////////////////////////////////
	private boolean dispatchGesture(int mode, int lwparam, int lparam) {
		switch (mode) {
		// Each sub-code shifts the centre by 100 units, the rotation by 5, or the overlooking.
		// Overlooking is truncated to int: 30 becomes 27 (27.5) for 83, and 32 (32.5) for 87.
		case 1: {
			MapStatus keyStatus = this.getMapStatus();
			switch (lwparam) {
			case 16:
				keyStatus._CenterPtX += 100;
				keyStatus._Rotation += 5;
				setMapStatus(keyStatus);
				break;
			case 17:
				keyStatus._CenterPtY -= 100;
				setMapStatus(keyStatus);
				break;
			case 18:
				keyStatus._CenterPtY -= 100;
				keyStatus._Rotation -= 5;
				setMapStatus(keyStatus);
				break;
			case 19:
				keyStatus._CenterPtY += 100;
				setMapStatus(keyStatus);
				break;
			case 65:
				keyStatus._Rotation -= 5;
				setMapStatus(keyStatus);
				break;
			case 68:
				keyStatus._Rotation += 5;
				setMapStatus(keyStatus);
				break;
			case 83:
				keyStatus._Overlooking = (int) (keyStatus._Overlooking - 2.5);
				setMapStatus(keyStatus);
				break;
			case 87:
				keyStatus._Overlooking = (int) (keyStatus._Overlooking + 2.5);
				setMapStatus(keyStatus);
				break;
			default:
				break;
			}
		}
			break;
		case 4:
			touchActive = true;
			// Unpacks the point and starts the drag chain; lastPoint (-1,-1) tells mode 3 that the
			// first move starts from downPoint.
			downPoint = new Point((0x0000ffff & lparam), (lparam >> 16));
			lastPoint = new Point(-1, -1);
			flingStart = new Point((0x0000ffff & lparam), (lparam >> 16));
			if (mapMode == MapMode.STREET) {
				sendMouseEvent(downPoint.x, downPoint.y, 4);
			}

			break;
		// Drags from the previous point to the current one and keeps the previous point as
		// flingStart, so a following fling drags from there to the fling end.
		case 3: {
			final Point ptTmp = new Point((0x0000ffff & lparam), (lparam >> 16));
			if (touchActive) {
				if (lastPoint.equals(new Point(-1, -1))) {
					lastPoint = downPoint;
				}
				dragMap(lastPoint.getmPtx(), lastPoint.getmPty(), ptTmp.getmPtx(), ptTmp.getmPty(), 0,0);
				flingStart.setmPtx(lastPoint.getmPtx());
				flingStart.setmPty(lastPoint.getmPty());
				if (mapMode == MapMode.STREET) {
					sendMouseEvent(ptTmp.x, ptTmp.y, 3);
				}
			}
			lastPoint = ptTmp;
		}
			break;
		case 5:
			// Clearing the saved level makes the next pinch start from the level current at that
			// time.
			if (-1.0f != savedLevel) {
				savedLevel = -1.0f;
			}
			touchActive = false;
			upPoint = new Point((0x0000ffff & lparam), (lparam >> 16));
			if (mapMode == MapMode.STREET) {
				sendMouseEvent(upPoint.x, upPoint.y, 5);
			}
			break;
		case 34:
			// Runs only when flingStart is not the (-1,-1) sentinel. Outside STREET mode, speeds
			// under 300 are dropped and flingStart is kept. Otherwise it drags with the speed and
			// a 500 animation time, then resets flingStart so the fling is not replayed.
			if (!flingStart.equals(new Point(-1, -1))) {
				final Point from = flingStart;
				final Point to = new Point((0x0000ffff & lparam),
						(lparam >> 16));
				if (mapMode != MapMode.STREET && lwparam < 300) {
					break;
				}
				dragMap(from.getmPtx(), from.getmPty(), to.getmPtx(),
						to.getmPty(), lwparam, 500);
				flingStart = new Point(-1, -1);
			}

			break;
		case 8193:
			MapStatus mapstatus = this.getMapStatus();
			if (lwparam == 1) {
				int iAngle = lparam;
				// % keeps the sign, so -370 becomes -10. Steps of 20 degrees or more are ignored.
				// Rotation wraps into [0,360): 350 + 15 gives 5.
				iAngle %= 360;

				if (Math.abs(iAngle) < 20) {
					mapstatus._Rotation += iAngle;
					if (mapstatus._Rotation < 0) {
						mapstatus._Rotation += 360;
					}
					if (mapstatus._Rotation >= 360) {
						mapstatus._Rotation -= 360;
					}
					

					setMapStatus(mapstatus);
				}

			} else if (lwparam == 2) {
				int iScale = lparam;
				float fScale = iScale / 10000.f;
				if (-1.0f == savedLevel) {
					savedLevel = mapstatus._Level;
				}
				// Adds the delta to the saved level and clamps to 3..19; for example, 18.5 + 1.0
				// gives 19.
				mapstatus._Level = Math.max(3.f,
						Math.min(savedLevel + fScale, 19.f));
				setMapStatus(mapstatus);
			} else if (lwparam == 3) {
				int iScale = lparam;
				float fScale = iScale / 10000.f;
				if (-1.0f == savedLevel) {
					savedLevel = mapstatus._Level;
				}
				baseMap.setLevel(savedLevel + fScale);
			} else if (lwparam == 4) {
				// Two-finger tap: animates one level down over 300 ms, except in STREET mode,
				// where it does nothing.
				if (mapMode != MapMode.STREET) {
					if (-1.0f == savedLevel) {
						savedLevel = mapstatus._Level;
					}
					mapstatus._Level -= 1;
					animateMapStatus(mapstatus, 300);
				}
			}
			break;
		case 8195:
			// Animates one level up over 300 ms from the current level and records a statistics
			// event.
			mapstatus = this.getMapStatus();
			if (-1.0f == savedLevel) {
				savedLevel = mapstatus._Level;
			}
			mapstatus._Level += 1;

			if (-1.0f != savedLevel) {
				savedLevel = -1.0f;
			}
			animateMapStatus(mapstatus, 300);
			
			BNStatisticsManager.onEvent(context, "10049", "10049");
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 发送鼠标事件给地图 </br>
	 * 
	 * @param x
	 * @param y
	 * @param type
	 */
	private void sendMouseEvent(int x, int y, int type) {
		// type carries the same down, move and up mode numbers (4, 3, 5) that dispatchGesture
		// received.
		baseMap.mouseEvent(x, y, type);
	}

	/**
	 * 按屏幕坐标拖动地图</br>
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param speed
	 * @param animationTime
	 */
	public void dragMap(int x0, int y0, int x1, int y1, long speed, long animationTime) {
		// No-op without an engine. Live drags pass speed 0 and time 0; flings pass their speed and
		// 500.
		if (baseMap != null) {
			baseMap.dragMap(x0, y0, x1, y1, speed,animationTime);
		}

	}
	
	/**
	 * 底图库暂停 </br>
	 */
	public void pauseMap() {
		// Both lifecycle calls are skipped when there is no engine.
		if (baseMap != null) {
			baseMap.onPause();
		}
	}
	/**
	 * 底图库启动 </br>
	 */
	public void resumeMap() {
		if (baseMap != null) {
			baseMap.onResume();
		}
	}
	
	public void showTrafficMap(boolean bShow) {
		if (baseMap != null) {
			baseMap.ShowTrafficMap(bShow);
		}
	}
	
	public void switchITSMode(boolean enableMode){
		if (baseMap != null) {
			baseMap.switchITSMode(enableMode);
		}
	}

	
	/**
	 * 保存缓存</br>
	 */
	public void saveCache() {
		if (baseMap != null) {
			baseMap.SaveCache();
		}
	}

	/**
	 * 启动地图数据请求</br>
	 */
	public void startMapDataRequest() {
		if (baseMap != null) {
			baseMap.StartMapDataRequest();
		}
	}

	/**
	 * 停止地图数据请求</br>
	 */
	public void stopMapDataRequest() {
		if (baseMap != null) {
			baseMap.StopMapDataRequest();
		}
	}
	//////////////////////////////////////////////////////
	// 实景的接口方法
	//////////////////////////////////////////////////////

	/**
	 * 进入实景模式</br>
	 * 
	 * @param uid
	 * @param uidtype
	 * @return
	 */
	public boolean switchToStreetScapeWithUID(final String uid, final String uidtype) {
		// Like the other street-scape wrappers below, it calls baseMap without a null check.
		return baseMap.switchToStreetScapeWithUID(uid, uidtype);
	}

	/**
	 * 在实景模式下，地图跳转</br>
	 * 
	 * @param streedId
	 */
	public boolean switchStreetScapeWithStreetId(String streedId) {
		return baseMap.switchStreetScapeWithStreedId(streedId);
	}

	/**
	 * 获取当前实景位置信息</br>
	 * 
	 * @param streetInfoBundle
	 * @param streetIID
	 *            实景图的数字ID
	 */
	public boolean getCurrentStreetInfo(Bundle streetInfoBundle, String streetIID) {
		return baseMap.getCurrentStreetInfo(streetInfoBundle, streetIID);
	}

	/**
	 * 取消实景图跳转</br>
	 */
	public boolean cancelMapJump() {
		return baseMap.cancelMapJump();
	}

	/**
	 * 获取当前实景图ID</br>
	 */
	public String getCurrentStreetId() {
		return baseMap.getCurrentStreetId();
	}

	/**
	 * 查询缩略图</br>
	 * 
	 * @param streeId
	 */
	public boolean queryThumbImage(String streeId) {
        return baseMap.queryThumbImage(streeId);
	}

	public boolean enterStreetScapeWaitingMode() {
        return baseMap.enterStreetScapeWaitingMode();
	}

	/**
	 * 是否处于实景模式
	 * 
	 * @return
	 */
	public boolean isInStreetScapeMode() {
        return baseMap.isInStreepScapeMode();
	}

	public boolean enterStreetScapeMap() {
        return baseMap.enterStreetScapeMap();
	}

	public boolean setStreetPOIUID(String strPoiUid) {
        return baseMap.setStreetPOIUID(strPoiUid);
	}
	
	/**
	 * 获取输入坐标点周围的街景点数据信息，点中箭头时通知
	 * @param iLayerID 图层ID
	 * @param ptX 输入坐标点x
	 * @param ptY 输入坐标点y
	 * @return
	 */
	public boolean handleStreetArrowTap(int iLayerID, long ptX, long ptY) {
		boolean isGeted = false;
		// The search radius grows as the map zooms out, through getZoomScale.
		int radius = (int) (pickRadius * getZoomScale());
		StreetscapeInfoModel object = new StreetscapeInfoModel();
		// Counts as an arrow tap only when the engine finds an object and its ssType equals 1235;
		// only then is the listener told.
		if (baseMap.getNearlyObjIDStreet(iLayerID, ptX, ptY, object, radius) && object.ssType == 1235) {
			mapRenderView.mapViewListener.onClickStreetArrow(object);
			isGeted = true;
		}
		return isGeted;
	}

	public boolean exitStreetScapeMap() {
		return baseMap.exitStreetScapeMap();
	}


	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * 地理坐标转屏幕坐标</br>
	 * 
	 * @param inLongE6
	 * @param inLatE6
	 * @param outX
	 * @param outY
	 * @return
	 */
	public boolean getScreenPosByGeoPos(int inLongE6, int inLatE6, int[] outX, int[] outY) {
		return baseMap.getScreenPosByGeoPos(inLongE6, inLatE6, outX, outY);
	}
	
	/**
	 * 拾取图层上的Item
	 * @param scrX 屏幕x坐标
	 * @param scrY 屏幕y坐标
	 * @param radius pick radius
	 * @return 拾取到的地图item，没有时为null
	 */
	public MapItem selectItem(int scrX, int scrY, int radius) {
		// Unlike handleItemClick, the caller chooses the pick radius.
		return baseMap.selectItem(scrX, scrY, radius);
	}
	
	public boolean saveScreenToBuffer() {
		return baseMap.saveScreenToBuffer();
	}

	public boolean getScreenShot(int width, int height, int nInPixelMode,  Bitmap dstBitmap) {
		return baseMap.getScreenShot(width, height, nInPixelMode, dstBitmap);
	}

	public boolean getScreenMask(int width, int height, int rotate, int overlook, boolean bA, Bitmap dstBitmap) {
		return baseMap.getScreenMask(width, height, rotate, overlook, bA, dstBitmap);
	}
	
	public boolean setDrawHouse(boolean bDrawHouse) {
		return baseMap.setDrawHouse(bDrawHouse);
	}
	
	public boolean setCharsetEncodeType(boolean encodeTypeExisted){
		return baseMap. SetCharsetEncodeType(encodeTypeExisted);
	}
	
	public boolean focusItem(int cateId, int itemId, boolean focus)
	{
		return baseMap.focusItem(cateId, itemId, focus);
	}
	
	public int addLayer(int layerType, int ulTimerEscap, String layerTag)
	{
		return baseMap.AddLayer(layerType, ulTimerEscap, layerTag);
		
	}
	
	public void addItemData(final Bundle content) {
		if (baseMap != null) { 
		        baseMap.AddItemData(content);   
		}
	}
	
	public boolean removeItemData(final Bundle contBundle) {
		return baseMap.RemoveItemData(contBundle);
	}

	public boolean releaseSharedMapData() {
		// Calls the engine with both arguments fixed at 0, as updateShareMapData does.
		return baseMap.releaseSharedMapData(0, 0);
	}
	
	public boolean updateShareMapData() {
		return baseMap.updateShareMapData(0, 0);
	}
	
	/**
	 * 缩放地图到轨迹
	 * @return
	 */
	public boolean zoomToTrajectory() {
		return baseMap.zoomToTrajectory();
	}
	
	/**
	 * 设置是否绘制导航Logo
	 */
	public void setDrawNaviLogo(boolean hd){
		// Skipped when there is no engine.
		if (baseMap!=null) {
			baseMap.setDrawNaviLogo(hd);
		}
	}
}
