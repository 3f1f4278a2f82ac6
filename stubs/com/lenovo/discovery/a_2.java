/* Stand-in for the device-transfer SDK's discovered device (outside code, obfuscated name kept). */
package com.lenovo.discovery;

public class a_2 {
    private final String id;
    private final String name;
    private final String model;

    public a_2(String id, String name, String model) {
        this.id = id;
        this.name = name;
        this.model = model;
    }

    /** Device id. */
    public String c() {
        return id;
    }

    /** Device model. */
    public String f() {
        return model;
    }

    /** Device name. */
    public String g() {
        return name;
    }
}
