/* Stand-in for the device-transfer SDK's error type (outside code, obfuscated name kept). */
package com.lenovo.a.a;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
