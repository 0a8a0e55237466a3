/*
 * Keeps one lazily created, shared AppContext holding the DevecoApplication; setApplication
 * ignores null, so a stored application can only be replaced by another non-null one.
 */
package app.context;

import com.huawei.deveco.assistant.DevecoApplication;

/**
 * Global App context
 */
public class AppContext {
    public DevecoApplication app = null;

    public static AppContext instance = null;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void setApplication(DevecoApplication application) {
        if (application != null) {
            this.app = application;
        }
    }
}
