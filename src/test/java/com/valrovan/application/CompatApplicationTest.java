/*
 * Checks that the application Robolectric creates from the manifest is a CompatApplication, and
 * that by the time the test runs AppsFlyer already holds the dev key the test expects from the
 * channel properties.
 */
package com.valrovan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatApplicationTest {

	@Test
	public void gameApplicationFromMetaDataStartsAppsFlyerWithTheChannelToken() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CompatApplication);
		// AfApplication, named by LN_GAME_APPLICATION, read af_appToken from assets/channel.properties
		assertEquals("afDevKeyPlaceholder", AppsFlyerLib.getInstance().getDevKey());
	}
}
