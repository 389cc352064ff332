/*
 * Holds a bid's JSON text, and create rejects a null string with a NullPointerException before
 * building the concrete instance.
 */
package com.smaato.sdk.iahb;

import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class InAppBid {
    InAppBid() {
    }

    @NonNull
    public static InAppBid create(@NonNull String json) {
        Objects.requireNonNull(json, "'json' specified as non-null is null");
        return new d_2(json);
    }

    @NonNull
    abstract String getJson();
}
