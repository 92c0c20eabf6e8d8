package com.peltetor.bloodpressurehistory;

import java.util.ArrayList;

public class Circle {
    /**
     * One arc per colour channel of "RRGGBB": each in its own third of the circle, starting at 0,
     * 120 and 240 degrees, sweeping the channel's share of 120 degrees.
     */
    public ArrayList<CircleInformation> getAngleList(String hexColor) {
        ArrayList<CircleInformation> result = new ArrayList<>();
        for (int channel = 0; channel < 3; channel++) {
            int value = Integer.parseInt(hexColor.substring(channel * 2, channel * 2 + 2), 16);
            result.add(new CircleInformation(channel * 120, value / 255f * 120));
        }
        return result;
    }
}
