/* Stand-in for the embedded TTS engine's out-parameter holder (outside code). */
package com.sinovoice.ejtts;

public class LongInt {
    public long nValue;
}
