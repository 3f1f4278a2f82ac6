package com.baidu.navisdk.comapi.voicecommand;

/**
 * Parameters handed to the voice command engine.
 */
public class BNVoiceCommandParams {
    /** The outcome of the app action a recognised command started. */
    public static class VoiceRegActionFinishResult {
        public int mTopType;
        public int mSubType;
        public int mResult;
    }
}
