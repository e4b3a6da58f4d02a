/*
 * Runs the game under Robolectric and replays calls read from standard input. JUnitCore runs it as
 * a single test from main. start() registers a media-provider stub and grants storage permission,
 * then builds LaunchActivity. MainActivity is built from the first intent LaunchActivity started.
 * Each input line is either a reflective method call or a "result" line that answers the screen
 * waiting for a result. After the start-up and after each line, report() settles the main looper
 * and background threads, then prints new log lines, toasts, clipboard text and started
 * activities. The fields logs, toasts and clipboard mark what has already been printed, and
 * request carries the pending for-result intent from report to answer.
 */
package com.quasanix.twgp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelvero.base.GYActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start (README.md): runs the app under Robolectric and plays the game's calls read from
 * standard input, one a line. Not a test; its name keeps surefire away from it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Only log lines with one of these tags are printed by report; lines with other tags are
     * skipped but still counted in logs.
     */
    private static final List<String> TAGS = Arrays.asList("Unity", "Unity-Java-sdk", "SPGameSdk", "AppsFlyer");

    /**
     * Calls without a class prefix are invoked on this activity, and its started activities and
     * results are tracked; after start-up it is MainActivity for the rest of the run.
     */
    private Activity current;
    /**
     * Set by report to the latest intent started for a result and cleared by answer, so a second
     * "result" line with no new request prints that no screen waits.
     */
    private Intent request;
    /**
     * Index in ShadowLog's list of the next log item not yet looked at.
     */
    private int logs;
    /**
     * Index in the shown-toast list of the next toast not yet printed.
     */
    private int toasts;
    /**
     * Last clipboard text printed; a clip is printed again only when its first item's text differs
     * from this.
     */
    private CharSequence clipboard;

    /** Android asks the media provider to scan a camera's output file; here its file URI comes back. */
    public static class MediaProvider extends SearchRecentSuggestionsProvider {
        /**
         * Returning true reports a successful creation, as Android's provider contract asks.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("file://" + arg));
            return out;
        }
    }

    /**
     * Prints each failure's stack trace to standard error and exits with 1 if any failure
     * occurred, else 0.
     */
    public static void main(String[] args) {
        List<Failure> failures = new JUnitCore().run(StartApp.class).getFailures();
        failures.forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Registering under MediaStore's authority routes the app's calls to the media provider
        // into MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Granted before LaunchActivity is built, so its permission check passes at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, LaunchActivity finishes in onCreate, as on a device.
        current = Robolectric.buildActivity(LaunchActivity.class).create().get();
        // report() both settles LaunchActivity's start-up and returns the intents it started,
        // oldest first; setup() then runs MainActivity through create, start and resume with that
        // intent.
        current = Robolectric.buildActivity(MainActivity.class, report().getFirst()).setup().get();
        // Prints what MainActivity's start-up produced before any input is read.
        report();
        // Decoding as UTF-8 keeps non-ASCII arguments intact.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Runs until end of input; blank lines print nothing and trigger no report.
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line.trim());
                try {
                    // A failing call does not stop the loop; the next line still runs.
                    call(line.trim());
                } catch (InvocationTargetException e) {
                    // Method.invoke wraps what the called method throws, so the cause is printed
                    // to show the game's own exception.
                    System.out.println("failed: " + e.getCause());
                } catch (Exception e) {
                    // Bad numbers, unknown classes and reflection errors land here.
                    System.out.println("failed: " + e);
                }
                // Runs after failures too, so logs or toasts produced before the failure still
                // show.
                report();
            }
        }
    }

    /** "name args", "package.Class.name args", or "result OK|CANCELED|code [uri]". */
    private void call(String line) throws Exception {
        // Splits only at the first whitespace run: "setLevel 3 x" gives name "setLevel" and rest
        // "3 x".
        String[] parts = line.split("\\s+", 2);
        String name = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        // "result" is handled by answer and is never looked up as a method.
        if (name.equals("result")) {
            answer(rest.split("\\s+", 2));
            return;
        }
        // A dot marks a static call on a named class, such as
        // "com.pelvero.camera.CameraManager.openAlbum"; without one the method is looked up on
        // current's class.
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && !name.startsWith("com.pelvero.")) {
            System.out.println("only the game's own classes (com.pelvero.*) take static calls");
            return;
        }
        // Class.forName throws ClassNotFoundException for an unknown class; start catches and
        // prints it.
        Class<?> type = dot < 0 ? current.getClass() : Class.forName(name.substring(0, dot));
        // getMethods lists public methods, inherited ones included, in no specified order. The
        // first one whose name and parameter count fit is called, so overloads with equal counts
        // are not told apart.
        for (Method method : type.getMethods()) {
            int n = method.getParameterCount();
            // The limit n keeps spaces in the last argument: for n 2 and rest "a b c" the
            // arguments are "a" and "b c". Fewer words than n give a shorter array, which the next
            // check rejects.
            String[] args = n == 0 ? new String[0] : rest.split("\\s+", n);
            // An empty rest still splits to one empty word. The rest.isEmpty() test therefore
            // stops a one-parameter method matching a call given no arguments, and stops a
            // no-parameter method matching a call given some.
            if (method.getName().equals(name.substring(dot + 1)) && (n == 0) == rest.isEmpty() && args.length == n) {
                Object[] values = new Object[n];
                for (int i = 0; i < n; i++) {
                    Class<?> p = method.getParameterTypes()[i];
                    // int, long and boolean words are parsed. Boolean.valueOf gives false for
                    // anything but "true" in any case. The two-character word "" becomes the empty
                    // string, and every other word is passed as a String. A parameter of any other
                    // type makes invoke throw IllegalArgumentException.
                    values[i] = p == int.class ? Integer.valueOf(args[i]) : p == long.class ? Long.valueOf(args[i])
                            : p == boolean.class ? Boolean.valueOf(args[i]) : args[i].equals("\"\"") ? "" : args[i];
                }
                // Instance calls go to current; static calls pass null as the receiver.
                Object result = method.invoke(dot < 0 ? current : null, values);
                // Only non-void results print; a null result prints as "= null".
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        // Reached when no public method has this name and accepts this many words.
        System.out.println("no method " + name + " for these parameters");
    }

    /** Plays the screen last started for a result. */
    private void answer(String[] answer) {
        // No intent has been started for a result since the last answer.
        if (request == null) {
            System.out.println("no screen waits for a result");
            return;
        }
        // OK and CANCELED map to Activity's constants, and any other word must be an integer.
        // "result 5" sends 5; "result x" throws NumberFormatException, which start prints.
        int code = answer[0].equals("OK") ? Activity.RESULT_OK
                : answer[0].equals("CANCELED") ? Activity.RESULT_CANCELED : Integer.parseInt(answer[0]);
        // An optional second word becomes the result's data URI; without it data is null.
        Intent data = answer.length > 1 ? new Intent().setData(Uri.parse(answer[1])) : null;
        // Robolectric's MediaStore.getBitmap reads no file: it is told the size of the real picture.
        for (Uri uri : new Uri[] {data != null ? data.getData() : null, request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}) {
            // Both the returned URI and the EXTRA_OUTPUT URI of the request are checked. Only file
            // URIs whose file decodes to a bitmap get size hints, so content URIs and missing
            // files are skipped.
            Bitmap picture = uri != null && "file".equals(uri.getScheme()) ? BitmapFactory.decodeFile(uri.getPath()) : null;
            if (picture != null) {
                // Hints are keyed by URI, so a later getBitmap on the same URI sees the real
                // picture's width and height.
                ShadowBitmapFactory.provideWidthAndHeightHints(uri, picture.getWidth(), picture.getHeight());
            }
        }
        // Cleared before delivery, so each request is answered once even if the activity's result
        // handler throws.
        Intent answered = request;
        request = null;
        // Robolectric finds the request code by matching this intent against those started for a
        // result, then calls the activity's onActivityResult.
        shadowOf(current).receiveResult(answered, code, data);
    }

    /** Lets the work settle, then prints what is new; returns the activities started, oldest first. */
    private LinkedList<Intent> report() throws InterruptedException {
        // Settling first lets work posted or threaded by the last call produce its logs, toasts
        // and starts before they are read.
        settle();
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        // Walks only the items added since the last report, advancing the shared counter.
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            // Appends the attached throwable's toString when a log line carries one.
            if (TAGS.contains(item.tag)) {
                System.out.println("[" + item.tag + "] " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The toast's text is read reflectively from its Robolectric shadow's "text" field.
            System.out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        ClipData clip = ((ClipboardManager) current.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item is compared, so a clip that changes only in later items prints
        // nothing.
        if (clip != null && !clip.getItemAt(0).getText().equals(clipboard)) {
            System.out.println("[clipboard] " + (clipboard = clip.getItemAt(0).getText()));
        }
        LinkedList<IntentForResult> started = new LinkedList<>();
        // Plain starts also come through this queue, with a negative request code. The shadow
        // hands out the newest first, and addFirst puts them back in start order.
        for (IntentForResult next; (next = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
            started.addFirst(next);
        }
        LinkedList<Intent> intents = new LinkedList<>();
        for (IntentForResult next : started) {
            Bundle extras = next.intent.getExtras();
            System.out.println("[started] " + next.intent + (extras != null ? " " + extras : "")
                    + (next.requestCode >= 0 ? " for result " + next.requestCode : ""));
            // The last for-result start, in start order, becomes the pending request; plain starts
            // leave it as it was.
            request = next.requestCode >= 0 ? next.intent : request;
            intents.add(next.intent);
        }
        return intents;
    }

    /** Idles the main looper until it stays idle and no background work runs. */
    private static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean busy = true;
        // busy starts true, so at least one round runs. Rounds repeat while the last scan found
        // busy threads or the looper still has work, up to 1000 rounds so a thread that never
        // settles cannot hang the run.
        for (int i = 0; i < 1000 && (busy || !looper.isIdle()); i++) {
            looper.idle();
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Each GYActivity.CropThread is waited for until it ends, so a started crop always
                // finishes before the report.
                if (thread instanceof GYActivity.CropThread) {
                    thread.join();
                    busy = true;
                } else if (thread != Thread.currentThread() && !thread.isDaemon() && thread.getState() == Thread.State.RUNNABLE) {
                    Thread.sleep(10);
                    busy = true;
                }
            }
        }
    }
}
