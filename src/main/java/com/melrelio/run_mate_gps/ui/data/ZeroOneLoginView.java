/*
 * Logs a user in to the mashup service and saves the credentials on success. Saved credentials are
 * read from the MashupInfo CSV to prefill the form. On the button press, a worker thread checks
 * the hashed password with SoapService. The answer comes back to the UI thread through han, which
 * either rewrites MashupInfo and opens MashupContainView or shows an error dialog.
 */
package com.melrelio.run_mate_gps.ui.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.SoapService;
import com.melrelio.run_mate_gps.provider.io.WriteGpx;

import java.io.IOException;
import java.util.ArrayList;

public class ZeroOneLoginView extends Activity {
	protected EditText loginId;
	protected EditText loginPwd;
	protected String _loginpwd;
	private Handler han = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zeroone_login_view);

		loginId = (EditText) findViewById(R.id.ZeroOneLoginID);
		loginPwd = (EditText) findViewById(R.id.ZeroOneLoginPWD);

		ArrayList<String[]> arr = WriteGpx.readCSVFiles("MashupInfo");
		// Prefill happens only when the file holds exactly one row, with the id in column 0 and
		// the password in column 1. Zero rows or several rows leave both fields empty.
		if (arr.size() == 1) {
			String[] strs = arr.get(0);
			loginId.setText(strs[0]);
			loginPwd.setText(strs[1]);
			_loginpwd = strs[1];
		}

		View.OnClickListener loginListener = new View.OnClickListener() {
			public void onClick(View v) {
				final String loginid = loginId.getText().toString();
				final String loginpwd = loginPwd.getText().toString();
				 // This local shadows the _loginpwd field, so the server gets the hash of what is
				 // typed now, not the stored value.
				 final String _loginpwd = SoapService.getMd5Hash(loginpwd);

				// The check goes to the server, so it runs on a thread and han brings the answer back.
				new Thread() {
					public void run() {
						final String result = SoapService.LoginCheck(loginid, _loginpwd);
						han.post(new Runnable() {
							public void run() {
								// Any answer other than "Y", in any letter case, is treated as a
								// failed login.
								if (result.equalsIgnoreCase("Y")) {
									// 쓰기시작
									WriteGpx.overWriteFile("MashupInfo");
									try {
										// The plain typed password is stored here, not the hash.
										// The hash is only what the server checks.
										WriteGpx.writeMashupInfo(loginid, loginpwd, 0);
									} catch (IOException e) {

										e.printStackTrace();
									}
									Intent _intent = new Intent(ZeroOneLoginView.this, MashupContainView.class);
									startActivity(_intent);
								} else {
									AlertDialog.Builder ResetAlert = new AlertDialog.Builder(ZeroOneLoginView.this);

									ResetAlert.setTitle(R.string.alert_lable);

									ResetAlert.setMessage(R.string.ErrorNothingAccout);

									ResetAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
										}
									});
									ResetAlert.show();
								}
							}
						});
					}
				}.start();
			}
		};
		// Clears the password as soon as the field gains focus, so the user retypes it rather than
		// editing the prefilled text.
		View.OnFocusChangeListener EditListener = new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					loginPwd.setText("");
			}
		};

		loginPwd.setOnFocusChangeListener(EditListener);

		Button ZeroOneLoginButton = (Button) findViewById(R.id.ZeroOneLoginButton);

		ZeroOneLoginButton.setOnClickListener(loginListener);
	}
}
