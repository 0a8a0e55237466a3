package app.privacy.sign;

/**
 * Passed to querySignReport; this class only creates empty anonymous instances.
 */
public interface SignResultCallback {
}
