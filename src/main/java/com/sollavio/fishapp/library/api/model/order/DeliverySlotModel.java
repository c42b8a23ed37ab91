/*
 * The date stays a string, and nothing here parses it. Each Timing must itself be Serializable, or
 * writing this day into an intent fails.
 */
package com.sollavio.fishapp.library.api.model.order;

import java.io.Serializable;
import java.util.List;

/**
 * A delivery day ("dd-MM-yyyy") with its time windows.
 */
public class DeliverySlotModel implements Serializable {
    private String date;
    private String day;
    private List<Timing> timings;

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public List<Timing> getTimings() {
        return timings;
    }
}
