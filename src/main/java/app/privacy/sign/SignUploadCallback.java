package app.privacy.sign;

/**
 * Passed to sendUserSignResult; this class only creates empty anonymous instances.
 */
public interface SignUploadCallback {
}
