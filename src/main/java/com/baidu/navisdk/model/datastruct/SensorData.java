package com.baidu.navisdk.model.datastruct;

/** A device sensor reading passed on to plugins. */
public class SensorData implements Cloneable {

    @Override
    public SensorData clone() {
        try {
            return (SensorData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
