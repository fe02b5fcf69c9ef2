package co.caldeto.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start, as a launcher does it: the MAIN / LAUNCHER intent of the real manifest,
 * with the real Application, its activity driven to resumed; prints the view tree each screen
 * shows, or the exception and the first frame of the project's own code where it stopped. A screen
 * that finishes at once is followed to the screen it starts. Not a test: it asserts nothing and
 * `mvn test` does not run it. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("launcher intent: " + intent);
        for (int screen = 0; intent != null && screen < 3; screen++) {
            Activity activity = show(intent);
            if (activity == null || !activity.isFinishing()) return;
            intent = shadowOf(activity).getNextStartedActivity();
            System.out.println(activity.getClass().getSimpleName() + " finished; it started: " + intent);
        }
    }

    private static Activity show(Intent intent) {
        System.out.println("== " + intent.getComponent().getClassName());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = controller.get();
            System.out.println(activity.isFinishing() ? "finishing" : "resumed");
            print(activity.findViewById(android.R.id.content), "");
            return activity;
        } catch (Throwable t) {
            for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                System.out.println("stopped: " + cause);
                for (StackTraceElement frame : cause.getStackTrace()) {
                    if (isOwnCode(frame)) {
                        System.out.println("    at " + frame);
                        break;
                    }
                }
            }
            return null;
        }
    }

    /** A frame of the program's own main code (its source is in src/main/java). */
    private static boolean isOwnCode(StackTraceElement frame) {
        String name = frame.getClassName().replaceAll("\\$.*", "").replace('.', '/');
        return new File("src/main/java/" + name + ".java").exists();
    }

    private static void print(View view, String indent) {
        if (view == null) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" id=").append(view.getId());
            }
        }
        if (view instanceof TextView) line.append(" text=\"").append(((TextView) view).getText()).append('"');
        int visibility = view.getVisibility();
        line.append(visibility == View.VISIBLE ? " visible" : visibility == View.INVISIBLE ? " invisible" : " gone");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
