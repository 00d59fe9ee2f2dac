/*
 * Shows a locale-specific HTML page in a WebView: onCreate picks a raw resource for ko_KR, ja_JP
 * or any other locale, reads it whole with StreamToString and loads it as UTF-8 text/html.
 */
package com.melrelio.run_mate_gps.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.melrelio.run_mate_gps.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class WhatIsMashup extends Activity{
	
	//로케일 정보별 화면 전환
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatismashup);
		
		  WebView eulaView = (WebView)findViewById(R.id.webView);
		  
		  // Matches the full locale string, so a language with no country, such as plain "ja",
		  // falls through to the last branch.
		  if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){
		  
		  InputStream is;
		  is = this.getResources().openRawResource(R.raw.about_mashup);
		  String html = StreamToString(is);
		  eulaView.loadData(html, "text/html", "UTF-8");
		  
		  }else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){
			  
			  InputStream is;
			  is = this.getResources().openRawResource(R.raw.about_mashup_jap);
			  String html = StreamToString(is);
			  eulaView.loadData(html, "text/html", "UTF-8");
			  
			  }else{
				  
				  InputStream is;
				  is = this.getResources().openRawResource(R.raw.about_mashup_eng);
				  String html = StreamToString(is);
				  eulaView.loadData(html, "text/html", "UTF-8");
		  }
	}
	
	// 라인별로 읽어들인다.
	
	protected String StreamToString(InputStream is) {
	// Re-appends "\n" after each line, so line endings become LF and non-empty input always ends
	// with one; on a read error the text read so far is returned, and the stream is closed in
	// finally either way.
	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	
	StringBuilder sb = new StringBuilder();
	String line = null;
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
