/*
 * Shows the raw eula resource as HTML in a WebView, read into a string line by line.
 */
package com.melrelio.run_mate_gps.ui.option;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.melrelio.run_mate_gps.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_view);
		
		WebView _webView = (WebView)findViewById(R.id.agreementWebView);
		
		InputStream is = getResources().openRawResource(R.raw.eula);
		String str = StreamToString(is);
		
		_webView.loadData(str, "text/html", "UTF-8");
		
	}

	/**
	 * Each line gets a trailing "\n". The stream is closed in every case. A read error returns the
	 * text read up to that point.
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
			}finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			} 
			return sb.toString(); }
		
	}
