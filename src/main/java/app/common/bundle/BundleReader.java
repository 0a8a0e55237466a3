package app.common.bundle;

import android.os.Bundle;

import app.support.LogUtil;

/**
 * Reads values from a saved Bundle without letting a missing bundle or a bad parcel throw.
 */
public class BundleReader {
    public final Bundle bundle;

    public BundleReader(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Gives "" when the bundle is null or cannot be read, and the stored value otherwise (null
     * for a key that was never put).
     */
    public String getString(String key) {
        if (bundle == null) {
            return "";
        }
        try {
            return bundle.getString(key);
        } catch (Exception e) {
            LogUtil.logError("BundleReader", "getString exception: " + e.getMessage());
            return "";
        }
    }
}
