/*
 * Shows the certification screen twice, first forced and then not forced, and closes it each time
 * with the back key. Each pass records what the static certification callback receives. The screen
 * is built from the intent that showCertUI starts on the application. The recorded lines must come
 * out in loop order.
 */
package com.valrovan.official.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Leaving the certification form without certifying: whoever waits may go on only if certification was not forced. */
@RunWith(RobolectricTestRunner.class)
public class CertActivityTest {

    @Test
    public void closingUncertifiedStopsOnlyAForcedWait() {
        // The screens read the application context and the init result's skin from these static
        // fields, so both are set before any screen is built.
        ValroVanContext.applicationContext = RuntimeEnvironment.getApplication();
        ValroVanContext.initResultBean = new InitialResult();
        ValroVanContext.initResultBean.skin = "ln4_theme_common";
        List<String> closes = new ArrayList<>();
        // Each close adds one line with isForce, isGame, forceClose and msg, joined by single
        // spaces.
        CertResult.setCertCallback((isForce, isGame, forceClose, msg) -> closes.add(isForce + " " + isGame + " " + forceClose + " " + msg));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        for (boolean forced : new boolean[]{true, false}) {
            CertActivity.showCertUI(game, "play time is up", 0, 0, forced, true);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            CertActivity cert = Robolectric.buildActivity(CertActivity.class, intent).setup().get();
            cert.onBackPressed();
            assertTrue(cert.isFinishing());
        }
        // The forced pass gives isForce true and forceClose false. The unforced pass gives isForce
        // false and forceClose true. isGame is false in both.
        assertEquals("[true false false play time is up, false false true play time is up]", closes.toString());
    }
}
