/*
 * A settings screen whose agreement switch writes consent through SettingsPrefs, then refreshes
 * the analytics switch and applies the result to uploading and analytics collection at once. The
 * analytics switch only shows SettingsPrefs.isAnalyticsEnabled. It therefore reads off and
 * disabled while the agreement is withdrawn, and the stored analytics choice survives for when the
 * agreement returns. The privacy record loads asynchronously and is shown once ready.
 */
package com.renvivex.swstclient.module.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvivex.swstclient.AppBuildConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.base.util.FridayUtils;
import com.renvivex.swstclient.module.settings.PrivacyUtil;
import com.renvivex.swstclient.module.settings.SettingsPrefs;

import kotlin.Unit;

/**
 * The app's settings: the agreement and analytics switches, the version with a hint when an update
 * is waiting (extra key_show_hint), and the privacy record.
 */
public class SettingsActivity extends TranslucentBarActivity {
    private Switch analyticsSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Switch agreementSwitch = findViewById(R.id.settings_agreement_switch);
        // Checked before the listener is attached, so setting the initial state records nothing.
        agreementSwitch.setChecked(SettingsPrefs.isAgreementAccepted());
        agreementSwitch.setOnCheckedChangeListener(this::onAgreementChanged);
        analyticsSwitch = findViewById(R.id.settings_analytics_switch);
        showAnalyticsState();

        TextView versionView = findViewById(R.id.settings_version_textView);
        versionView.setText(getString(R.string.settings_version, AppBuildConfig.VERSION_NAME));
        boolean showHint = getIntent().getBooleanExtra("key_show_hint", false);
        findViewById(R.id.settings_update_hint).setVisibility(showHint ? View.VISIBLE : View.GONE);

        TextView recordView = findViewById(R.id.settings_privacy_record_textView);
        // The callback's thread is not assumed, so the text is set on the UI thread. The Kotlin
        // callback expects Unit back.
        PrivacyUtil.Companion.getRecord(this, content -> {
            runOnUiThread(() -> recordView.setText(content));
            return Unit.INSTANCE;
        });
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.settings_top_bar);
    }

    /**
     * Analytics run only with the agreement accepted, so their switch follows it.
     */
    private void showAnalyticsState() {
        // Detaching the listener keeps this programmatic setChecked from firing
        // onAnalyticsChanged, which would write the preference and a privacy-record entry.
        analyticsSwitch.setOnCheckedChangeListener(null);
        analyticsSwitch.setChecked(SettingsPrefs.isAnalyticsEnabled());
        analyticsSwitch.setEnabled(SettingsPrefs.isAgreementAccepted());
        analyticsSwitch.setOnCheckedChangeListener(this::onAnalyticsChanged);
    }

    private void onAgreementChanged(CompoundButton button, boolean accepted) {
        SettingsPrefs.setAgreementAccepted(accepted);
        // Refresh before applying. Withdrawing turns the analytics switch off and disabled, and
        // applyAnalytics then turns uploading and collection off, since both read
        // isAnalyticsEnabled.
        showAnalyticsState();
        applyAnalytics();
    }

    private void onAnalyticsChanged(CompoundButton button, boolean enabled) {
        SettingsPrefs.setAnalyticsEnabled(enabled);
        applyAnalytics();
    }

    /**
     * The start-up reads the switches on the next start; uploading and collection follow them now.
     */
    private void applyAnalytics() {
        FridayUtils.setUploadEnabled(SettingsPrefs.isAnalyticsEnabled());
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(SettingsPrefs.isAnalyticsEnabled());
    }
}
