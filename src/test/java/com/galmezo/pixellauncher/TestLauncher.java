/*
 * Shared helpers for the Robolectric tests. installApps registers three launchable apps and clears
 * static state, and start builds and resumes MainActivity. idle, waitUntil and typeWhileBusy step
 * the paused main looper while the launcher's AsyncTasks run elsewhere. The other helpers find
 * list items by label text, press them, and read fonts and started intents from Robolectric's
 * records. AllApps and MainActivity keep state in static fields, so installApps must run before
 * each test calls start.
 */
package com.galmezo.pixellauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** Runs the launcher as a device would, beside three launchable apps. */
public final class TestLauncher {

    private TestLauncher() {
    }

    /** Registers Calculator, Camera and Chrome, and forgets what a previous run left in static fields. */
    static void installApps() {
        // Each app gets a package, an activity named after it and a MAIN/LAUNCHER filter. For
        // example, Camera becomes com.example.camera with activity com.example.camera.Main,
        // labelled Camera.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String label : new String[]{"Calculator", "Camera", "Chrome"}) {
            String packageName = "com.example." + label.toLowerCase();
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = packageName;
            packageInfo.applicationInfo = new ApplicationInfo();
            packageInfo.applicationInfo.packageName = packageName;
            packageManager.installPackage(packageInfo);
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = packageName;
            activity.name = packageName + ".Main";
            // nonLocalizedLabel gives the label without a string resource; this is the text the
            // tests match in the lists.
            activity.nonLocalizedLabel = label;
            activity.applicationInfo = packageInfo.applicationInfo;
            packageManager.addOrUpdateActivity(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
        }
        // Static fields keep their values from one test to the next, so they are reset here. Tests
        // that skip installApps reset what they need themselves, as SettingsActivityTest does with
        // isIconChanged.
        AllApps.manager = null;
        AllApps.isIconChanged = false;
        MainActivity.isSearchApps = false;
    }

    static ActivityController<MainActivity> start() {
        // setup runs create, start, resume and makes the activity visible. idle then lets work
        // posted during startup run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // The paused main looper runs nothing by itself. This advances its clock 50 ms and runs
        // every task due by then, including results posted back from background work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** AsyncTasks run on a real background thread: idles the main looper until the condition holds. */
    static boolean waitUntil(BooleanSupplier condition) {
        // At most 200 rounds of a 50 ms looper step plus a 10 ms real sleep. That is about 2 s of
        // real time and 10 s of looper time before returning false.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Types while an earlier task still holds AsyncTask's serial executor, as a slow search would. */
    static void typeWhileBusy(Runnable typing) {
        // The blocking task is queued first on the serial executor, so every AsyncTask started
        // during typing waits behind it. countDown then releases them in the order they were
        // queued.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        typing.run();
        busy.countDown();
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The looper clock must pass the long-press timeout while the finger is down for the
        // long-click to fire; the extra 100 ms gives margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the original down time, so the view treats it as the end of the same
        // gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    static boolean showsLabels(RecyclerView list, String... labels) {
        // True only when the visible labels equal the given ones exactly, in order and in count. A
        // list with no adapter never matches, not even when no labels are given.
        return list.getAdapter() != null && labels(list).equals(Arrays.asList(labels));
    }

    static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Only child views present in the list are read, so an item scrolled out of view is
        // missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(labelView(list.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    static View item(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (labelView(list.getChildAt(i)).getText().toString().equals(label)) {
                return list.getChildAt(i);
            }
        }
        // A label that is not found fails the test and reports the labels actually shown.
        throw new AssertionError(label + " not in " + labels(list));
    }

    private static TextView labelView(View item) {
        View label = item.findViewById(R.id.item_app_label);
        // Drawer items use item_app_label and home search rows use appNameSearch. An item with
        // neither gives null, which fails in the callers when they read its text.
        return (TextView) (label != null ? label : item.findViewById(R.id.appNameSearch));
    }

    public static String fontOf(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    public static Intent nextStartedActivity() {
        // Each call removes one intent from the application's record of started activities and
        // returns null once none is left. AllAppsTest relies on that null to prove no extra launch
        // happened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
