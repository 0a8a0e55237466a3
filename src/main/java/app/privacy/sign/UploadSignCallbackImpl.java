package app.privacy.sign;

/**
 * Carries the manager, the choice and the statement code of one sign upload, so HttpRequestUtil
 * can keep or reset the local record and exit after a refusal.
 */
public class UploadSignCallbackImpl implements SignUploadCallback {

    public final PrivacySignManager signManager;
    public final boolean agree;
    public final int statement;

    public UploadSignCallbackImpl(PrivacySignManager signManager, boolean agree, int statement) {
        this.signManager = signManager;
        this.agree = agree;
        this.statement = statement;
    }

}
