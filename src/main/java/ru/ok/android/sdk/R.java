package ru.ok.android.sdk;

public final class R {
    public static final class string {

        public static final int authorization_canceled = 2131755049;
        public static final int no_application_data = 2131755177;
        public static final int no_ok_application_installed = 2131755178;
        public static final int no_valid_token = 2131755180;
        public static final int invite_canceled = 2131755157;
        public static final int suggest_canceled = 2131755221;
        public static final int posting_canceled = 2131755191;
        public static final int error_ssl_untrusted = 2131755130;
        public static final int error_ssl_expired = 2131755127;
        public static final int error_ssl_not_yet_valid = 2131755129;
        public static final int error_ssl_date_invalid = 2131755126;
        public static final int error_ssl_id_mismatch = 2131755128;
        public static final int error_failed_ssl_handshake = 2131755124;
        public static final int error_connect = 2131755123;
        public static final int error_host_lookup = 2131755125;
        public static final int error_timeout = 2131755131;
        public static final int error_unknown = 2131755132;
        public static final int cancel = 2131755054;
        public static final int retry = 2131755208;
        public static final int api_method_cant_be_empty = 2131755038;

        private string() {
        }
    }

    public static final class id {
        public static final int web_view = 2131296831;

        private id() {
        }
    }

    public static final class layout {
        public static final int oksdk_webview_activity = 2131493016;

        private layout() {
        }
    }

    private R() {
    }
}
