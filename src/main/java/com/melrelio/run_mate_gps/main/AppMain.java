/*
 * Splash screen that creates the app's storage folders, waits 3000 ms, then calls
 * SoapService.getServiceActivity with "1" and reads the reply. A reply whose first property is
 * "Unusable" shows a message in the device language, and its OK button continues. Any other reply,
 * or a caught exception at any step, goes straight to startApp. startApp opens the trip screen
 * when saved login details exist and the login screen otherwise, then closes the splash.
 */
package com.melrelio.run_mate_gps.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.SoapService;
import com.melrelio.run_mate_gps.provider.io.WriteGpx;
import com.melrelio.run_mate_gps.ui.LoginView;
import com.melrelio.run_mate_gps.ui.TripView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class AppMain extends Activity{
	private Handler m_Handler;
	private Runnable m_Runnable;
	/**
	 * Filled by startApp from the saved MashupInfo row; both must be non-null to skip the login
	 * screen.
	 */
	private String loginid,loginpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view);
		makeFolder();

		
		m_Handler   = new Handler();
		// Runs once after the delay; each caught exception, including one from a null reply, falls
		// back to startApp so the splash does not stay open.
		m_Runnable =  new Runnable() {
	         
			@Override
	        public void run() {
	            
		        		SoapObject result = SoapService.getServiceActivity("1");
		        		System.out.println(result);
		        		try {
		        			// Property 0 holds the status; only "Unusable", in any letter case,
		        			// leads to the message dialog.
		        			if(result.getProperty(0).toString().equalsIgnoreCase("Unusable")){
		        				// update start
		        				// property result
		        				SoapObject property_result = null;
								// Without a message object in property 1 there is nothing to show,
								// so the app starts normally.
								try{
		        					property_result = (SoapObject) result.getProperty(1);
								}catch (Exception e) {
									startApp();
									return;
								}
		        				try{
		        					// Chooses the ko, ja or es entry by device language and en for
		        					// any other; a French device, for example, gets the en text.
		        					if(Locale.getDefault().getLanguage().equalsIgnoreCase("ko")){
			        					showAlertUpdate(property_result.getProperty("ko").toString());
			        				}else if(Locale.getDefault().getLanguage().equalsIgnoreCase("ja")){
			        					showAlertUpdate(property_result.getProperty("ja").toString());
			        				}else if(Locale.getDefault().getLanguage().equalsIgnoreCase("es")){
			        					showAlertUpdate(property_result.getProperty("es").toString());
			        				}else{
			        					showAlertUpdate(property_result.getProperty("en").toString()); 
			        				}
		        				}
		        				catch (Exception e) {
			        				// If the chosen language entry is missing, retry with en, and
			        				// start normally if that fails too.
			        				try{
			        					showAlertUpdate(property_result.getProperty("en").toString()); 
			        				}catch (Exception e2) {
			        					startApp();
			        				}
								}
			        			
		        				
		        				// update end
		        				
		        			}else{
		        				// not update
		        				startApp();
		        			}
		        		} catch (Exception e) {
		        			startApp();
	        			} 
	        }
	    };
	    
	    m_Handler.postDelayed(m_Runnable, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash within the 3 s drops the pending check, so nothing opens afterwards.
		m_Handler.removeCallbacks(m_Runnable);
	}

	public void startApp(){

		// Saved login is used only when the file holds exactly one row, whose first field is the
		// id and second the password.
		ArrayList<String[]> mashupData = WriteGpx.readCSVFiles("MashupInfo");
		if(mashupData.size() == 1){
			String[] mashupdata = mashupData.get(0);
			loginid = mashupdata[0];
			loginpwd = mashupdata[1];
		}
		if(loginid != null && loginpwd != null){
			Intent intent = new Intent(AppMain.this, TripView.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(AppMain.this, LoginView.class);
			startActivity(intent);
		}
		
		// Drops the check if it is still pending, then finishes the splash so Back does not return
		// to it.
		m_Handler.removeCallbacks(m_Runnable);
		finish();
		
	}
	public void showAlertUpdate(String message){
		 AlertDialog.Builder dialog = new AlertDialog.Builder(this);   //AlertDialog.Builder 클래스 사용
         dialog.setMessage(message);      //내용 설정 
          
         // OK is the dialog's only button and continues into the app.
         dialog.setPositiveButton(getResources().getText(R.string.ok),new DialogInterface.OnClickListener() {
	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	            	  startApp();
	              }
	         });
	       
	         dialog.show();
	}
	/**
	 * Parent folder first, since mkdir makes one level only and the subfolders need RunMateGPS to
	 * exist; folders that already exist are left as they are.
	 */
	void makeFolder(){
		File sdcard = Environment.getExternalStorageDirectory();
		File maincafile = new File(sdcard, "/RunMateGPS/");
		File exportfilesfile = new File(sdcard, "/RunMateGPS/exportfiles");
		File importfilesfile = new File(sdcard, "/RunMateGPS/importfiles");
		maincafile.mkdir(); 
		exportfilesfile.mkdir();
		importfilesfile.mkdir();
	}
}
