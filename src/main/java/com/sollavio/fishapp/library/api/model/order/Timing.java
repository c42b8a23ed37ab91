package com.sollavio.fishapp.library.api.model.order;

import java.io.Serializable;

/**
 * A delivery time window of a day; a disabled one cannot be picked.
 */
public class Timing implements Serializable {
    private String start;
    private String end;
    private Boolean disable;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public Boolean getDisable() {
        return disable;
    }
}
