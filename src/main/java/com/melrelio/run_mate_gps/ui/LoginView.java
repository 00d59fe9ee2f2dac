/*
 * Checks mashup credentials through SoapService on a worker thread and posts the answer back
 * through han, which runs every dialog and navigation step on the UI thread. A successful login
 * rewrites MashupInfo through WriteGpx before moving on. mashupLoginLogout picks the exit: 1
 * finishes with a result, and anything else opens TripView. The find-password dialog confirms
 * identity answers with the server, then hands them to ZeroOnePasswordChangeView.
 */
package com.melrelio.run_mate_gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.SoapService;
import com.melrelio.run_mate_gps.provider.io.WriteGpx;
import com.melrelio.run_mate_gps.ui.data.ZeroOnePasswordChangeView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 매시업 로그인 화면<br>
 * AppMain 에서 열리면 로그인 후(또는 나중에) TripView 로 이동하고,<br>
 * 옵션에서 열리면(mashupLoginLogout = 1) RESULT_OK 로 닫히며 로그인 상태면 로그아웃을 보여준다.
 */
public class LoginView extends Activity {
	protected EditText loginId;
	protected EditText loginPwd;
	protected int mashupLoginLogout;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted from
	 * worker threads run on the UI thread.
	 */
	private Handler han = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);

		// Defaults to 0 when the extra is absent, which selects the TripView path.
		mashupLoginLogout = getIntent().getIntExtra("mashupLoginLogout", 0);

		loginId = (EditText) findViewById(R.id.LoginID);
		loginPwd = (EditText) findViewById(R.id.LoginPWD);
		Button loginButton = (Button) findViewById(R.id.LoginButton);
		Button laterButton = (Button) findViewById(R.id.LoginLaterButton);
		Button findPasswordButton = (Button) findViewById(R.id.FindPasswordButton);
		Button logoutButton = (Button) findViewById(R.id.LogoutButton);

		// 옵션에서 열렸고 이미 로그인 되어 있으면 로그아웃 버튼을 보여준다.
		ArrayList<String[]> arr = WriteGpx.readCSVFiles("MashupInfo");
		// The logged-in state is exactly one row in MashupInfo; zero rows or several rows keep
		// logout hidden.
		if (mashupLoginLogout == 1 && arr.size() == 1) {
			loginId.setText(arr.get(0)[0]);
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String loginid = loginId.getText().toString();
				final String loginpwd = loginPwd.getText().toString();
				// Only the hash is sent to LoginCheck; the raw password is kept for
				// writeMashupInfo.
				final String _loginpwd = SoapService.getMd5Hash(loginpwd);

				// 서버 확인은 스레드에서 하고 han 으로 결과를 돌려받는다.
				new Thread() {
					public void run() {
						final String result = SoapService.LoginCheck(loginid, _loginpwd);
						han.post(new Runnable() {
							public void run() {
								// The comparison ignores case, and any other reply, including an
								// empty one, shows the no-account alert. result is dereferenced
								// here, so LoginCheck must return a non-null string.
								if (result.equalsIgnoreCase("Y")) {
									// 쓰기시작
									WriteGpx.overWriteFile("MashupInfo");
									try {
										WriteGpx.writeMashupInfo(loginid, loginpwd, 0);
									} catch (IOException e) {
										e.printStackTrace();
									}
									nextView();
								} else {
									AlertDialog.Builder ResetAlert = new AlertDialog.Builder(LoginView.this);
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
		});

		// 나중에 : 로그인 없이 넘어간다.
		laterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In option mode the screen closes without setting a result, so the caller
				// receives RESULT_CANCELED.
				if (mashupLoginLogout == 1) {
					finish();
				} else {
					Intent _intent = new Intent(LoginView.this, TripView.class);
					startActivity(_intent);
					finish();
				}
			}
		});

		// 로그아웃 : MashupInfo 를 비운다.
		logoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WriteGpx.overWriteFile("MashupInfo");
				// This is the same result code as a successful login, so the caller cannot tell
				// the two apart from the code alone.
				setResult(RESULT_OK);
				finish();
			}
		});

		findPasswordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findPasswordDialog();
			}
		});
	}

	// 로그인 성공 후 이동
	private void nextView() {
		if (mashupLoginLogout == 1) {
			setResult(RESULT_OK);
		} else {
			Intent _intent = new Intent(LoginView.this, TripView.class);
			startActivity(_intent);
		}
		// finish runs on both paths, so this screen never stays on the back stack after a login.
		finish();
	}

	// 비밀번호 찾기 : 아이디, 메일, 질문, 답을 확인하고 비밀번호 변경화면으로 간다.
	private void findPasswordDialog() {
		// Inflated with no parent because setView attaches it to the dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.find_password_dialog, null);
		final EditText findId = (EditText) view.findViewById(R.id.FindPasswordID);
		final EditText findMail = (EditText) view.findViewById(R.id.FindPasswordMail);
		final EditText findQuestion = (EditText) view.findViewById(R.id.FindPasswordQuestion);
		final EditText findAnswer = (EditText) view.findViewById(R.id.FindPasswordAnswer);

		AlertDialog.Builder findAlert = new AlertDialog.Builder(LoginView.this);
		findAlert.setTitle(R.string.find_password_btn);
		findAlert.setView(view);
		findAlert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Field values are read when OK is tapped, before the thread starts, so the worker
				// never touches views.
				final String id = findId.getText().toString();
				final String mail = findMail.getText().toString();
				final String question = findQuestion.getText().toString();
				final String answer = findAnswer.getText().toString();

				new Thread() {
					public void run() {
						final boolean confirmed = SoapService.PasswordQnAConfirm(id, mail, question, answer);
						han.post(new Runnable() {
							public void run() {
								if (confirmed) {
									// All four answers are passed on, so the change screen
									// receives exactly the values that were just confirmed.
									Intent _intent = new Intent(LoginView.this, ZeroOnePasswordChangeView.class);
									_intent.putExtra("id", id);
									_intent.putExtra("mail", mail);
									_intent.putExtra("question", question);
									_intent.putExtra("answer", answer);
									startActivity(_intent);
								} else {
									AlertDialog.Builder alert = new AlertDialog.Builder(LoginView.this);
									alert.setTitle(R.string.alert_lable);
									alert.setMessage(R.string.WrongPasswordQnA);
									alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});
									alert.show();
								}
							}
						});
					}
				}.start();
			}
		});
		findAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		findAlert.show();
	}
}
