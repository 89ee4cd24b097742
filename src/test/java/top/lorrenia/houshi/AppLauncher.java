/*
 * Builds MainActivity through its full setup lifecycle under Robolectric and drains the main
 * looper so that posted work runs. It then walks the decor view tree, and the latest dialog if it
 * is still showing, collecting visible texts, clickable labels and loaded web URLs into one block
 * printed to stdout. The only input it sets is the stored consent value.
 */
package top.lorrenia.houshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the app as a device would (launcher intent: create, start, resume, visible) and prints
 * what the screen then shows. -Dyinshi=1 starts it as on a device where consent is stored.
 * Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        // The device's process id, which utilcode reads from /proc.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // A missing property gives the empty string, which is stored as it is, so a run without
        // -Dyinshi stores an empty consent value rather than leaving the key unset.
        String stored = System.getProperty("yinshi", "");
        // Written before the activity is built, so the launch sees it from its first lifecycle
        // step.
        SPUtils.getInstance().put("yinshi", stored);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the callbacks posted during setup, such as the stub SDK's posted callbacks, so the
        // printed screen shows their effects.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder screen = new StringBuilder("=== Screen of MainActivity ===\n");
        print(activity.getWindow().getDecorView(), screen);
        // Only the most recent dialog is printed; a dismissed one is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("--- dialog ---\n");
            print(dialog.getWindow().getDecorView(), screen);
        }
        System.out.println(screen);
    }

    /**
     * Pre-order, depth-first walk. A view that is not VISIBLE ends the walk for its whole subtree.
     * A TextView is printed only when it holds text, and it is tagged as a button when it has a
     * click listener.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("WebView: ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(view.hasOnClickListeners() ? "[button] " : "")
                    .append(((TextView) view).getText()).append('\n');
        }
        // A WebView is also a ViewGroup, so its children are still walked after its URL line.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
