package app.privacy.sign;

/**
 * Carries the manager and the statement code of one sign query, so HttpRequestUtil can cache and
 * parse the answer for it.
 */
public class QuerySignCallbackImpl implements SignResultCallback {

    public final PrivacySignManager signManager;
    public final int statement;

    public QuerySignCallbackImpl(PrivacySignManager signManager, int statement) {
        this.signManager = signManager;
        this.statement = statement;
    }

}
