/*
 * Drives PrivacyTip under Robolectric to check the launch consent flow. On a first launch the
 * privacy panel shows and nothing starts until Agree is tapped; the tap stores "policy" and
 * "isFirstSetup" as "1", hides the panel, shows the tip bar and starts MainActivity. With
 * "isFirstSetup" already "1", the panel is absent and MainActivity starts at once. The agreement
 * and policy links each start an ACTION_VIEW intent for their page.
 */
package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dornevan.newgardenGP.R;

import demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTipTest {

    @Test
    public void freshInstallAsksForConsentAndAgreeStartsTheGame() {
        // setupActivity runs create, start and resume, so the layout and the first-launch choice
        // are in place before any check.
        PrivacyTip tip = Robolectric.setupActivity(PrivacyTip.class);
        assertEquals(View.VISIBLE, tip.findViewById(R.id.privacyPanel).getVisibility());
        assertEquals(View.INVISIBLE, tip.findViewById(R.id.preloadingBarTip).getVisibility());
        // Nothing may be started before consent; a started intent here would mean the game could
        // open without Agree.
        assertNull(shadowOf(tip).getNextStartedActivity());

        tip.findViewById(R.id.btnAgree).performClick();

        // The "0" default means a key that was never written fails here, so these lines prove that
        // the Agree tap wrote both keys.
        assertEquals("1", AppUtils.get(tip, "policy", "0"));
        assertEquals("1", AppUtils.get(tip, "isFirstSetup", "0"));
        assertEquals(View.INVISIBLE, tip.findViewById(R.id.privacyPanel).getVisibility());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.preloadingBarTip).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesStraightToTheGame() {
        // Written through the application context before the activity exists; AppUtils opens the
        // same named preferences from any context, so PrivacyTip reads this as a later launch.
        AppUtils.put(RuntimeEnvironment.getApplication(), "isFirstSetup", "1");
        PrivacyTip tip = Robolectric.setupActivity(PrivacyTip.class);
        // Null rather than hidden: on a later launch the panel is not in the layout at all.
        assertNull(tip.findViewById(R.id.privacyPanel));
        assertEquals(View.VISIBLE, tip.findViewById(R.id.preloadingBar).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheAgreementAndPolicyPages() {
        PrivacyTip tip = Robolectric.setupActivity(PrivacyTip.class);
        tip.findViewById(R.id.btnPrivacy).performClick();
        // getNextStartedActivity removes the intent it returns, so each call yields the intent
        // started by the click just before it.
        Intent agreement = shadowOf(tip).getNextStartedActivity();
        tip.findViewById(R.id.btnPolicy).performClick();
        Intent policy = shadowOf(tip).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals("http://www.policy-host.example/agreement-en.html", agreement.getDataString());
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://www.policy-host.example/policy-en.html", policy.getDataString());
    }
}
