/*
 * Walks the app as a user and the game would, printing a heading for each step. It shows the
 * launch screen's views, taps Agree, starts MainActivity from the intent that produced, then asks
 * for a rewarded ad and a purchase. After each step it idles the main looper so that posted
 * billing and ad callbacks run before the next.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevan.PrivacyTip;
import com.dornevan.newgardenGP.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as its host: `mvn -q test -Dtest=RunApp` launches it as on a
 * fresh install, with logcat on the console, and plays the game's part.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        // Logcat goes to standard output so the app's own logs fall between the step headings.
        ShadowLog.stream = System.out;
        PrivacyTip tip = Robolectric.buildActivity(PrivacyTip.class).setup().get();
        System.out.println("== The launch screen shows:");
        show(tip.findViewById(android.R.id.content));

        System.out.println("== Tapping Agree");
        tip.findViewById(R.id.btnAgree).performClick();
        Intent next = shadowOf(tip).getNextStartedActivity();
        System.out.println("== Android starts " + next.getComponent().getClassName());
        // Robolectric does not follow started intents, so the next activity is built by hand from
        // the captured intent.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== The game asks for a rewarded ad at position 10001");
        MainActivity.showRewardVideoAd("10001");
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== The game buys gem_pack under its order number 20261218-0001");
        MainActivity.pay("gem_pack", "20261218-0001");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints only leaf views, depth first: a group just recurses into its children, and each leaf
     * shows its text if it is a TextView and is marked when not visible.
     */
    private static void show(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println("   " + view.getClass().getSimpleName() + text + hidden);
    }
}
