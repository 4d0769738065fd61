package com.evrania.sdk.google.iab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.LogLevel;
import com.branefen.unity3d.GameSDK;
import com.zalvovia.sdkconnector.AndroidPart;
import com.zalvovia.sdkconnector.Connector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdjustTrackEventTest {

	/** Whether Adjust has logged the package of an event with this token and these callback parameters. */
	private static boolean eventPackageLogged(String token, String callbackParams) {
		// In Adjust's verbose log each field of a package sits on its own tab-indented line. The
		// (?s) flag lets .* cross those newlines, and the token goes into the pattern as it is.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
			if (item.msg.contains("/event") && item.msg.matches("(?s).*\tevent_token +" + token + "\n.*")
					&& item.msg.contains(callbackParams)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theEventCarriesItsTokenAndTheLoggedInUidAsCallbackParameter() {
		// what the game's Application does
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		AdjustConfig config = new AdjustConfig(app, "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX);
		config.setLogLevel(LogLevel.VERBOSE);
		Adjust.onCreate(config);
		// the same level where an earlier test in this JVM initialised Adjust already
		AdjustFactory.getLogger().setLogLevel(LogLevel.VERBOSE, false);
		Adjust.onResume();
		// as a login sets it
		GameSDK.getInstance().useID = "100001";

		// The uid callback parameter comes from GameSDK's useID, set just above.
		Connector.AdjustTrackEvent("abc123");

		// Adjust builds and logs the event's package on its own threads
		assertTrue(AndroidPart.runUntil(() -> eventPackageLogged("abc123", "{\"uid\":\"100001\"}"), 10000));
	}
}
