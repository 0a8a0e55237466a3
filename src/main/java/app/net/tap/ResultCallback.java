package app.net.tap;

/**
 * callback of Http result
 *
 */
public interface ResultCallback {
    /**
     * callback onResult
     *
     * @param isSuccess result
     * @param msg info
     */
    void onResult(boolean isSuccess, String msg);
}
