/*
 * Starts the app under Robolectric the way the system would and prints the text its first screen
 * shows. main runs Host's single test through JUnitCore, sends each failure's trace to standard
 * error, and exits with 0 only if the test passed. Inside the test, Robolectric creates the
 * application declared in the manifest. The test then resolves the package's launch intent to an
 * activity class, drives that activity up to resumed, and walks its window's view tree, printing
 * toolbar titles and non-empty texts in tree order.
 */
package com.ralsadex.batterysaver.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as Android does: the application from the manifest,
 * then the launcher activity; prints what the first screen shows.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.ralsadex.batterysaver.example.StartApp
 */
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            // Robolectric has already created the application declared in the manifest, so its own
            // setup has run before this line.
            android.app.Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // Needs the manifest to declare a launcher activity; the intent's component names the
            // class that is loaded below.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, so its views are
            // inflated and filled before they are printed.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Launcher: " + launcher.getName());
            print(activity.getWindow().getDecorView(), "  ");
        }

        private static void print(View view, String indent) {
            // An invisible or gone view is skipped together with all of its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // A toolbar is reported by its title alone, and the check further down keeps its child
            // views from also being printed.
            if (view instanceof Toolbar) {
                System.out.println(indent + "Toolbar: " + ((Toolbar) view).getTitle());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup && !(view instanceof Toolbar)) {
                // The indent is passed on unchanged, so the output is a flat list in tree order
                // rather than an indented tree.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }
    }
}
