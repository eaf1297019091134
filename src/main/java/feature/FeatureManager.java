/*
 * Answers one feature question from a boolean resource, read through the app context on every
 * call, so the answer follows the build's resource configuration.
 */
package feature;

import com.renvivex.swstclient.R;

import core.AppInstance;

/**
 * Feature switches of this build.
 */
public class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    /**
     * The remote controller and remote desktop entrances are hidden where the build says so.
     */
    public boolean shouldHideRemoteEntrances() {
        return AppInstance.getInstance().getContext().getResources().getBoolean(R.bool.hide_remote_entrances);
    }
}
