package com.baidu.test.tools.base;

/**
 * Outcome of a file transfer; progress is in 1/10000 of the whole.
 */
public interface HTTPTransferListener {
    void onTransferred(int progress);

    void onSuccess(String content);

    void onFailure(String message);
}
