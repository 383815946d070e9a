package com.obletro.communication.scene.setting;

import android.os.Bundle;
import android.webkit.WebView;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;

import app.ui.BaseActivity;

/**
 * The web page screen (terms, privacy, open source, password and backup help), opened from the
 * settings screens with the WebViewType ordinal in EXTRA_SETTING_WEB_VIEW: a WebView loads the
 * page's address, which one string resource per page holds.
 */
public class SettingWebViewActivity extends BaseActivity {
    public enum WebViewType {
        GUIDE_INIT_PASSWORD(R.string.url_guide_init_password),
        SERVICE_OF_TERMS_JP(R.string.url_terms_jp), SERVICE_OF_TERMS_KO(R.string.url_terms_ko),
        SERVICE_OF_TERMS_EN(R.string.url_terms_en),
        PRIVACY_JP(R.string.url_privacy_jp), PRIVACY_KO(R.string.url_privacy_ko), PRIVACY_EN(R.string.url_privacy_en),
        COPY_OF_RIGHT(R.string.url_copy_of_right),
        GUIDE_RESTORE_TO_OTHER_DEVICE(R.string.url_guide_restore), GUIDE_RESTORE_TO_OTHER_DEVICE_KR(R.string.url_guide_restore_kr),
        GUIDE_RESTORE_TO_OTHER_DEVICE_JP(R.string.url_guide_restore_jp),
        GUIDE_BACKUP_PLACE(R.string.url_guide_backup_place), GUIDE_BACKUP_PLACE_KR(R.string.url_guide_backup_place_kr),
        GUIDE_BACKUP_PLACE_JP(R.string.url_guide_backup_place_jp);

        private final int urlRes;

        WebViewType(int urlRes) {
            this.urlRes = urlRes;
        }
    }

    /**
     * The terms and privacy pages that the subscription popup links to.
     */
    public enum Page {
        SERVICE_OF_TERMS_JP(WebViewType.SERVICE_OF_TERMS_JP), SERVICE_OF_TERMS_KO(WebViewType.SERVICE_OF_TERMS_KO),
        SERVICE_OF_TERMS_EN(WebViewType.SERVICE_OF_TERMS_EN),
        PRIVACY_JP(WebViewType.PRIVACY_JP), PRIVACY_KO(WebViewType.PRIVACY_KO),
        PRIVACY_EN(WebViewType.PRIVACY_EN);

        private final WebViewType type;

        Page(WebViewType type) {
            this.type = type;
        }

        public String getUrl() {
            return AppDailyLife.getAppContext().getString(type.urlRes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        WebViewType type = WebViewType.values()[getIntent().getIntExtra("EXTRA_SETTING_WEB_VIEW", 0)];
        webView.loadUrl(getString(type.urlRes));
    }
}
