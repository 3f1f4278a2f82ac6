/*
 * Fetches route condition data for a list of route plan nodes through the guidance layer and hands
 * it back to the requester's handler. packetParams puts the node list into a request's parameter
 * map under a key that unpacketParams reads back into mRPList, so the two key strings must match.
 * exec converts each node to a Bundle, passes the bundles to GuidanceControl, and parses the
 * returned bundles into mRouteConditionInfoList. handleSuccess then posts that list in a RspData
 * message, guarded by the request's sent flag.
 */
package com.baidu.navisdk.logic.commandparser;

import android.os.Bundle;
import android.os.Message;

import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.jni.control.GuidanceControl;
import com.baidu.navisdk.logic.CommandBase;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.RouteConditionInfo;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;

public class CmdRoutePlanGetRouteInfo extends CommandBase {

	/**
	 * Shared singleton that exec uses to exchange input and output bundles with the guidance
	 * layer.
	 */
	GuidanceControl		mGuidanceControl = GuidanceControl.getInstance();
	ArrayList<RoutePlanNode>		mRPList;
	ArrayList<RouteConditionInfo>	mRouteConditionInfoList;
	
	public static void packetParams(ReqData reqdata, ArrayList<RoutePlanNode> list){
		reqdata.mParams.put("param.rp.getrouteinfoinputlist", list);
	}
	
	@Override
	protected void unpacketParams(ReqData reqdata) {
		// If the key is absent this yields null; transferRoutePlanNodeToBundle then returns early
		// and an empty input list is passed on.
		mRPList = (ArrayList<RoutePlanNode>)reqdata.mParams.get("param.rp.getrouteinfoinputlist");
	}
	@Override
	protected CommandResult exec() {
		ArrayList<Bundle> inputParamList = new ArrayList<Bundle>();
    	transferRoutePlanNodeToBundle(mRPList, inputParamList);
    	
    	ArrayList<Bundle> outputList = new ArrayList<Bundle>();
    	
    	// The call fills outputList with one result bundle per entry, which
    	// parseHomeAndCompanyRouteConInfo then filters.
    	mGuidanceControl.getHomeAndCompanyRouteConInfo(inputParamList, outputList);
    	
    	mRouteConditionInfoList = parseHomeAndCompanyRouteConInfo(outputList);
		mRet.setSuccess();
		return mRet;
	}
	
