/*
 * Shows the help page as HTML in a WebView. The Korean page is chosen only when the default locale
 * is exactly ko_KR (any letter case); every other locale gets the English page.
 */
package com.melrelio.run_mate_gps.ui.help;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.melrelio.run_mate_gps.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class HelpView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_view);

		WebView _webView = (WebView) findViewById(R.id.HelpWebView);

		if (Locale.getDefault().toString().equalsIgnoreCase("ko_KR")) {
			InputStream is = getResources().openRawResource(R.raw.help);
			String str = StreamToString(is);

			_webView.loadData(str, "text/html", "UTF-8");
		} else {
			InputStream is = getResources().openRawResource(R.raw.help_eng);
			String str = StreamToString(is);

			_webView.loadData(str, "text/html", "UTF-8");
		}
	}

	/**
	 * Reads the stream line by line and appends "\n" after each line, so the result ends with a
	 * newline. The stream is always closed. On a read error, the text read so far is returned.
	 */
	protected String StreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
