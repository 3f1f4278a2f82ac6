package com.baidu.navi.protocol.model;

/** "voiceRecognise": recognise the speech in an audio file. */
public class VoiceRecogniseDataStruct extends DataStruct {

    public String filePath;

    public VoiceRecogniseDataStruct() {
        mCmd = "voiceRecognise";
    }
}
