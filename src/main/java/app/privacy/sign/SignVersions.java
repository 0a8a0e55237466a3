/*
 * Statement versions, set before the consent dialog and stamped into saved sign records.
 */
package app.privacy.sign;

public final class SignVersions {
    public static long userAgreementVersion;
    public static long privacyVersion;
}
