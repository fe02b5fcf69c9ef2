/*
 * Caches one string in PrefsStore under the given key, and returns the supplied default until a
 * fetch stores a value.
 */
package app.util;

import android.content.SharedPreferences;

public abstract class CachedStringValue extends CachedValue {
    private final String defaultValue;
    private final String prefKey;

    public CachedStringValue(String str, String str2) {
        // 86400000 ms is 24 hours; the timestamp is stored under the pref key plus "_timestamp".
        super(str2, 86400000);
        this.defaultValue = str;
        this.prefKey = str2;
    }

    @Override
    protected final Object read(PrefsStore prefsStore) {
        return prefsStore.getString(this.prefKey, this.defaultValue);
    }

    @Override
    protected final void write(SharedPreferences.Editor editor, Object obj) {
        editor.putString(this.prefKey, (String) obj);
    }
}
