package app.support;

import android.app.UiModeManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import app.context.AppContext;

/**
 * Background mode js bridge class.
 *
 */
public class BackgroundModeJsBridge {
    /**
     * Gets the page background mode: black in night mode, otherwise white.
     *
     * @return the mode name.
     */
    @JavascriptInterface
    public String getBackgroundMode() {
        Object uiModeService = AppContext.getInstance().app.getSystemService(Context.UI_MODE_SERVICE);
        // Only MODE_NIGHT_YES gives black; auto, off, or a missing service all give white.
        String name = uiModeService instanceof UiModeManager
                && ((UiModeManager) uiModeService).getNightMode() == UiModeManager.MODE_NIGHT_YES
                ? "black" : "white";
        LogUtil.logInfo("HwHiAppPrivacyJs", "getBackgroundMode: " + name);
        return name;
    }
}
