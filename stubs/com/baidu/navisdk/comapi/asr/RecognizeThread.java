/* Stand-in for the speech recogniser's thread (outside code: the speech engine). */
package com.baidu.navisdk.comapi.asr;

public class RecognizeThread {
    /** Where recognition runs: NORMAL online, SPACE offline, OHTER anything else. */
    public enum NetType {
        NORMAL, SPACE, OHTER
    }
}
