package app.privacy.sign;

/**
 * Passed to querySignReport; PrivacySignManager passes a QuerySignCallbackImpl.
 */
public interface SignResultCallback {
}
