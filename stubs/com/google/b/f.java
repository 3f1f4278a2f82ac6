/* Stand-in for the obfuscated QR library (outside code), built on ZXing: the encoder's failure. */
package com.google.b;

public class f extends Exception {

    public f(Throwable cause) {
        super(cause);
    }
}
