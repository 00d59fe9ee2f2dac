package com.melrelio.run_mate_gps.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.ui.LoginView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppMainTest extends AppTestBase {

	@Test
	public void opensLoginWithoutMashupInfo() {
		AppMain main = Robolectric.buildActivity(AppMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LoginView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
