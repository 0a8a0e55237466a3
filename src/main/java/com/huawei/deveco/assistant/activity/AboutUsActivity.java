package com.huawei.deveco.assistant.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import app.context.AppContext;
import app.support.LogUtil;
import app.support.OptionItem;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    public TextView userAgreementView;
    public TextView beianQueryView;

    @Override
    public void initViews(Bundle savedInstanceState) {
        String pkgName = this.getPackageName();
        PackageManager pm = AppContext.getInstance().app.getPackageManager();
        String version;
        // If the package lookup fails, the version falls back to an empty string, so the label
        // still renders, just without a number.
        try {
            version = pm.getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }

        TextView aboutUsVersion = this.findViewById(R.id.txt_about_us_version);
        // The version name is formatted into the about_us_banben string resource.
        aboutUsVersion.setText(this.getString(R.string.about_us_banben, version));
        TextView aboutUsBanQuanTextView = this.findViewById(R.id.txt_about_banquan);
        aboutUsBanQuanTextView.setText(AppUtil.getCopyrightText());
        TextView openSourceLicense = this.findViewById(R.id.open_source_license);
        openSourceLicense.setText(R.string.open_source_str);
        openSourceLicense.setOnClickListener(this);
        this.userAgreementView = this.findViewById(R.id.user_agreement);
        this.beianQueryView = this.findViewById(R.id.tv_beian_queryurl);
        TextView tvBeianNumber = this.findViewById(R.id.tv_beian_number);
        tvBeianNumber.setText("苏ICP备17040376号-237A");
        Toolbar toolbar = this.findViewById(R.id.hwToolbar);
        this.setupToolbar(toolbar);
        String userAgreement = this.getString(R.string.user_agreement);
        String privacyPolicy = this.getString(R.string.app_privacy_domestic);
        // Both titles are formatted into one sentence, and the same two substrings go to
        // OptionItem. The two callbacks passed below follow the same order: agreement dialog
        // first, privacy dialog second.
        String text = this.getString(R.string.privacy_and_agreement, userAgreement, privacyPolicy);
        OptionItem spannableText = new OptionItem(text, userAgreement, privacyPolicy, new String[0]);
        AppUtil.setSpannableText(this.userAgreementView, spannableText, () -> {
            AppUtil.showUserAgreementDialog(AboutUsActivity.this);
        }, () -> {
            AppUtil.showUserPrivacyDialog(AboutUsActivity.this);
        });
        RelativeLayout di = this.findViewById(R.id.rl_di);
        di.setOnClickListener(this);
        this.beianQueryView.setOnClickListener(this);
    }

    public void onClick(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.open_source_license) {
            AppUtil.openWebPageNoDisagree(this, AppUtil.getNoticeFileUrl(this), AppUtil.getStringResource(R.string.open_source_str), 2);
        } else if (v.getId() == R.id.rl_di) {
            // The tag is appended with "&", as one more query parameter on the URL that
            // getPrivacyUrlByVersion(0L) returns.
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.getPrivacyUrlByVersion(0L) + "&contenttag=di")));
        } else if (v.getId() == R.id.tv_beian_queryurl) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.beian_query_url))));
        } else {
            // Any other view only logs a warning.
            LogUtil.logWarn("AboutUsActivity", "unknown view is clicked");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
