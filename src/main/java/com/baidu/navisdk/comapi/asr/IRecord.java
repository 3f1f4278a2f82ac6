package com.baidu.navisdk.comapi.asr;

/**
 * A sound source for speech recognition.
 */
public interface IRecord {
    boolean init();

    boolean start();

    boolean stop();

    boolean kill();

    void release();

    int put(byte[] src, int offset, int length);

    int read(short[] dst, int offset, int length);
}
