package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle (not served): AdSlot and its builder. */
public class a_2 {
    final String codeId;

    private a_2(String codeId) {
        this.codeId = codeId;
    }

    /** AdSlot.Builder */
    public static class a_3 {
        private String codeId;

        /** setCodeId */
        public a_3 a(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** setSupportDeepLink */
        public a_3 a(boolean supportDeepLink) {
            return this;
        }

        /** setImageAcceptedSize */
        public a_3 a(int width, int height) {
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(codeId);
        }
    }
}
