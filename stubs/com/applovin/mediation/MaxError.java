package com.applovin.mediation;

/** Stand-in for AppLovin MAX (not served): why a load or display failed. */
public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** The networks tried for the request: none in the stand-in. */
    public Object getWaterfall() {
        return null;
    }
}
