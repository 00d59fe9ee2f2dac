/*
 * Verifies a Twitter login through twitter4j's OAuth and keeps the result in the default shared
 * preferences under twitterId, twitterPass and twitterLogin. Login builds a configuration from the
 * consumer key and secret, requests an access token with the typed id and password, and writes the
 * preferences only if that call does not throw. Logout resets all three keys. Both buttons finish
 * the screen once their write is done.
 */
package com.melrelio.run_mate_gps.ui.option;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrelio.run_mate_gps.R;

import twitter4j.TwitterException;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.OAuthAuthorization;

/**
 * 트위터 계정 로그인/로그아웃<br>
 * 로그인은 트위터에서 Access Token 을 받아 확인하고, 아이디와 비밀번호를 환경설정에 저장한다.
 */
public class ShareLoginView extends Activity {
	//트위터 사용을 위한 APP Auth key/  Consumer key
	private static final String consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String consumer_secret = "YOUR_TWITTER_CONSUMER_SECRET";

	private EditText twitterId;
	private EditText twitterPwd;
	private SharedPreferences preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_login_view);

		preference = PreferenceManager.getDefaultSharedPreferences(this);

		twitterId = (EditText) findViewById(R.id.TwitterID);
		twitterPwd = (EditText) findViewById(R.id.TwitterPWD);

		// 로그인 되어 있으면 저장된 아이디를 보여준다.
		if (preference.getBoolean("twitterLogin", false)) {
			// Only the id is restored; the password field stays empty.
			twitterId.setText(preference.getString("twitterId", ""));
		}

		Button loginButton = (Button) findViewById(R.id.TwitterLoginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String id = twitterId.getText().toString();
				String pwd = twitterPwd.getText().toString();
				try {
					ConfigurationBuilder builder = new ConfigurationBuilder();
					builder.setOAuthConsumerKey(consumer_key);
					builder.setOAuthConsumerSecret(consumer_secret);

					// Access Token 생성
					Configuration conf = builder.build();
					OAuthAuthorization oauth = new OAuthAuthorization(conf, consumer_key, consumer_secret);
					// The returned token is not kept. A TwitterException here skips the save and
					// finish below and goes straight to the alert.
					oauth.getOAuthAccessToken(id, pwd);

					SharedPreferences.Editor editor = preference.edit();
					editor.putString("twitterId", id);
					editor.putString("twitterPass", pwd);
					editor.putBoolean("twitterLogin", true);
					// commit writes synchronously before finish, so whatever screen runs next
					// reads the new values.
					editor.commit();
					finish();
				} catch (TwitterException e) {
					AlertDialog.Builder alert = new AlertDialog.Builder(ShareLoginView.this);
					alert.setTitle(getResources().getText(R.string.alert_lable));
					// The exception's message is appended to the localized error text.
					alert.setMessage(getResources().getText(R.string.ErrorTwitter).toString() + e.getMessage());
					alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert.show();
				}
			}
		});

		Button logoutButton = (Button) findViewById(R.id.TwitterLogoutButton);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = preference.edit();
				// Blanks the strings instead of removing the keys; twitterLogin set to false is
				// what marks the logged-out state.
				editor.putString("twitterId", "");
				editor.putString("twitterPass", "");
				editor.putBoolean("twitterLogin", false);
				editor.commit();
				finish();
			}
		});
	}
}
