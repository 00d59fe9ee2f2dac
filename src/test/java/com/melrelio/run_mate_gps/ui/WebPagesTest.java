/*
 * Starts screens that show HTML in a WebView under different default locales and reads the page
 * handed to loadData through Robolectric's ShadowWebView. The asserted text shows which language
 * each locale gets and that a locale without its own page gets English.
 */
package com.melrelio.run_mate_gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melrelio.run_mate_gps.AppTestBase;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.ui.help.HelpView;
import com.melrelio.run_mate_gps.ui.option.AgreementView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebPagesTest extends AppTestBase {

	/**
	 * Locale.setDefault changes the whole JVM, so the value from construction is restored after
	 * every test.
	 */
	private final Locale before = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(before);
	}

	static String page(Class<? extends Activity> screen, Locale locale, int webViewId) {
		// Set before start() so the screen picks its page while it is being created.
		Locale.setDefault(locale);
		ShadowWebView.LoadData data = shadowOf((WebView) start(screen).findViewById(webViewId)).getLastLoadData();
		assertEquals("text/html", data.mimeType);
		return data.data;
	}

	@Test
	public void whatIsMashupFollowsLocale() {
		assertTrue(page(WhatIsMashup.class, Locale.KOREA, R.id.webView).contains("매시업이란?"));
		assertTrue(page(WhatIsMashup.class, Locale.JAPAN, R.id.webView).contains("マッシュアップとは"));
		// Germany has no page of its own here and gets the English one; Japan does the same on
		// HelpView below.
		assertTrue(page(WhatIsMashup.class, Locale.GERMANY, R.id.webView).contains("What is mashup?"));
	}

	@Test
	public void helpFollowsLocaleAndAgreementShowsTerms() {
		assertTrue(page(HelpView.class, Locale.KOREA, R.id.HelpWebView).contains("Run Mate GPS 도움말"));
		assertTrue(page(HelpView.class, Locale.JAPAN, R.id.HelpWebView).contains("Run Mate GPS help"));
		assertTrue(page(AgreementView.class, Locale.US, R.id.agreementWebView).contains("Terms of use"));
	}
}
