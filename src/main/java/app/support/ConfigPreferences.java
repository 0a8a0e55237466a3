package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContext;

/**
 * 存储Config相关配置
 */
public class ConfigPreferences {
    /**
     * Created lazily by the synchronized getInstance.
     */
    public static ConfigPreferences instance;

    public final SharedPreferences preferences;

    /**
     * Reads the application from AppContext, which must already be set when the first instance is
     * built. All instances share the private DevecoAssistantConfig file.
     */
    public ConfigPreferences() {
        this.preferences = AppContext.getInstance().app
            .getSharedPreferences("DevecoAssistantConfig", Context.MODE_PRIVATE);
    }

    /**
     * get ConfigPreferences instance
     *
     * @return this
     */
    public static synchronized ConfigPreferences getInstance() {
        if (instance == null) {
            instance = new ConfigPreferences();
        }
        return instance;
    }

    /**
     * set boolean
     *
     * @param key key string
     * @param value value boolean
     */
    public void setBoolean(String key, boolean value) {
        // commit() writes to disk synchronously on the calling thread, and its success result is
        // ignored. setInt and setString do the same.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * get boolean
     *
     * @param key key string
     * @param defaultValue default value boolean
     * @return value boolean
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * set int
     *
     * @param key key string
     * @param value value int
     */
    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * get int
     *
     * @param key key string
     * @param defaultValue default value int
     * @return value int
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * get string
     *
     * @param key key string
     * @return result string
     */
    public String getString(String key) {
        // An absent key gives an empty string, so callers cannot tell a missing key from a stored
        // empty one.
        return preferences.getString(key, "");
    }

    /**
     * set string
     *
     * @param key key string
     * @param value value string
     */
    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
