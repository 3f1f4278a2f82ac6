/* Stand-in for the navigation SDK's RecSoundRes (outside code): raw resource ids of the prompt sounds. */
package com.baidu.navisdk.comapi.asr;

public class RecSoundRes {
    public int recording;
    public int recognizing;
    public int rec_fail;
    public int rec_succ;
}