	@Override
	protected void handleSuccess() {
		// The flag on the shared request keeps a second send for the same request from happening;
		// arg1 of 0 accompanies the result list.
		if( mReqData.mHasMsgSent == false ){
			Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat);
			msg.arg1 = 0;
			msg.obj = new RspData(mReqData, mRouteConditionInfoList);
			msg.sendToTarget();
			mReqData.mHasMsgSent = true;
		}
	}

	/**
	 * Builds one RouteConditionInfo per output bundle, skipping null bundles and any bundle whose
	 * ErrNO is nonzero, so the result can be shorter than the input or empty.
	 */
	private ArrayList<RouteConditionInfo> parseHomeAndCompanyRouteConInfo(ArrayList<Bundle> bundleInfoList ){
			
		Iterator<Bundle>	iterator;
		int size;
		ArrayList<RouteConditionInfo>	routeConInfoList = null;
		int errno;
		
		if( bundleInfoList  == null )
			return null;
		
		LogUtil.e(getClass().getSimpleName(), "parseHomeAndCompanyRouteConInfo()...............enter");
		iterator = bundleInfoList.iterator();
		size = bundleInfoList.size();
		LogUtil.e(getClass().getSimpleName(), "parseHomeAndCompanyRouteConInfo().........size = " + size);
		
		routeConInfoList = new ArrayList<RouteConditionInfo>();
		while (iterator.hasNext()) {
			Bundle bundle = iterator.next();
			if( bundle == null){
				continue;
			}
			else{
				errno = bundle.getInt("ErrNO");
				LogUtil.e(getClass().getSimpleName(), "parseHomeAndCompanyRouteConInfo().........errno = " + errno);
				if( errno == 0){	//0 can be trusted
					RouteConditionInfo routeConInfoNode = new RouteConditionInfo();
					routeConInfoNode.mDescription = bundle.getInt("RouteDescription");
					
					routeConInfoNode.mPoiType = bundle.getInt("PoiType");
					// Maps PoiType back to the node-origin codes that
					// transferRoutePlanNodeToBundle mapped from (0 back to 2, 1 back to 3); any
					// other value is kept as is.
					if( routeConInfoNode.mPoiType == 0 ){	//home
						routeConInfoNode.mPoiType = 2;
					}
					else if(routeConInfoNode.mPoiType == 1){	//company
						routeConInfoNode.mPoiType = 3;
					}
					
					routeConInfoNode.mDistance = bundle.getInt("Distance");
					routeConInfoNode.mDuration = bundle.getInt("Duration");
					routeConInfoNode.mRoadConCnt = bundle.getInt("RoadContionCount");
					
					// Both arrays are sized by the reported count, and the copy loop reads that
					// many entries from each input array, so the two bundle arrays must hold at
					// least RoadContionCount values; with a count of 3, elements 0 to 2 are
					// copied.
					routeConInfoNode.mRoadShapeIndex = new int[routeConInfoNode.mRoadConCnt];
					routeConInfoNode.mRouteCondType = new int[routeConInfoNode.mRoadConCnt];
					
					int[] indexArray = bundle.getIntArray("RoadConIndexArray");
					int[] roadConArray = bundle.getIntArray("RoadConArray");
					for(int i = 0; i < routeConInfoNode.mRoadConCnt; i ++){
						routeConInfoNode.mRoadShapeIndex[i] = indexArray[i];
						routeConInfoNode.mRouteCondType[i] = roadConArray[i];
					}
					
					LogUtil.e(getClass().getSimpleName(),
							"distance = " + routeConInfoNode.mDistance + ", count = " + routeConInfoNode.mRoadConCnt );
					routeConInfoList.add(routeConInfoNode);
				}
			}
		}
		
		return routeConInfoList;
	}
    
	/**
	 * <pre>
	 * Bundle.putString("Uid", node.mUID);
	 * Bundle.putInt("Type", type);
	 * Bundle.putDouble("PoiX", mcX);
	 * Bundle.putDouble("PoiY", mcY);
	 * Bundle.putString("KeyWord", node.getName());
	 * Bundle.putInt("CityID", cityId);
	 * </pre>
	 * @param newNodeList
	 */
	private void transferRoutePlanNodeToBundle(ArrayList<RoutePlanNode> newNodeList, ArrayList<Bundle> inputParamList){
		
		RoutePlanNode	node;
		Bundle		bundle;
		
		LogUtil.e(getClass().getSimpleName(), "transferRoutePlanNodeToBundle()......enter");
		if( newNodeList == null || inputParamList == null )
			return;
		
		int size = newNodeList.size();
		for(int i = 0; i < size; i ++){
			node = newNodeList.get(i);

			GeoPoint point = node.getGeoPoint();
			int cityId = 0;
			DistrictInfo[] districtInfo = BNPoiSearcher.getInstance().getDistrictsByPoint(point);
			// Scans only the first two district entries and takes the id of the first one whose
			// mType is 3; cityId stays 0 if neither matches. The returned array must therefore
			// have at least two slots.
			for(int iLoop = 0; iLoop < 2; iLoop ++){
				if( districtInfo[iLoop] == null ){
					continue;
				}
				if( districtInfo[iLoop].mType == 3 ){
					cityId = districtInfo[iLoop].mId;
					break;
				}
			}
			bundle = new Bundle();

			// A null UID is replaced on the caller's node itself, so the node keeps the empty
			// string after this call.
			if( node.mUID == null ){
				node.mUID = "";
			}
			bundle.putString("Uid", node.mUID);
			// mFrom 2 is sent as Type 0 and mFrom 3 as Type 1; every other origin falls through to
			// Type 2.
			if( node.mFrom == 2 ){	//home
				bundle.putInt("Type", 0);
			}
			else if( node.mFrom == 3 ){
				bundle.putInt("Type", 1);
			}
			else{//fav
				bundle.putInt("Type", 2);
			}
			
			// Converts the node's E6 longitude and latitude into MC coordinates, which are read as
			// ints and stored as doubles in the bundle.
			Bundle posBundle = CoordinateTransformUtil.LLE62MC(node.getLongitudeE6(), node.getLatitudeE6());
			int posX = posBundle.getInt("MCx");
			int posY = posBundle.getInt("MCy");
			
			bundle.putDouble("PoiX", (double)posX);
			bundle.putDouble("PoiY", (double)posY);
			bundle.putString("KeyWord", node.getName());
			bundle.putInt("CityID", cityId);
			LogUtil.e(getClass().getSimpleName(), "transferRoutePlanNodeToBundle()......cityId = " + cityId + ", x = " + node.getLatitudeE6() + ", y = " + node.getLongitudeE6() );
			LogUtil.e(getClass().getSimpleName(), "transferRoutePlanNodeToBundle()......bundle = " + bundle.toString());
			inputParamList.add(bundle);
		}
		LogUtil.e(getClass().getSimpleName(), "transferRoutePlanNodeToBundle()......leave");
	}
}
