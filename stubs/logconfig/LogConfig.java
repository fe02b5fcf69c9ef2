// Stand-in for the logging library that FileManagerHelper.initialize configures (its server is not
// reached): it keeps the settings and sends nothing.
package logconfig;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for the logging library that FileManagerHelper.initialize sets up (its minified
 * f7 / g7 classes in the build; no served package was identified): init(Context) binds it to the
 * application, configure(Properties) takes the logging settings, among them the name of the
 * remote appender class and the server URL it reports to. The app's server is not reached, so
 * the settings are only kept.
 */
public final class LogConfig {

    private static Context context;
    private static final Properties settings = new Properties();

    private LogConfig() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void configure(Properties properties) {
        settings.clear();
        settings.putAll(properties);
    }

    /**
     * The appender that the release build names in the settings; it would send log records to
     * the app's server.
     */
    public static final class RemoteAppender {
    }
}
