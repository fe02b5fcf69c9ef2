package app.config;

/**
 * The ad network that served an ad. Its value() is the network name that FileManagerHelper
 * looks for, case aside, in a mediated network name.
 */
public enum StorageType implements ValueHolder<String> {
    GOOGLE, ADMOB, FACEBOOK, UNITY, IRONSOURCE, VUNGLE, APPLOVIN, CHARTBOOST, INMOBI, MINTEGRAL,
    PANGLE, TIKTOK, TAPJOY, MOPUB, ADCOLONY, OTHER, PROMO, INTERNAL, NONE;

    @Override
    public String value() {
        return name();
    }
}
