// Stand-in for Firebase Dynamic Links (firebase-dynamic-links is not served on Maven Central): the
// link builder. buildShortDynamicLink builds the long link locally (see FirebaseDynamicLinks).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.androidParameters = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            this.iosParameters = parameters;
            return this;
        }

        /**
         * Firebase sends the link to its service and completes the Task later with a shortened
         * link. This stub completes the Task at once with the long link, so listeners run
         * immediately.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", String.valueOf(link));
            // Firebase's Android parameters also carry the app's package name. This stub has no
            // package name and adds only the minimum version.
            if (androidParameters != null) {
                uri.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
            }
            if (iosParameters != null) {
                uri.appendQueryParameter("ibi", iosParameters.bundleId)
                        .appendQueryParameter("isi", iosParameters.appStoreId)
                        .appendQueryParameter("imv", iosParameters.minimumVersion);
            }
            Uri shortLink = uri.build();
            return Tasks.forResult(() -> shortLink);
        }
    }

    public static final class AndroidParameters {
        final int minimumVersion;

        private AndroidParameters(int minimumVersion) {
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;
        final String appStoreId;
        final String minimumVersion;

        private IosParameters(String bundleId, String appStoreId, String minimumVersion) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String bundleId;
            private String appStoreId;
            private String minimumVersion;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId, minimumVersion);
            }
        }
    }
}
