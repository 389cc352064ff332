package com.applovin.mediation.nativeAds;

/** Stand-in for AppLovin MAX (not served): which views of a layout take a native ad's assets. */
public class MaxNativeAdViewBinder {
    final int layoutId;
    /**
     * Only layoutId is used, to inflate MaxNativeAdView; these ids are kept, but no asset is ever
     * bound to them.
     */
    int titleId, bodyId, iconId, mediaId, callToActionId;

    private MaxNativeAdViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final MaxNativeAdViewBinder binder;

        public Builder(int layoutId) {
            binder = new MaxNativeAdViewBinder(layoutId);
        }

        public Builder setTitleTextViewId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            binder.bodyId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            binder.iconId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            binder.mediaId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return binder;
        }
    }
}
