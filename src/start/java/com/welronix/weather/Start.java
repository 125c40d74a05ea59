package com.welronix.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.WeatherServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: Robolectric is the Android host here. It launches MainActivity as a phone's launcher
 * does, with the extras given as `am start` takes them, follows the activities the app starts,
 * answers its permission request, plays the phone's part for GPS, runs the main looper until the
 * screen settles and prints what the screen shows (and writes a PNG of it). The tests drive the
 * app through the same steps.
 *
 * Arguments (system property start.args): --es/--ei/--ed KEY VALUE (extras), --gps LAT,LON (a GPS
 * fix; location permission granted) or --gps off (permission granted, GPS off), --click ID-OR-TEXT,
 * --type TEXT (into the search field, then the keyboard's search action), --png FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static Activity current;
    public static final List<Intent> opened = new ArrayList<>();
    private static ActivityController<? extends Activity> controller;
    private static ShadowActivity.PermissionsRequest answered;
    private static Location gpsFix;
    private static int toasts, dialogsBefore;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        List<String> words = new ArrayList<>();
        Matcher word = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)").matcher(System.getProperty("start.args", ""));
        while (word.find()) {
            words.add(word.group(1) != null ? word.group(1) : word.group(2) != null ? word.group(2) : word.group(3));
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String png = "target/screen.png";
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            switch (words.get(i)) {
                case "--es": intent.putExtra(words.get(++i), words.get(++i)); break;
                case "--ei": intent.putExtra(words.get(++i), Integer.parseInt(words.get(++i))); break;
                case "--ed": intent.putExtra(words.get(++i), Double.parseDouble(words.get(++i))); break;
                case "--png": png = words.get(++i); break;
                default: actions.add(words.get(i)); actions.add(words.get(++i));
            }
        }
        launch(intent);
        for (int i = 0; i < actions.size(); i += 2) {
            String value = actions.get(i + 1);
            System.out.println("> " + actions.get(i) + " " + value);
            switch (actions.get(i)) {
                case "--gps": gps(value); break;
                case "--click": click(value); break;
                case "--type": type(value); break;
                default: throw new IllegalArgumentException("unknown argument " + actions.get(i));
            }
            settle();
        }
        System.out.println("== " + current.getClass().getSimpleName() + " ==");
        System.out.print(screen());
        picture(png);
        System.out.println("(picture: " + png + ")");
    }

    /**
     * Starts the app's activity as the launcher does and lets the screen settle; the app's weather
     * base URLs point at the stand-in server unless they are set already.
     */
    public static void launch(Intent intent) throws IOException {
        WeatherServer.serve();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welronix.weather.com.squareup.picasso");
        opened.clear();
        answered = null;
        gpsFix = null;
        toasts = 0;
        controller = null;
        open(intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle();
    }

    private static void open(Intent intent) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Class<? extends Activity> activity = intent.getComponent().getClassName().endsWith("SearchLocationActivity")
                ? SearchLocationActivity.class : MainActivity.class;
        dialogsBefore = ShadowDialog.getShownDialogs().size();
        controller = Robolectric.buildActivity(activity, intent).setup();
        current = controller.get();
    }

    /** Recreates the activity as a rotation does, with its intent and saved state. */
    public static void recreate() {
        controller.recreate();
        current = controller.get();
        settle();
    }

    /** The phone's location: "LAT,LON" grants the permission and gives that fix; "off" turns GPS off. */
    public static void gps(String fix) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, !fix.equals("off"));
        if (!fix.equals("off")) {
            gpsFix = new Location(LocationManager.GPS_PROVIDER);
            gpsFix.setLatitude(Double.parseDouble(fix.split(",")[0]));
            gpsFix.setLongitude(Double.parseDouble(fix.split(",")[1]));
        }
    }

    /** Runs the main looper, follows started activities and answers requests until nothing changes. */
    public static void settle() {
        String before = null;
        long quiet = 0;
        for (long waited = 0; waited < 20000 && quiet < 1500; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (next != null) {
                opened.add(next);
                System.out.println("(opens " + next.getAction() + " " + next.getData() + ")");
            }
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int granted = current.checkSelfPermission(request.requestedPermissions[0]);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[]{granted == PackageManager.PERMISSION_GRANTED ? granted : PackageManager.PERMISSION_DENIED});
            }
            LocationManager locationManager = (LocationManager) current.getSystemService(Activity.LOCATION_SERVICE);
            if (gpsFix != null && !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()) {
                shadowOf(locationManager).simulateLocation(gpsFix);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            String now = current + screen();
            quiet = now.equals(before) && next == null ? quiet + 50 : 0;
            before = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts of the activity's visible views (shown, and not laid out to nothing), then of each open dialog, a line each. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        texts(current.getWindow().getDecorView(), out);
        for (Dialog dialog : dialogs()) {
            out.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (Dialog dialog : all.subList(dialogsBefore, all.size())) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown() || view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            out.append(id > 0 ? "[" + view.getResources().getResourceEntryName(id) + "]\n" : "[image]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Finds a visible view by its id name, else by its text, in the open dialogs, then the activity. */
    public static View find(String idOrText) {
        List<View> roots = new ArrayList<>();
        dialogs().forEach(dialog -> roots.add(0, dialog.getWindow().getDecorView()));
        roots.add(current.getWindow().getDecorView());
        int id = current.getResources().getIdentifier(idOrText, "id", current.getPackageName());
        for (View root : roots) {
            View found = id != 0 ? root.findViewById(id) : null;
            found = found != null ? found : first(root, view -> view instanceof TextView && idOrText.contentEquals(((TextView) view).getText()));
            if (found != null && found.isShown()) {
                return found;
            }
        }
        throw new AssertionError("nothing to tap: " + idOrText);
    }

    /** The first view, depth first, that matches. */
    private static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(String idOrText) {
        find(idOrText).performClick();
        settle();
    }

    /** Types into the search field and presses the keyboard's search action. */
    public static void type(String text) {
        EditText field = (EditText) first(current.getWindow().getDecorView(), view -> view instanceof EditText);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** Draws the activity and its open dialogs (centred) into a PNG. */
    public static void picture(String file) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
