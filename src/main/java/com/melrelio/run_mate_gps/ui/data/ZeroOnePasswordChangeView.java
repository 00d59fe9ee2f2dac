/*
 * Sets a new mashup password for an account whose id, mail, question and answer arrive as intent
 * extras. The screen first checks locally that both entries match. It then sends the change and a
 * login check with the new hash on a worker thread. The result returns through han as a dialog,
 * and pressing OK closes the screen.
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
import android.widget.TextView;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.SoapService;

public class ZeroOnePasswordChangeView extends Activity {
	protected String sId, sMail, sQuestion, sAnswer;
	protected EditText _NewPwd, _NewPwdConfirm;
	protected TextView getId;
	private Handler han = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mashup_change_password_view);

		Intent _intent = getIntent();
		sId = _intent.getStringExtra("id");
		sMail = _intent.getStringExtra("mail");
		sQuestion = _intent.getStringExtra("question");
		sAnswer = _intent.getStringExtra("answer");

		_NewPwd = (EditText) findViewById(R.id.NewPasswordPassword);
		_NewPwdConfirm = (EditText) findViewById(R.id.NewPasswordPasswordConfirm);
		getId = (TextView) findViewById(R.id.get_id);

		// Concatenation turns a missing "id" extra into the text "null" instead of failing.
		getId.setText(sId + "");


		View.OnClickListener NextButtonClicked = new View.OnClickListener() {
			public void onClick(View v) {
				final String pwd = _NewPwd.getText().toString();
				final String confirm = _NewPwdConfirm.getText().toString();
				// A mismatch only shows a dialog and stays on the screen, so the user can retype.
				// Nothing is sent.
				if (!pwd.equals(confirm)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(ZeroOnePasswordChangeView.this);
					alert.setTitle(getResources().getText(R.string.alert_lable));
					alert.setMessage(getResources().getText(R.string.DifferentPassword));
					alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					alert.show();
				} else {
					// The change goes to the server on a thread; a login with the new password tells whether
					// it took, and han brings the answer back.
					new Thread() {
						public void run() {
							SoapService.PasswordChange(sId, sMail, sQuestion, sAnswer, SoapService.getMd5Hash(pwd));
							final boolean changed = SoapService.LoginCheck(sId, SoapService.getMd5Hash(pwd)).equalsIgnoreCase("Y");
							han.post(new Runnable() {
								public void run() {
									AlertDialog.Builder alert = new AlertDialog.Builder(ZeroOnePasswordChangeView.this);
									alert.setTitle(getResources().getText(R.string.alert_lable));
									// The success text puts the new password between the two
									// string resources, for example PasswordIs + "abc" +
									// ChangePasswordIs.
									alert.setMessage(changed ? getResources().getText(R.string.PasswordIs).toString() + confirm + getResources().getText(R.string.ChangePasswordIs).toString()
											: getResources().getText(R.string.WrongPasswordQnA));
									alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {

										
										public void onClick(DialogInterface dialog, int which) {
											// OK closes the screen whether or not the change took.
											finish();
										}
									});

									alert.show();
								}
							});
						}
					}.start();
				}
			}

		};
		Button NextButton = (Button) findViewById(R.id.ChangePasswordNextButton);
		NextButton.setOnClickListener(NextButtonClicked);

	}
}
