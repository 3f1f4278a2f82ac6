/* Stand-in for the navigation SDK's JNIGuidanceControl (outside code: the native engine's Java face). Not yet
 * filled in: every call does nothing and returns false, 0 / -1 or null. */
package com.baidu.navisdk.jni.nativeif;

import java.util.ArrayList;
import android.os.Bundle;
import java.util.List;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanTime;

/**
 * Each call here ignores its arguments and keeps no engine state, so, for example, SetLocateMode
 * leaves GetLocateMode at 0 and StartRouteGuide starts nothing, whereas the SDK class passes these
 * calls to the native engine.
 */
public class JNIGuidanceControl {
    public boolean SetStartPos(int p0, int p1, int p2) { return false;}
    public boolean SetStartPosNav(int p0, RoutePlanNode p1) { return false;}
    public boolean SetDestsPos(int p0, ArrayList<GeoPoint> p1) { return false;}
    public boolean SetDestsPosNav(int p0, ArrayList<RoutePlanNode> p1) { return false;}
    public boolean GetDestsRemained(int p0, int[] p1) { return false;}
    public int CalcRoute(int p0, int p1, int p2, RoutePlanTime p3) { return 0;}
    public boolean SelectRoute(int p0, int p1) { return false;}
    public boolean SetLocateMode(int p0, int p1) { return false;}
    public int GetLocateMode(int p0) { return 0;}
    public boolean RefreshRoute(int p0) { return false;}
    public boolean StartRouteGuide(int p0) { return false;}
    public boolean StopRouteGuide(int p0) { return false;}
    public boolean PauseRouteGuide(int p0) { return false;}
    public boolean ResumeRouteGuide(int p0) { return false;}
    public boolean SetBrowseStatus(int p0, boolean p1) { return false;}
    public boolean IsBrowseStatus(int p0) { return false;}
    public boolean SetGuidanceSpeed(int p0, int p1) { return false;}
    public boolean GetSimpleMapInfo(int p0, Bundle p1) { return false;}
    public boolean GetCurRoadName(int p0, Bundle p1) { return false;}
    public boolean TriggerNetStatusChange(int p0, int p1) { return false;}
    public boolean TriggerGPSDataChange(int p0, int p1, int p2, float p3, float p4, float p5, float p6) { return false;}
    public boolean GetRouteInfo(int p0, int p1, Bundle p2) { return false;}
    public int GetRouteCnt(int p0) { return 0;}
    public boolean SetRotateMode(int p0, int p1) { return false;}
    public boolean RemoveRoute(int p0) { return false;}
    public boolean GetLackOfData(int p0, boolean[] p1) { return false;}
    public void SetRasterExpandMapPath(int p0, String p1) {}
    public boolean IsImageInResPack(int p0, String p1) { return false;}
    public byte[] GetRasterExpandMapImage(int p0, String p1, int p2) { return null;}
    public boolean GetRasterExpandMapInfo(int p0, Bundle p1) { return false;}
    public boolean GetDirectBoardInfo(int p0, Bundle p1) { return false;}
    public boolean GetVectorExpandMapInfo(int p0, Bundle p1) { return false;}
    public boolean GetHUDData(int p0, Bundle p1) { return false;}
    public boolean GetHighWayInfo(int p0, Bundle p1) { return false;}
    public boolean GetCarPoint(int p0, int[] p1, int[] p2) { return false;}
    public boolean GetVehicleInfo(int p0, Bundle p1) { return false;}
    public int GetAssistRemainDist(int p0) { return 0;}
    public boolean ZoomToRouteBound(int p0) { return false;}
    public boolean GetNaviRouteBound(int p0, Bundle p1) { return false;}
    public boolean ZoomToRouteNodeBound(int p0, int p1) { return false;}
    public boolean SetUserMapScale(int p0, int p1) { return false;}
    public boolean SetGpsTrackFile(int p0, String p1) { return false;}
    public boolean SetStartPosFromFile(int p0, String p1) { return false;}
    public boolean SetDestsPosFromFile(int p0, String p1) { return false;}
    public double GetCarRotateAngle(int p0) { return 0;}
    public void UpdateSensor(int p0, double p1, double p2, double p3, double p4, double p5, double p6) {}
    public void setHUDEnabled(int p0, boolean p1) {}
    public void ZoomToFullView(int p0, int p1) {}
    public void SetFullViewState(int p0, boolean p1) {}
    public void SetCalcRouteNetMode(int p0, int p1) {}
    public void SetVoiceMode(int p0, int p1) {}
    public void SetElecCameraSpeak(int p0, boolean p1) {}
    public void SetSpeedCameraSpeak(int p0, boolean p1) {}
    public void SetSaftyDriveSpeak(int p0, boolean p1) {}
    public void SetRoadConditionSpeak(int p0, boolean p1) {}
    public void SetStraightDirectSpeak(int p0, boolean p1) {}
    public void SetOverspeedSpeak(int p0, boolean p1) {}
    public void SetOtherCameraSpeak(int p0, boolean p1) {}
    public void SetStraightSpeak(int p0, boolean p1) {}
    public void EnableRoadCondition(int p0, boolean p1) {}
    public void SetRouteSpec(int p0, boolean p1) {}
    public void CancelCalcRoute(int p0, int p1) {}
    public void SetTrackData(int p0, Bundle p1) {}
    public boolean GetAvoidInfo(int p0, int p1) { return false;}
    public String GetAvoidTips(int p0, int p1) { return null;}
    public boolean GetRouteTollMode(int p0, int p1, int p2) { return false;}
    public boolean ManualPlaySound(int p0) { return false;}
    public boolean GetRouteData(int p0, Bundle p1) { return false;}
    public boolean StartRouteCruise(int p0) { return false;}
    public boolean StopRouteCruise(int p0) { return false;}
    public boolean SetCruiseSetting(int p0, Bundle p1) { return false;}
    public void TriggerGPSStatus(int p0, int p1) {}
    public boolean isExistLocalRPData(int p0, GeoPoint p1, ArrayList<GeoPoint> p2) { return false;}
    public int GetHomeAndCompanyRouteInfo(int p0, ArrayList<Bundle> p1, ArrayList<Bundle> p2) { return 0;}
    public boolean GetPreferenceOptions(int p0, boolean p1, int p2, int p3, int p4, Bundle p5) { return false;}
    public List<Bundle> GetRoadCondition(int p0) { return null;}
    public float GetCarProgress(int p0) { return 0;}
    public boolean GetDrivingTimeReference(int p0, int p1, int p2, int p3, ArrayList<RoutePlanNode> p4, Bundle p5) { return false;}
    public boolean GetDriveInfo(int p0, int p1, Bundle p2) { return false;}
    public boolean triggerSensorAngle(int p0, double p1, double p2) { return false;}
    public int GetShowPreferenceTap(int p0) { return 0;}
    public int GetRoutePlanSubResult(int p0) { return 0;}
    public long GetCurrentRouteDrvieDistance(int p0) { return 0;}
}
