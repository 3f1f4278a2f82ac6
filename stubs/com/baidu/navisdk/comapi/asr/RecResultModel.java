/* Stand-in for the navigation SDK's RecResultModel (outside code): one recognition result, its
 * kind (0 navi, 1 navi to key, 2 search, 3 search key, 4 home, 5 company, 6-8 nearby) and key. */
package com.baidu.navisdk.comapi.asr;

public class RecResultModel {
    public int type;
    public String key;
}
