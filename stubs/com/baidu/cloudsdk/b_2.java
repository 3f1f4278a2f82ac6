/* Stand-in for the social share SDK's error under its obfuscated name (outside code). */
package com.baidu.cloudsdk;

public class b_2 extends ShareError {
    public b_2(String message) {
        super(message);
    }
}
