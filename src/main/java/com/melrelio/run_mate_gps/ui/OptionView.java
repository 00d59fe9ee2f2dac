/*
 * Shows the app's settings screen, loaded from an XML resource, and routes clicks on its entries.
 * onCreate looks up each entry by key and registers the activity as its click listener.
 * onPreferenceClick then matches the clicked key and does one of three things: opens another
 * screen, asks before deleting all tracks or photos through the database manager, or edits the
 * stored body weight in a custom dialog. The weight dialog always saves kilograms under
 * "ownerWeight", but it shows and accepts pounds when the unit setting selects them.
 */
package com.melrelio.run_mate_gps.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.help.HelpView;
import com.melrelio.run_mate_gps.ui.option.AgreementView;
import com.melrelio.run_mate_gps.ui.option.Gsensor;
import com.melrelio.run_mate_gps.ui.option.ShareLoginView;

/**
 * 텍스트 타입으로 작성된 xml을 로딩하여 사용하는 옵션화면 UI클래스
 * 
 */
public class OptionView extends PreferenceActivity implements
		Preference.OnPreferenceClickListener,Preference.OnPreferenceChangeListener {
	/**
	 * List entry for the unit setting; its saved string value, read as an int, makes the weight
	 * dialog use kilograms (0 or 1) or pounds (anything else).
	 */
	private ListPreference tracnsformationUnit;
	/**
	 * Text field of the weight dialog; it is reassigned each time the dialog is built and read by
	 * that dialog's OK handler.
	 */
	private EditText weight;
	private SharedPreferences prefs;
	private Preference ownerWeight, faceBookLoginLogout,mashupLoginOut, 
						       agreement,exercise,photo,gSensor;
	/**
	 * Used only by the delete confirmations for tracks and photos.
	 */
	DatabaseManager dbManager;
	boolean twitterLoginCheck;
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before any findPreference call, because the entries exist only after the XML is
		// inflated into the screen.
		addPreferencesFromResource(R.xml.option);
		dbManager = new DatabaseManager(this);
		
		// The default shared preferences are the store the XML entries write to, so values read
		// here match what the screen shows.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		ownerWeight = getPreferenceScreen().findPreference(
				"ownerWeight");
		

		/////////////////////////////////////////////////////////////		
		/// 메뉴의 도움말에 대한 코딩
		Preference helpContents = getPreferenceScreen()
				.findPreference("helpContents");
		tracnsformationUnit=(ListPreference) getPreferenceScreen()
				.findPreference("tracnsformationUnit");
		faceBookLoginLogout=getPreferenceScreen()
		        .findPreference("twitterNFacebookAdmin");  //페이스북 서비스 preferce
		mashupLoginOut= getPreferenceScreen()
		        .findPreference("mashupLoginLogout");      //매시업 서비스 preferce 로그인/로그아웃
		agreement= getPreferenceScreen()       //이용약관 preferce
		        .findPreference("agreement");
		exercise= getPreferenceScreen()       //운동기록 전체삭제 preferce
		        .findPreference("exercise");
		photo= getPreferenceScreen()       //사진 전체삭제 preferce
		        .findPreference("photo");
		gSensor= getPreferenceScreen()       //G센서 preferce
		        .findPreference("gSensor");
		
		// The activity handles every registered click itself; the unit entry has no branch in
		// onPreferenceClick, so it keeps its normal list dialog.
		tracnsformationUnit.setOnPreferenceClickListener(this);
		faceBookLoginLogout.setOnPreferenceClickListener(this);
		mashupLoginOut.setOnPreferenceClickListener(this);
		ownerWeight.setOnPreferenceClickListener(this);
		helpContents.setOnPreferenceClickListener(this);
		agreement.setOnPreferenceClickListener(this);
		exercise.setOnPreferenceClickListener(this);
		photo.setOnPreferenceClickListener(this);
		gSensor.setOnPreferenceClickListener(this);
	}

	 
	 /**
	  * Each key is tested by its own if, and keys are distinct, so at most one branch acts per
	  * click. Returning false leaves the click unconsumed, so default handling such as the unit
	  * list's dialog still runs.
	  */
	 public boolean onPreferenceClick(Preference preference) {
		 
		 if (preference.getKey().equals("helpContents")){
			 Intent _intent=new Intent(this,HelpView.class);
			 startActivity(_intent);			 
		}       
		if (preference.getKey().equals("agreement")) { //이용약관 클릭시   
			Intent _intent = new Intent(this, AgreementView.class);
			startActivity(_intent);
		}		 	
		if (preference.getKey().equals("exercise")) { //운동기록 전체삭제 클릭시   
			
			AlertDialog.Builder ResetAlert	 = new AlertDialog.Builder(this);
	        // While a trip is being recorded, the dialog carries only a warning and no buttons, so
	        // nothing can be deleted. Otherwise the delete button clears every stored track and
	        // cancel just closes the dialog.
	        if(TripView.isStart){
	        	
				ResetAlert.setTitle(getResources().getString(R.string.alert_lable));
				ResetAlert.setMessage(getResources().getString(R.string.cannotDeleteTrack));
	        }else{
				ResetAlert.setTitle(getResources().getString(R.string.alert_lable));
				ResetAlert.setMessage(getResources().getString(R.string.allDeleteTrack));
				ResetAlert.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                  //확인 버튼 눌렀을때 실행 될 코드
		            	dbManager.deleteAllTrack();
		            }
		        });
				ResetAlert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                  //취소 버튼 눌렀을때 실행 될 코드
		                  //(아무것도 안하거나 dialog.cancel() 넣으면 됨)
		            };
		        });
	        }
	        
	        ResetAlert.show();			
		}
		if (preference.getKey().equals("photo")) { //사진 전체삭제 클릭시   
			AlertDialog.Builder ResetAlert	 = new AlertDialog.Builder(this);
			// Same guard as for tracks: during a recording only the warning is shown and no delete
			// button exists.
			if(TripView.isStart){
	        	ResetAlert.setTitle(getResources().getString(R.string.alert_lable));
	        	ResetAlert.setMessage(getResources().getString(R.string.cannotDeletePhoto));
			}else{
				ResetAlert.setTitle(getResources().getString(R.string.alert_lable));
				ResetAlert.setMessage(getResources().getString(R.string.allDeletePhoto));
				ResetAlert.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                  //확인 버튼 눌렀을때 실행 될 코드
		            	  dbManager.deleteAllPhoto();
		            }
		        });
				ResetAlert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                //취소 버튼 눌렀을때 실행 될 코드
		                //(아무것도 안하거나 dialog.cancel() 넣으면 됨)
		          };
		            
		        });
			}
			ResetAlert.show();		
		}
		
		if (preference.getKey().equals("ownerWeight")) { // 다이얼로그 실행		
			// The list entry stores the unit as a string, hence the parse; an unset value defaults
			// to "0", which means kilograms.
			final int weightType=Integer.parseInt(prefs.getString("tracnsformationUnit", "0"));
			final Dialog weightDialog = new Dialog(this);
			weightDialog.setContentView(R.layout.dialog_test);
			
			weight = (EditText) weightDialog.findViewById(R.id.dialog_edit_weight);
			
			weightDialog.setTitle(getResources().getText(R.string.EnterWeight));
			
//-------------------------------------- 이전에 저장되어진 weight를 얻어와 ,세팅 하는 부분-----------------------------
			final int beforWeight = prefs.getInt("ownerWeight", 60);			
			// The stored weight defaults to 60 kg. In pounds it is shown as a double, 60 * 2.2 =
			// 132.0, so the field text carries a decimal part.
			if(weightType == 0 || weightType == 1 ){ // 0, 1 = Kg
				weight.setText(beforWeight + "");
				((TextView)weightDialog.findViewById(R.id.dialog_txt_owner_weight_type)).setText(" Kg");
			}else{         // 그외는 pound 
				weight
				.setText((beforWeight * 2.2) + "");
				((TextView)weightDialog.findViewById(R.id.dialog_txt_owner_weight_type)).setText(" Lbs");
			}
//----------------------------------------------------------------------------------------------------
						
			Button weightChang = (Button) weightDialog.findViewById(R.id.dialog_btn_Ok);
			weightChang.setOnClickListener(new View.OnClickListener() {
				// 내부클래스 로 ok버튼 처리
				public void onClick(View v) {
					int ownWeight;
					try { 
						double enteredWeight = Double.parseDouble(weight.getText()
								.toString());
						// For kilograms the entered value is truncated, so 70.9 is saved as 70.
						ownWeight = (int) enteredWeight;
						if (weightType != 0 && weightType != 1) { // 0, 1 = Kg , else = pound
							// Pounds, shown with a decimal part, are converted back to kilograms and
							// truncated, so 150 lbs becomes 150 / 2.2 = 68.18, stored as 68. Dividing
							// by 22 after scaling by 10 gives an unedited "132.0" back as 60, not 59.
							ownWeight = (int) (enteredWeight * 10 / 22);
						}
						
					} catch (Exception e) {
						// Any text that is not a number keeps the previous kilogram value.
						ownWeight = beforWeight;
					}
					// Writes only on a real change, comparing against 0 when nothing is stored
					// yet; commit saves synchronously before the dialog closes.
					if (prefs.getInt("ownerWeight", 0) != ownWeight) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("ownerWeight", ownWeight);
						editor.commit();
					}
					weightDialog.dismiss();
					
				}
			});

			Button weightCancel = (Button) weightDialog.findViewById(R.id.dialog_btn_cancel);
			weightCancel.setOnClickListener(new View.OnClickListener() {
				// 내부 클래스로 Cancle 버튼처리
				public void onClick(View v) {
					weightDialog.dismiss();
				}
			});
			weightDialog.show();
		}  
		
		// From here on keys are matched with equalsIgnoreCase, unlike the exact equals checks
		// above.
		if(preference.getKey().equalsIgnoreCase("twitterNFacebookAdmin")){
			Intent intent =new Intent(this,ShareLoginView.class);
			startActivity(intent);
		} 
		
		if(preference.getKey().equalsIgnoreCase("mashupLoginLogout")){
			Intent intent =new Intent(this,LoginView.class);
			intent.putExtra("mashupLoginLogout", 1);
			// The extra tells LoginView it was opened from this screen.
			startActivityForResult(intent, 1);
		}
		
		if(preference.getKey().equalsIgnoreCase("gSensor")){
			startActivity(new Intent(this, com.melrelio.run_mate_gps.ui.option.Gsensor.class));
			
		}
		
		return false;
	}
	 
	/**
	 * 환경설정값의 변경을 항상 허용한다.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true; // 반드시 true를 반환해야 정상적으로 환경설정 값이 저장된다.
	}
	/**
	 * 사용자가 메뉴 항목을 클릭할 때 호출된다.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,	Preference preference) {
		//트위터 로그인 여부를 환경 설정 값에서 얻어온다.
		twitterLoginCheck = preference.getSharedPreferences().getBoolean("twitterLogin", false);
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent Temp;
		switch (item.getItemId()) {
		
		case R.id.TRIP_VIEW:
			Temp = new Intent(this, TripView.class);
			startActivity(Temp);
			break;
			
		case R.id.ROUTE_VIEW:
			Temp = new Intent(this, RouteView.class);
			startActivity(Temp);
			break;

		case R.id.WORKOUT_VIEW:
			Temp = new Intent(this, CalendarView.class);
			startActivity(Temp);
			break;
			
		case R.id.DATA_VIEW: 
			Temp = new Intent(this, DataView.class);
			startActivity(Temp);
			break;
		}
		// finish runs for every item, including ids not matched above, so any menu choice closes
		// the settings screen after starting the chosen screen.
		finish();
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
}
