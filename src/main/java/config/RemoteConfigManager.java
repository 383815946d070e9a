/*
 * Wraps Firebase Remote Config in one lazily created shared manager. Building it applies default
 * settings and the bundled XML defaults, so getString answers from those defaults until a fetch is
 * activated. fetchConfig starts an asynchronous fetch-and-activate and passes its outcome to the
 * single registered ConfigListener as true or false. The fetched flag is set once any outcome
 * arrives. A result that lands while no listener is set is not replayed, so set the listener
 * before calling fetchConfig.
 */
package config;

import com.obletro.communication.R;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    public interface ConfigListener {
        void onUpdated(boolean result);
    }

    //==========================================================================
    // Singleton
    //==========================================================================
    private static RemoteConfigManager instance = null;

    //==========================================================================
    // Instance
    //==========================================================================
    private FirebaseRemoteConfig remoteConfig;
    private ConfigListener listener;
    private boolean fetched;

    //==========================================================================
    // Getter/Setter
    //==========================================================================
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    //==========================================================================
    // Constructor
    //==========================================================================
    private RemoteConfigManager() {
        initRemoteConfig();
    }

    //==========================================================================
    // Core Method
    //==========================================================================
    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        // Neither returned task is awaited, so construction returns while the settings and
        // defaults may still be being applied.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Reports true to the listener on success and false on cancellation; failures are reported by
     * onFetchFailed. The manager is marked as fetched whether or not a listener is set.
     */
    private void onFetchComplete(Task task) {
        if (task.isSuccessful()) {
            if (listener != null) {
                listener.onUpdated(true);
            }
        } else if (task.isCanceled()) {
            if (listener != null) {
                listener.onUpdated(false);
            }
        }

        fetched = true;
    }

    private void onFetchFailed(Exception e) {
        if (listener != null) {
            listener.onUpdated(false);
        }

        fetched = true;
    }

    //==========================================================================
    // Public Method
    //==========================================================================
    public void fetchConfig() {
        // Activated values replace the defaults for later getString calls. A failed fetch reaches
        // both listeners: onFetchComplete sees neither success nor cancellation and reports
        // nothing, while onFetchFailed reports false.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this::onFetchComplete)
                .addOnFailureListener(this::onFetchFailed);
    }

    public String getString(String key) {
        // Returns the active value for the key, falling back to the bundled XML defaults when
        // nothing was activated for it.
        return remoteConfig.getString(key);
    }

    public void setListener(ConfigListener listener) {
        // Only one listener is held; a new one replaces the old, and null silences all reports.
        this.listener = listener;
    }
}
