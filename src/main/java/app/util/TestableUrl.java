/*
 * Resolves a comma-separated URL list from settings, each part with a built-in default: one
 * setting can replace the list, and another can supply a suffix appended to every entry. Instances
 * are immutable and made through Builder. toBuilder copies every field so a variant can be
 * derived. Resolution runs on every getUrls or toString call, so settings changes take effect
 * without rebuilding.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public final class TestableUrl {

    private final int count;


    /**
     * Default suffix when prefFallbackKey is null or unset; null means no suffix.
     */
    private final String fallbackKey;

    /**
     * Used as the default URL list when prefKey is null or its setting is absent, not as a
     * settings key.
     */
    private final String primaryKey;

    private final String prefKey;

    private final String prefFallbackKey;

    private final boolean cacheEnabled;

    private final String overrideKey;
    private final StringSupplier overrideSupplier;
    private final boolean requireHttps;

    public static final class Builder {
        private int count;
        private String fallbackKey;
        private String prefKey;
        private final String primaryKey;
        private String prefFallbackKey;
        private boolean cacheEnabled;
        private String overrideKey;
        private StringSupplier overrideSupplier;
        private boolean requireHttps;

        private Builder(String str) {
            this.primaryKey = str;
        }



        public final Builder enableCache() {
            this.cacheEnabled = true;
            return this;
        }

        public final Builder withCount(int i) {
            this.count = i;
            return this;
        }

        public final Builder withFallbackKey(String str) {
            this.fallbackKey = str;
            return this;
        }

        public final Builder withPrefKey(String str) {
            this.prefKey = str;
            return this;
        }

        public final TestableUrl build() {
            return new TestableUrl(this);
        }

        public final Builder withPrefFallbackKey(String str) {
            this.prefFallbackKey = str;
            return this;
        }


    }

    public interface StringSupplier {
        String get();
    }

    private TestableUrl(Builder builder) {
        this.primaryKey = builder.primaryKey;
        this.fallbackKey = builder.fallbackKey;
        this.count = builder.count;
        this.cacheEnabled = builder.cacheEnabled;
        this.prefKey = builder.prefKey;
        this.prefFallbackKey = builder.prefFallbackKey;
        this.overrideKey = builder.overrideKey;
        this.overrideSupplier = builder.overrideSupplier;
        this.requireHttps = builder.requireHttps;
    }

    public static Builder builder(String str) {
        return new Builder(str);
    }

    private List expandUrls(String str, String str2) {
        String[] split = str.split(",");
        List arrayList = new ArrayList(split.length);
        for (String str3 : split) {
            // Checked before the suffix is appended, so any entry not starting with https fails
            // the whole call with IllegalStateException.
            if (this.requireHttps && !str3.startsWith("https")) {
                throw new IllegalStateException("TestableUrl does not use https: " + str3);
            }
            if (str2 != null) {
                // For example, list "a,b" with suffix "s" gives ["as", "bs"].
                str3 = str3 + str2;
            }
            arrayList.add(str3);
        }
        return arrayList;
    }

    private String resolve(String str, String str2) {
        // A null key means no setting applies, so the default is used directly.
        if (str == null) {
            return str2;
        }
        StringSupplier stringSupplier = this.overrideSupplier;
        // When set, the supplier's string wins for every non-null key, including prefKey and
        // prefFallbackKey, not just overrideKey.
        if (stringSupplier != null) {
            return stringSupplier.get();
        }
        return AppConfig.getInstance().getSettingsStore().getString(str, str2);
    }

    private List resolveUrls() {
        String str = null;
        // A resolved override replaces the whole list and also disables the suffix.
        String resolve = resolve(this.overrideKey, null);
        if (resolve == null) {
            resolve = resolve(this.prefKey, this.primaryKey);
            str = resolve(this.prefFallbackKey, this.fallbackKey);
        }
        return expandUrls(resolve, str);
    }

    public final Builder toBuilder() {
        Builder builder = new Builder(this.primaryKey);
        builder.fallbackKey = this.fallbackKey;
        builder.count = this.count;
        builder.cacheEnabled = this.cacheEnabled;
        builder.prefKey = this.prefKey;
        builder.prefFallbackKey = this.prefFallbackKey;
        builder.overrideKey = this.overrideKey;
        builder.overrideSupplier = this.overrideSupplier;
        builder.requireHttps = this.requireHttps;
        return builder;
    }

    public final List getUrls() {
        return resolveUrls();
    }

    @Override
    public final String toString() {
        // Returns only the first entry, resolved anew on each call.
        return (String) resolveUrls().get(0);
    }

}
