/*
 * Pairs an ad space id with a session id, and is parsed from and printed as a composite string of
 * the form adSpaceId:sessionId. create returns null unless the string splits on ':' into exactly
 * two parts, with the second part non-empty and the first equal to the given ad space id ignoring
 * case. With adSpaceId "12", "12:abc" succeeds, while "12:abc:x" or "13:abc" gives null.
 */
package com.smaato.sdk.core.ub;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class UbId {
    UbId() {}

    @Nullable
    public static UbId create(@NonNull String adSpaceId, @Nullable String compositeId) {
        if (TextUtils.isEmpty(compositeId)) {
            return null;
        }

        // split drops trailing empty strings, so "12:" yields one part and fails the length check.
        final String[] split = compositeId.split(":");

        if (split.length != 2) {
            return null;
        }

        final String adSpaceIdPart = split[0];
        final String sessionId = split[1];
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }

        if (!adSpaceId.equalsIgnoreCase(adSpaceIdPart)) {
            return null;
        }

        // Keeps the caller's adSpaceId rather than the parsed part, so its case is preserved.
        return UbId.builder()
                .adSpaceId(adSpaceId)
                .sessionId(sessionId)
                .build();
    }

    @NonNull
    public static Builder builder() {
        return new b.b_2();
    }

    @NonNull
    public abstract String adSpaceId();

    @NonNull
    public abstract String sessionId();

    @Override
    @NonNull
    public String toString() {
        return adSpaceId() + ":" + sessionId();
    }

    public abstract static class Builder {
        public abstract Builder adSpaceId(String adSpaceId);

        public abstract Builder sessionId(String sessionId);

        public abstract UbId build();
    }
}
