package com.peltetor.bloodpressurehistory;

/**
 * One arc of the measurement screen's background, in degrees.
 */
public class CircleInformation {
    public float startAngle;
    public float sweep;

    public CircleInformation(float startAngle, float sweep) {
        this.startAngle = startAngle;
        this.sweep = sweep;
    }
}
