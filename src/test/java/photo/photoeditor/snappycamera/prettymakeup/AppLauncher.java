package photo.photoeditor.snappycamera.prettymakeup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app outside of "mvn test" under Robolectric and performs the steps given on the
 * command line, following the activities that the app starts:
 * <pre>
 *   start:&lt;activity class&gt;   start this activity instead of the manifest's launcher (first step only)
 *   click:&lt;id name&gt;[:n]      click the view with this id (activity, dialog or popup window;
 *                            a view that takes no clicks passes it to its row);
 *                            :n the n-th of them (0 first), as in a list
 *   press:&lt;id name&gt;[:n]     touch it down and up (the camera's shutter; rectOnCamera: a tap)
 *   hold:&lt;id name&gt;:&lt;ms&gt;     keep it touched this long (the camera's shutter: a video)
 *   swipe:&lt;id name&gt;:&lt;dx&gt;    a quick horizontal swipe across it (the camera's filters)
 *   pick:&lt;file|face|plain&gt;   answer the pending pick / capture intent with this picture
 *                            (face and plain: a picture the launcher makes)
 *   back                     press the back key (with a pick or capture waiting: cancel it)
 *   wait:&lt;ms&gt;                let this much time pass (main looper clock and real threads)
 *   tree                     print the visible view tree
 *   shot:&lt;file.png&gt;          write a screenshot of the windows
 * </pre>
 * A permission request is answered "allow", as a user would. The camera device is the stand-in
 * camera.CameraStandIn: a screen with a camera preview gets its surface, and the preview gets a
 * frame of the "face" picture whenever the launcher waits. At the end it prints the view tree. Graphics: NATIVE on x86_64, LEGACY elsewhere, unless
 * -Drobolectric.graphicsMode is given. Not matched by surefire's includes: "mvn test" skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /** One started activity of ours, with the request code its parent waits for (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity get() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private ShadowActivity.IntentForResult pendingExternal;

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (System.getProperty("robolectric.graphicsMode") == null) {
            boolean x86 = System.getProperty("os.arch", "").matches("amd64|x86_64");
            System.setProperty("robolectric.graphicsMode", x86 ? "NATIVE" : "LEGACY");
        }
        // the test runs in Robolectric's class loader, with statics of its own: hand the steps on as a property
        System.setProperty("launcher.steps", String.join("\n", args));
        contentserver.MaterialContentServer.start();
        aiserver.AIEffectServer.start();
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric's main thread and the app's worker threads are not daemons
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the shared folders (DCIM, ...) on the shared storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String given = System.getProperty("launcher.steps", "");
        String[] steps = given.isEmpty() ? new String[0] : given.split("\n");
        int first = 0;
        Intent intent;
        if (steps.length > 0 && steps[0].startsWith("start:")) {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(steps[0].substring(6)));
            first = 1;
        } else {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            if (intent == null) {
                throw new IllegalStateException("the manifest has no launcher activity: give start:<class>");
            }
        }
        camera.CameraStandIn.install();
        start(intent, -1);
        for (int i = first; i < steps.length; i++) {
            step(steps[i]);
            follow();
        }
        System.out.println("activity: " + top().getClass().getName());
        dumpWindows();
    }

    private void step(String s) throws Exception {
        System.out.println("> " + s);
        if (s.startsWith("click:")) {
            View v = findView(s.substring(6));
            // a picture in a list row: the row takes the click
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            System.out.println("click: " + s.substring(6) + " -> " + v.performClick());
        } else if (s.startsWith("press:")) {
            touch(findView(s.substring(6)), 0, 50);
        } else if (s.startsWith("hold:")) {
            String[] a = s.substring(5).split(":");
            touch(findView(a[0]), 0, Long.parseLong(a[1]));
        } else if (s.startsWith("swipe:")) {
            String[] a = s.substring(6).split(":");
            touch(findView(a[0]), Integer.parseInt(a[1]), 50);
        } else if (s.startsWith("pick:")) {
            answer(picture(s.substring(5)));
        } else if (s.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (pendingExternal != null) {
                // back in the outside picker or camera: it answers "cancelled"
                System.out.println("cancelled: " + pendingExternal.intent.getAction());
                shadowOf(top()).receiveResult(pendingExternal.intent, Activity.RESULT_CANCELED, null);
                pendingExternal = null;
            } else if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (s.startsWith("wait:")) {
            long ms = Long.parseLong(s.substring(5));
            for (long t = 0; t < ms; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
                Thread.sleep(20);
            }
        } else if (s.equals("tree")) {
            dumpWindows();
        } else if (s.startsWith("shot:")) {
            screenshot(new File(s.substring(5)));
        } else {
            throw new IllegalArgumentException("unknown step '" + s + "'");
        }
    }

    /** Touches the view's middle, moves dx while held for ms, then lets go. */
    private void touch(View v, int dx, long ms) throws Exception {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (long t = 0; t < ms; t += 50) {
            settle(1);
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + ms, android.view.MotionEvent.ACTION_MOVE, x + dx, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + ms, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        System.out.println("touched: " + v.getResources().getResourceEntryName(v.getId()) + " " + ms + " ms");
    }

    /** Gives a screen with a camera preview the stand-in's surface. */
    private static void attachCamera(Activity activity) {
        if (activity instanceof android.view.SurfaceHolder.Callback) {
            android.view.SurfaceHolder holder = camera.CameraStandIn.surfaceHolder();
            ((android.view.SurfaceHolder.Callback) activity).surfaceCreated(holder);
            ((android.view.SurfaceHolder.Callback) activity).surfaceChanged(holder, 0, 720, 1280);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void start(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            Activity below = stack.get(stack.size() - 1).controller.pause().stop().get();
            below.getWindow().getDecorView().setVisibility(View.INVISIBLE); // as the system hides a stopped activity
        }
        System.out.println("started: " + cls.getName());
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode));
        attachCamera(top());
        settle();
    }

    /** Starts what the top activity started, and goes back from the activities that finished. */
    private void follow() throws Exception {
        settle();
        for (int guard = 0; guard < 20; guard++) {
            Activity activity = top();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            Intent next = shadow.getNextStartedActivity(); // also holds the one started for a result
            if (forResult != null) {
                next = forResult.intent;
            }
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // the system's permission dialog: the user answers "allow"
                String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                System.out.println("permission: allowed " + String.join(", ", names));
                shadow.receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
                settle();
                continue;
            }
            if (next != null) {
                int code = forResult != null ? forResult.requestCode : -1;
                if (next.getComponent() != null && isOurs(next.getComponent().getClassName())) {
                    start(next, code);
                } else {
                    System.out.println("external: " + next.getAction() + " " + next.getData() + " " + next.getType()
                            + (code >= 0 ? " (waits for a result: pick:<file>)" : ""));
                    if (code >= 0) {
                        pendingExternal = forResult;
                    }
                }
                continue;
            }
            for (int i = stack.size() - 2; i >= 0; i--) {
                // one that finished as it started the next (a picker handing on its photo)
                if (stack.get(i).get().isFinishing()) {
                    Entry done = stack.remove(i);
                    System.out.println("finished: " + done.get().getClass().getName());
                    done.controller.destroy();
                }
            }
            if (activity.isFinishing() && stack.size() > 1) {
                Entry done = stack.remove(stack.size() - 1);
                System.out.println("finished: " + activity.getClass().getName());
                done.controller.pause().stop().destroy();
                Entry parent = stack.get(stack.size() - 1);
                if (done.requestCode >= 0) {
                    shadowOf(parent.get()).receiveResult(new Intent(activity, activity.getClass()),
                            shadow.getResultCode(), shadow.getResultIntent());
                }
                parent.controller.start().resume();
                parent.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
                attachCamera(parent.get());
                settle();
                continue;
            }
            if (activity.isFinishing()) {
                System.out.println("finished: " + activity.getClass().getName());
            }
            return;
        }
    }

    private static boolean isOurs(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Answers the pending pick or capture with the picture, as the system gallery or camera would. */
    private void answer(File picture) throws Exception {
        if (pendingExternal == null) {
            throw new IllegalStateException("no pick or capture intent is waiting for a result");
        }
        Intent asked = pendingExternal.intent;
        Intent data = new Intent();
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (InputStream in = new FileInputStream(picture);
                 OutputStream out = top().getContentResolver().openOutputStream(output)) {
                in.transferTo(out);
            }
        } else {
            data.setData(Uri.fromFile(picture));
        }
        System.out.println("answered: " + asked.getAction() + " with " + picture);
        shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, data);
        pendingExternal = null;
    }

    /** The given file, or a picture made here: "face" (a face-like region) or "plain". */
    private static File picture(String name) throws Exception {
        if (!name.equals("face") && !name.equals("plain")) {
            return new File(name).getAbsoluteFile();
        }
        // drawn with java.awt: Robolectric's legacy graphics mode draws nothing on a Canvas
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(480, 640,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(name.equals("face") ? new java.awt.Color(60, 90, 140) : new java.awt.Color(128, 128, 128));
        g.fillRect(0, 0, 480, 640);
        if (name.equals("face")) {
            g.setColor(new java.awt.Color(230, 180, 150));
            g.fillOval(140, 160, 200, 280);
            g.setColor(new java.awt.Color(40, 30, 30));
            g.fillOval(186, 256, 28, 28);
            g.fillOval(266, 256, 28, 28);
            g.setColor(new java.awt.Color(190, 60, 70));
            g.fillOval(205, 370, 70, 25);
        }
        g.dispose();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    private static Bitmap framePicture;

    /** Lets the main looper and the app's worker threads run; an open camera gets frames. */
    private static void settle() throws Exception {
        settle(10);
    }

    private static void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (camera.CameraUtil.getCamera() != null) {
                if (framePicture == null) {
                    java.awt.image.BufferedImage face = javax.imageio.ImageIO.read(picture("face"));
                    int w = face.getWidth(), h = face.getHeight();
                    framePicture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    framePicture.setPixels(face.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
                }
                camera.CameraStandIn.sendFrame(framePicture);
            }
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible root views: the activity's window first, then dialogs and popups. */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** The visible view with this id name; "name:n" is the n-th of them (0 first), as in a list. */
    private View findView(String given) {
        String idName = given.contains(":") ? given.substring(0, given.indexOf(':')) : given;
        int index = given.contains(":") ? Integer.parseInt(given.substring(given.indexOf(':') + 1)) : 0;
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = roots();
        for (int i = roots.size() - 1; id != 0 && i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), id, found);
            if (index < found.size()) {
                return found.get(index);
            }
        }
        throw new IllegalArgumentException("no visible view with id name '" + given + "'");
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown()) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private static void dumpWindows() {
        for (View root : roots()) {
            System.out.println("window " + root.getClass().getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
            dump(root, "  ");
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                line.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop())
                .append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the activity's window, then each dialog or popup centred over it. */
    private static void screenshot(File out) throws Exception {
        List<View> roots = roots();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int save = canvas.save();
            canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        File file = out.getAbsoluteFile();
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(image, "png", file);
        System.out.println("screenshot: " + file);
    }
}
