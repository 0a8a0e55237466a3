package app.privacy.sign;

/**
 * Passed to sendUserSignResult; PrivacySignManager passes an UploadSignCallbackImpl.
 */
public interface SignUploadCallback {
}
