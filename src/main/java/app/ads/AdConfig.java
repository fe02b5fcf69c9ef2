package app.ads;

import android.graphics.Bitmap;

/**
 * One house ad (cross-promotion entry) as the app's server sends it: the seven text fields that
 * FileManagerHelper.parseAdConfig reads, the thumbnail address that MainActivity downloads when set
 * (parseAdConfig leaves it null), and the two bitmaps fetchRemoteConfig may load.
 */
public class AdConfig {
    public String id;
    public String title;
    public String body;
    public String callToAction;
    public String imageUrl;
    public String iconUrl;
    public String clickUrl;
    public String thumbUrl;
    public Bitmap image;
    public Bitmap icon;
}
