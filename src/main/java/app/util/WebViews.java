/*
 * Creates and sets up WebViews for in-app pages. A factory builds the view with fallbacks for
 * construction failures, and configure enables JavaScript while blocking file and content access.
 * attachBridge exposes a small JavaScript object that can close the page, report a version and
 * open a mail composer. showNetworkError replaces the page with an error notice and a retry link.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.appbrain.KeepClass;

public class WebViews {
    private static final String logTag;
    private static WebViewFactory factory;
    static {
        logTag = "u";
        factory = new WebViewFactory() {
            @Override
            public final WebView create(Context context) {
                try {
                    // Returns null when construction throws IllegalArgumentException, so callers
                    // of createWebView must handle null.
                    return new WebView(context);
                } catch (IllegalArgumentException e) {
                    String tag = WebViews.logTag;
                    return null;
                } catch (Resources.NotFoundException e2) {
                    String tag = WebViews.logTag;
                    // Retry with the application context when the activity's resources are missing.
                    try {
                        return new WebView(context.getApplicationContext());
                    } catch (Throwable e3) {
                        String retryTag = WebViews.logTag;
                        return null;
                    }
                }
            }
        };
    }

     interface WebViewFactory {

        WebView create(Context context);
    }
    private static final class JsBridge implements KeepClass {

        private final Activity activity;
        private final Runnable onClose;

        public JsBridge(Activity activity, Runnable runnable) {
            this.activity = activity;
            this.onClose = runnable;
        }

        @JavascriptInterface
        public final void close() {
            // JavascriptInterface methods are called on a WebView background thread, so the close
            // action is posted to the UI thread.
            this.activity.runOnUiThread(this.onClose);
        }

        @JavascriptInterface
        public final int getVersion() {
            return 2;
        }

        @JavascriptInterface
        public final void sendMail(String str, String str2, String str3) {
            // Builds a VIEW intent with a mailto address plus subject and body extras;
            // startActivity throws ActivityNotFoundException if no app handles it.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("mailto:" + str));
            intent.putExtra("android.intent.extra.SUBJECT", str2);
            intent.putExtra("android.intent.extra.TEXT", str3);
            this.activity.startActivity(intent);
        }
    }



    public static WebView createWebView(Context context) {
        return factory.create(context);
    }
    public static void attachBridge(Activity activity, WebView webView, Runnable runnable) {
        // Configuring first ensures JavaScript is on before the bridge is added under its fixed
        // name.
        configure(webView);
        webView.addJavascriptInterface(new JsBridge(activity, runnable), "appbrain");
    }

    @SuppressLint("SetJavaScriptEnabled")

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public static void showNetworkError(WebView webView, String url, String str2) {
        // Colors use %23, the percent-encoded '#', because loadData parses its data as
        // URL-encoded. The retry URL is HTML-escaped and then URI-encoded into the link, while
        // str2 becomes the Cancel button's onclick exactly as given.
        webView.loadData("<html><body style=\"color: %23444; background-color: %23fff\"><h2>There was a network error.</h2><p>Please check your internet connection and <a href=\"" + Uri.encode(TextUtils.htmlEncode(url)) + "\"> click here to try again</a>.</p><p><button onclick=\"" + str2 + "\">Cancel</button></p></body></html>", "text/html", "utf-8");
    }
}
