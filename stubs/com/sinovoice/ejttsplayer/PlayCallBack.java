/* Stand-in for the embedded TTS engine's play callback (outside code). */
package com.sinovoice.ejttsplayer;

public interface PlayCallBack {
    int run();

    int setWParam(int value);

    int getWParam();

    int setLParam(int value);

    int getLParam();

    int setMessage(int value);

    int getMessage();
}
