// Small working replacement for the secure SDK's SecureSSLSocketFactory: hands on to the platform's
// default TLS context.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class SecureSSLSocketFactory {
    private SecureSSLSocketFactory() {
    }

    public static SSLSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException,
        CertificateException, KeyStoreException, KeyManagementException {
        return SSLContext.getDefault().getSocketFactory();
    }
}
