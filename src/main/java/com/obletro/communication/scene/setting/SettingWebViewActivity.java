package com.obletro.communication.scene.setting;

import app.ui.BaseActivity;

/**
 * The web page screen (terms, privacy, open source, password and backup help), opened from the
 * settings screens with the WebViewType ordinal in EXTRA_SETTING_WEB_VIEW. Its content comes with
 * the issue that brings that screen into the build.
 */
public class SettingWebViewActivity extends BaseActivity {
    public enum WebViewType {
        GUIDE_INIT_PASSWORD,
        SERVICE_OF_TERMS_JP, SERVICE_OF_TERMS_KO, SERVICE_OF_TERMS_EN,
        PRIVACY_JP, PRIVACY_KO, PRIVACY_EN,
        COPY_OF_RIGHT,
        GUIDE_RESTORE_TO_OTHER_DEVICE, GUIDE_RESTORE_TO_OTHER_DEVICE_KR, GUIDE_RESTORE_TO_OTHER_DEVICE_JP,
        GUIDE_BACKUP_PLACE, GUIDE_BACKUP_PLACE_KR, GUIDE_BACKUP_PLACE_JP
    }

    /**
     * The terms and privacy pages that the subscription popup links to. The addresses are
     * placeholders until this screen's issue brings the pages in.
     */
    public enum Page {
        SERVICE_OF_TERMS_JP("https://terms.example/ja"), SERVICE_OF_TERMS_KO("https://terms.example/ko"),
        SERVICE_OF_TERMS_EN("https://terms.example/en"),
        PRIVACY_JP("https://privacy.example/ja"), PRIVACY_KO("https://privacy.example/ko"),
        PRIVACY_EN("https://privacy.example/en");

        public final String url;

        Page(String url) {
            this.url = url;
        }
    }
}
