/*
 * Builds each screen from the intent the previous screen started. When none was started, or the
 * started screen was already seen, it falls back to the next entry of START_FLOW. The loop stops
 * after six screens or when the flow runs out. Each screen is set up, its main looper is idled for
 * up to five seconds, and then show walks its decor view for visible texts and draws it to a PNG.
 * Any throwable from these steps is printed, and the loop carries on.
 */
package maxplayer.mediaplayer.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host would: Robolectric creates the manifest's Application, the runner launches the launcher
 * activity and follows each screen the app hands on to. For every screen reached it prints the visible texts and writes
 * a screenshot to target/screens/. Where a screen stops (it throws), the runner says so and goes on with the next screen
 * of the start flow (splash, then the language picker on first run, then the main screen).
 * Run: mvn -B test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {
    /**
     * The fallback order only goes forward. MainActivity, the last entry, has no successor, which
     * ends the loop.
     */
    private static final String[] START_FLOW = {
        "maxplayer.mediaplayer.videoplayer.activity.StartActivity",
        "maxplayer.mediaplayer.videoplayer.activity.LanguageActivity",
        "maxplayer.mediaplayer.videoplayer.activity.MainActivity"};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> seen = new ArrayList<>();
        // The cap of six screens stops the loop even if every screen keeps starting a new, unseen
        // one.
        while (next != null && seen.size() < 6) {
            String name = next.getComponent().getClassName();
            seen.add(name);
            System.out.println("== Screen " + seen.size() + ": " + name);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next);
            try {
                controller.setup();
                // Runs posted main-thread work due within five seconds of looper time, so delayed
                // hand-offs are started before the next intent is read.
                ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
                show(controller.get(), seen.size());
            } catch (Throwable t) {
                System.out.println("   stopped: " + t);
            }
            next = shadowOf(app).getNextStartedActivity();
            // For example, if StartActivity starts nothing, LanguageActivity comes next from
            // START_FLOW. If MainActivity starts a screen already seen, nextOfFlow returns null
            // and the run ends.
            if (next == null || next.getComponent() == null || seen.contains(next.getComponent().getClassName())) {
                next = nextOfFlow(app, name);
            }
        }
    }

    /**
     * Returns null for the last entry and for any name that is not in START_FLOW.
     */
    private static Intent nextOfFlow(Application app, String current) throws ClassNotFoundException {
        for (int i = 0; i < START_FLOW.length - 1; i++) {
            if (START_FLOW[i].equals(current)) {
                return new Intent(app, Class.forName(START_FLOW[i + 1]));
            }
        }
        return null;
    }

    private static void show(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("   visible texts: " + texts);
        // After a failed set-up the decor view can have zero size. Bitmap.createBitmap rejects
        // zero sizes, so each side is at least 1 pixel.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The name starts with the screen's position, for example 2-LanguageActivity.png, so
        // screenshots sort in visit order.
        File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
