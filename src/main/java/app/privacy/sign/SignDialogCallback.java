/*
 * Holds the manager, the caller's callback and the statement code, which the consent dialog's
 * buttons pass to AppUtil's click handlers.
 */
package app.privacy.sign;

import app.support.MarkerInterface;

public class SignDialogCallback implements MarkerInterface {

    public final PrivacySignManager owner;
    public final app.privacy.Callback signState;
    public final int statement;

    public SignDialogCallback(PrivacySignManager signManager, app.privacy.Callback callback, int statement) {
        owner = signManager;
        signState = callback;
        this.statement = statement;
    }

}
