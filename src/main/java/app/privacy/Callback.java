/*
 * One-method interface whose implementers receive a no-argument onDone call.
 */
package app.privacy;

public interface Callback {
    void onDone();
}
