package com.applovin.mediation;

/** Stand-in for AppLovin MAX (not served): an ad format with its label. */
public class MaxAdFormat {
    private final String label;

    public MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
