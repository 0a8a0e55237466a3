// Small working replacement for the secure SDK's SafeIntent: an Intent whose extra getters give the
// default instead of throwing when the extras cannot be read (an "intent bomb").
package com.huawei.secure.android.common.intent;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

/**
 * Only five extra getters catch failures in this stub; the secure SDK's SafeIntent covers more of
 * the Intent getters, so the others here can still throw on unreadable extras.
 */
public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    /** True when the extras cannot be read. */
    public boolean hasIntentBomb() {
        try {
            super.getStringExtra("ANYTHING");
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (RuntimeException e) {
            return fail(e, null);
        }
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return fail(e, defaultValue);
        }
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        try {
            return super.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return fail(e, defaultValue);
        }
    }

    @Override
    public Serializable getSerializableExtra(String name) {
        try {
            return super.getSerializableExtra(name);
        } catch (RuntimeException e) {
            return fail(e, null);
        }
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        try {
            return super.getParcelableExtra(name);
        } catch (RuntimeException e) {
            return fail(e, null);
        }
    }

    private static <T> T fail(RuntimeException e, T defaultValue) {
        Log.e("SafeIntent", "cannot read extra: " + e.getMessage());
        return defaultValue;
    }
}
