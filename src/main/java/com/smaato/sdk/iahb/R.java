package com.smaato.sdk.iahb;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int smaato_sdk_core_progressbar_bg = 0x7f060366;
        public static final int smaato_sdk_core_ui_ctrl_almost_white = 0x7f060367;
        public static final int smaato_sdk_core_ui_ctrl_black = 0x7f060368;
        public static final int smaato_sdk_core_ui_ctrl_grey = 0x7f060369;
        public static final int smaato_sdk_core_ui_semitransparent = 0x7f06036a;

        private color() {}
    }

    public static final class dimen {
        public static final int smaato_sdk_core_activity_margin = 0x7f0702ca;

        private dimen() {}
    }

    public static final class drawable {
        public static final int smaato_sdk_core_back = 0x7f0805b7;
        public static final int smaato_sdk_core_back_disabled = 0x7f0805b8;
        public static final int smaato_sdk_core_background = 0x7f0805b9;
        public static final int smaato_sdk_core_browser_bottom_button_layout_bg = 0x7f0805ba;
        public static final int smaato_sdk_core_browser_progress_bar = 0x7f0805bb;
        public static final int smaato_sdk_core_browser_top_button_layout_bg = 0x7f0805bc;
        public static final int smaato_sdk_core_circle_close = 0x7f0805bd;
        public static final int smaato_sdk_core_close = 0x7f0805be;
        public static final int smaato_sdk_core_forward = 0x7f0805bf;
        public static final int smaato_sdk_core_forward_disabled = 0x7f0805c0;
        public static final int smaato_sdk_core_ic_browser_background_selector = 0x7f0805c1;
        public static final int smaato_sdk_core_ic_browser_backward_selector = 0x7f0805c2;
        public static final int smaato_sdk_core_ic_browser_forward_selector = 0x7f0805c3;
        public static final int smaato_sdk_core_ic_browser_secure_connection = 0x7f0805c4;
        public static final int smaato_sdk_core_lock = 0x7f0805c5;
        public static final int smaato_sdk_core_open_in_browser = 0x7f0805c6;
        public static final int smaato_sdk_core_progress_bar = 0x7f0805c7;
        public static final int smaato_sdk_core_refresh = 0x7f0805c8;
        public static final int smaato_sdk_core_video_progress_bar = 0x7f0805c9;
        public static final int smaato_sdk_core_watermark = 0x7f0805ca;

        private drawable() {}
    }

    public static final class id {
        public static final int btnBackward = 0x7f0a0144;
        public static final int btnClose = 0x7f0a0145;
        public static final int btnForward = 0x7f0a0146;
        public static final int btnLayoutBottom = 0x7f0a0147;
        public static final int btnLayoutTop = 0x7f0a0148;
        public static final int btnOpenExternal = 0x7f0a0149;
        public static final int btnRefresh = 0x7f0a014a;
        public static final int progressBar = 0x7f0a06b7;
        public static final int smaato_sdk_core_progress_view_id = 0x7f0a074c;
        public static final int tvHostname = 0x7f0a07fe;
        public static final int webView = 0x7f0a0856;

        private id() {}
    }

    public static final class layout {
        public static final int smaato_sdk_core_activity_internal_browser = 0x7f0d01fd;

        private layout() {}
    }

    public static final class string {
        public static final int smaato_sdk_core_browser_hostname_content_description = 0x7f120325;
        public static final int smaato_sdk_core_btn_browser_backward_content_description = 0x7f120326;
        public static final int smaato_sdk_core_btn_browser_close_content_description = 0x7f120327;
        public static final int smaato_sdk_core_btn_browser_forward_content_description = 0x7f120328;
        public static final int smaato_sdk_core_btn_browser_open_content_description = 0x7f120329;
        public static final int smaato_sdk_core_btn_browser_refresh_content_description = 0x7f12032a;
        public static final int smaato_sdk_core_fullscreen_dimension = 0x7f12032b;
        public static final int smaato_sdk_core_no_external_browser_found = 0x7f12032c;

        private string() {}
    }

    public static final class style {
        public static final int smaato_sdk_core_VideoProgressBar = 0x7f1304b9;
        public static final int smaato_sdk_core_browserProgressBar = 0x7f1304ba;

        private style() {}
    }
}
