/*
 * Data structure whose command name is set to "startNavi" on construction.
 */
package com.baidu.navi.protocol.model;

public class StartNaviDataStruct extends DataStruct {
  public StartNaviDataStruct() {
    super();
    mCmd = "startNavi";
  }
}
