/*
 * Shows one web page chosen by a WebType passed as a parcelable intent extra. start() builds that
 * intent, and initViews reads it back to set the toolbar title, restrict the WebView settings,
 * expose a JavaScript bridge and load the type's URL. Back steps through the page history before
 * closing. On a configuration change the page is reloaded from a URL derived again from the type
 * code, 1 to 4. A toolbar "disagree" item is shown only when the type asks for it, and tapping it
 * opens a confirm dialog whose OK button hands off to AppUtil.onDeleteProductClick.
 */
package com.huawei.deveco.assistant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import app.util.AppUtil;
import app.support.DismissClickListener;
import app.support.LogUtil;
import app.support.BackgroundModeJsBridge;
import app.account.AccountHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.bean.WebType;
import com.huawei.secure.android.common.intent.SafeIntent;

public class WebViewActivity extends BaseActivity {
    /**
     * Extra key shared by start() and initViews.
     */
    private static final String KEY_WEBVIEWTYPE = "webType";

    public WebType webType;
    public WebView webView;

    public static void start(@NonNull Context context, @NonNull WebType webType) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // NEW_TASK lets start() be called from a non-activity context. CLEAR_TOP removes
        // activities stacked above an existing instance of this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_WEBVIEWTYPE, webType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onBackPressed() {
        LogUtil.logInfo("WebViewActivity", "onBackPressed == ");
        // Back first moves through the page history, and closes the screen only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            LogUtil.logInfo("WebViewActivity", "onKeyDown mWebView != null && mWebView.canGoBack() enter");
            webView.goBack();
        } else {
            LogUtil.logInfo("WebViewActivity", "onKeyDown finish enter");
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String url = "";
        // Reload the page for the current web type; other types are left as they are
        switch (webType.getType()) {
            // Types 1 and 2 derive the URL from this activity as context, while types 3 and 4 need
            // none. For example, type 3 reloads AppUtil.getTermsUrl().
            case 1:
                url = AppUtil.getUserHelpUrl(this);
                break;
            case 2:
                url = AppUtil.getNoticeFileUrl(this);
                break;
            case 3:
                url = AppUtil.getTermsUrl();
                break;
            case 4:
                url = AppUtil.getPrivacyStatementUrl();
                break;
            default:
                return;
        }
        // webView stays null when initViews returned early for a missing extra.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_agreement, menu);
        MenuItem menuItem = menu.findItem(R.id.toolbar_disagree_agreement);
        // The disagree item is visible only for types whose isNeedDisagree() is true.
        menuItem.setVisible(webType.isNeedDisagree());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == R.id.toolbar_disagree_agreement) {
            // Read before the dialog is built so the OK lambda captures the type.
            int type = webType.getStatementType();
            LogUtil.logInfo("DialogUtil", "show user agreement dialog");
            // Counts as logged in only when both the access token and the user name are non-empty.
            // This picks the dialog message and is also passed on to the OK handler.
            final boolean isLogin = !TextUtils.isEmpty(AccountHelper.accessToken)
                    && !TextUtils.isEmpty(AccountHelper.userName);
            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            builder.setTitle(R.string.note);
            if (isLogin) {
                builder.setMessage(R.string.disagree_message_login);
            } else {
                builder.setMessage(R.string.disagree_message);
            }
            builder.setPositiveButton(getString(R.string.dialog_ok), (dialog, which)
                    -> AppUtil.onDeleteProductClick(isLogin, WebViewActivity.this, type, dialog, which));
            builder.setNegativeButton(getString(R.string.privacy_disagree_cancel), new DismissClickListener());
            builder.create().show();
        }
        // The super result is returned for every item, including after the dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // Null when the extra is absent. The method then returns before the toolbar and the
        // WebView are set up, leaving webView null.
        webType = safeIntent.getParcelableExtra(KEY_WEBVIEWTYPE);
        if (webType == null) {
            return;
        }
        //加载toolbar
        Toolbar toolbar = findViewById(R.id.hwToolbar);
        toolbar.setTitle(webType.getTitle());
        setupToolbar(toolbar);

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // File and content URL access are turned off while JavaScript stays on, and mixed HTTP
        // content is never loaded into the page.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // setSafeBrowsingEnabled exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        // Objects under these two names are removed so they cannot be reached from page script.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        BackgroundModeJsBridge jsBridge = new BackgroundModeJsBridge();

        // Page script reaches the bridge as the global object agrattr.
        webView.addJavascriptInterface(jsBridge, "agrattr");
        webView.loadUrl(webType.getUrl());
    }
}
