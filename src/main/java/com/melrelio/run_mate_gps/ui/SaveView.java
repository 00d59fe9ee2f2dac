/*
 * Shows the summary of a finished trip that arrives as extras in the launching Intent, lets the
 * user name and describe it, and writes it to the track database. onCreate reads the extras
 * through getSaveInfo, fills the read-only fields and wires two buttons: one opens RouteView, the
 * other asks for confirmation and then saves on a background thread. That thread updates the
 * newest track row, resets the recording preferences and reports to the Handler han with message 0
 * for success or 1 for failure. After a success, the user's OK may post a localized summary to
 * Twitter before the Intent is returned and the activity closes.
 */
package com.melrelio.run_mate_gps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.pace.CalculatePace;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.provider.io.LocationMinMax;
import com.melrelio.run_mate_gps.util.LocationUtil;
import com.melrelio.run_mate_gps.util.UnitConversions;
import com.melrelio.run_mate_gps.util.Utility;

import java.util.Locale;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.http.AccessToken;
import twitter4j.http.OAuthAuthorization;

public class SaveView extends Activity {

	/**
	 * Static, so these times outlive a single instance of this activity and act as the fallback
	 * defaults in getSaveInfo when an extra is absent.
	 */
	private static long startTime;
    private static long endTime;
    private static long elapseTime;
    private int calorie;
    private float distance;
    private float maxSpeed;
    private float avgSpeed;
    private double minAlt;
    private double maxAlt;
    private double avgAlt;
    private double maxLat;
	private double maxLon;
	private double minLat;
	private double minLon;
	private int stepCount;
    private EditText tileEditTxt;
    private EditText commentEditTxt;
    private TextView endTimeTxt;
    private TextView startTimeTxt;
    private TextView elapseTimeTxt;
    private TextView distanceTxt;
    private TextView avgSpeedTxt;
    private TextView calorieTxt;
    private TextView avgPaceTxt;
    private TextView step;
    private Button showRouteBtn; 
    private Button saveBtn;
    private String strDistance;
    private String strAvgSpeed;
    private Intent RouteShowIntent;
    private DatabaseManager dbManager;
    /**
     * Static; keeps the launching Intent so the success handler can hand it back unchanged as the
     * result data.
     */
    private static Intent tripView;
    private ProgressDialog prodialog;
    private String strDistanceForMi;
    /**
     * Twitter credentials read from the default preferences; an empty string for either one skips
     * posting in the success handler.
     */
    private String ID;
    private String Password;
    private SharedPreferences preference;
    boolean twitterLoginCheck;
    private AdView adView; // 광고 객체 
    private net.daum.adam.publisher.AdView adView2; // 광고 객체
    
    //트위터 사용을 위한 APP Auth key/  Consumer key
    private static final String consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String consumer_secret = "YOUR_TWITTER_CONSUMER_SECRET";
		
    //로케일 정보별 광고  방재 처리 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Both ad views are checked because onCreate creates only one of them, chosen by language.
		if (adView != null) {
			adView.destroy(); // 광고 객체 해제 
		 
	      }
	      if (adView2 != null) {
	    	  adView2.destroy(); // 광고 객체 해제 
	    	  adView2 = null;
	         
	      }
	      // Releases the DatabaseManager created in onCreate.
	      dbManager.dbManagerClose();
	}
	
	/**
	 * 트랙뷰에서 전송한 데이터를 Intent로 받는다.
	 */
	private void getSaveInfo(){
		// Each extra falls back to the field's current value, so a missing key leaves an instance
		// field at zero and a static time at whatever an earlier SaveView stored.
		tripView = getIntent();
		endTime = tripView.getLongExtra("endTime",endTime);
		elapseTime = tripView.getLongExtra("elapseTime",elapseTime);
		stepCount = tripView.getIntExtra("stepCount",stepCount);
		startTime = tripView.getLongExtra("startTime",startTime);
		calorie = tripView.getIntExtra("calorie",calorie);
		distance = tripView.getFloatExtra("distance",distance);
		maxSpeed = tripView.getFloatExtra("maxSpeed",maxSpeed);
		avgSpeed = tripView.getFloatExtra("avgSpeed",avgSpeed);
		minAlt = tripView.getDoubleExtra("minAlt",minAlt);
		maxAlt = tripView.getDoubleExtra("maxAlt",maxAlt);
		avgAlt = tripView.getDoubleExtra("avgAlt",avgAlt);
		maxLat = tripView.getDoubleExtra("maxLat",maxLat);
		maxLon = tripView.getDoubleExtra("maxLon",maxLon);
		minLat = tripView.getDoubleExtra("minLat",minLat);
		minLon = tripView.getDoubleExtra("minLon",minLon);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_view);
		
		// Must run before the time strings and labels below are built, since they read the fields
		// it fills.
		getSaveInfo();
		
		// 이미지 로드  
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.background_sd);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		// REPEAT on both axes tiles the bitmap over the whole layout instead of stretching a
		// single copy.
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT); // 타일모드로 설정
				
		// 배경 이미지 설정  
				LinearLayout layout = (LinearLayout) findViewById(R.id.lin);
				layout.setBackgroundDrawable(bitmapDrawable);

				// Korean picks one ad network and any other language gets the AdMob banner; index
				// 0 puts the ad above the rest of the layout.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
					// 다음 Ad
					adView2 = new net.daum.adam.publisher.AdView(this);
				adView2.setClientId("YOUR_ADAM_CLIENT_ID");
				layout.addView(adView2, 0);
				} else {
					// 구글 애드몹
					adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
					layout.addView(adView, 0);
					adView.loadAd(new AdRequest());
				}
				 preference = PreferenceManager.getDefaultSharedPreferences(this);
					ID = preference.getString("twitterId", "");
					Password = preference.getString("twitterPass", "");
					// The current field value, false on first creation, is the default when the
					// login flag was never stored.
					twitterLoginCheck = preference.getBoolean("twitterLogin", twitterLoginCheck);
	   
	    LocationUtil util = new LocationUtil();
	    
	    //시스템 날짜시간 포맷설정
	    String startTimeSting = util.getDateTime(startTime);
	    String stringEndTime = util.getDateTime(endTime);
	    // elapseTime is in milliseconds; dividing by 1000 gives whole seconds before formatting,
	    // e.g. 3725400 ms becomes 3725 s.
	    String elsTime = Utility.formatTimeInternal(elapseTime/1000);  
	    
	    //RENID 매칭
	    tileEditTxt = (EditText)findViewById(R.id.SaveView_txt_title);
	    commentEditTxt = (EditText)findViewById(R.id.SaveView_txt_comment);
	    startTimeTxt = (TextView)findViewById(R.id.SaveView_txt_startTime);
	    endTimeTxt = (TextView)findViewById(R.id.SaveView_txt_endTime);
	    elapseTimeTxt = (TextView)findViewById(R.id.SaveView_txt_elapseTime);
	    distanceTxt = (TextView)findViewById(R.id.SaveView_txt_distance);
	    avgSpeedTxt = (TextView)findViewById(R.id.SaveView_txt_avgSpeed);
	    calorieTxt = (TextView)findViewById(R.id.SaveView_txt_calorie);
	    avgPaceTxt = (TextView)findViewById(R.id.saveView_everageFace);
	    step = (TextView)findViewById(R.id.saveView_totalStep);
	    showRouteBtn = (Button)findViewById(R.id.SaveView_btn_route);
	    saveBtn = (Button)findViewById(R.id.SaveView_btn_save);
	    
	    RouteShowIntent = new Intent(SaveView.this,RouteView.class);
	  
	    dbManager = new DatabaseManager(this);
	    // This id gives the default title, e.g. 7 gives "Track7"; the save thread asks again and
	    // compares the edited title with the same pattern.
	    int TrackId = dbManager.checkTrackId();
	    
	    //트랙사명 set
	    tileEditTxt.setText("Track"+TrackId);
	    //각 항목의 전송 데이터 set
	    startTimeTxt.setText(startTimeSting);
	    endTimeTxt.setText(stringEndTime);
	    elapseTimeTxt.setText(elsTime);
	    // distance is in meters, so 5234.5 becomes "5.235" with three decimals; the mile string
	    // applies KM_TO_MI first and is used only in the Twitter message.
	    strDistance = String.format("%.3f", (distance/1000));
	    strDistanceForMi = String.format("%.3f", (((distance*UnitConversions.KM_TO_MI)/1000)));
	    distanceTxt.setText(strDistance); 
	    avgPaceTxt.setText(CalculatePace.SpeedToPace(avgSpeed));
	    // %.0f rounds to a whole number, e.g. 12.6 is shown as "13".
	    strAvgSpeed = String.format("%.0f", avgSpeed);
	    avgSpeedTxt.setText(strAvgSpeed);
	    calorieTxt.setText(Integer.toString(calorie));
	    step.setText(Integer.toString(stepCount));
	  
	    //지도 화면 이동
	    showRouteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends isStart true to RouteView and launches it with request code 11.
				boolean isStart = true;
				RouteShowIntent.putExtra("isStart", isStart);
				startActivityForResult(RouteShowIntent, 11);
			}
		});
	    
	    //트랙정보 저장
	    saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    AlertDialog.Builder alert = new AlertDialog.Builder(SaveView.this);
	        alert.setTitle(getResources().getText(R.string.alert_lable));
	    	alert.setMessage(getResources().getText(R.string.save_label)); //메세지
        	alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener(){
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					
    					// A distance of exactly zero means no GPS movement was recorded; nothing
    					// is saved and only a notice is shown.
    					if(distance == 0){
        		    		AlertDialog.Builder alert = new AlertDialog.Builder(SaveView.this);
        		            alert.setTitle(getResources().getText(R.string.alert_lable));
        		        	alert.setMessage(getResources().getText(R.string.NothingGPSData)); //메세지
        		        	alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener(){
        					@Override
            				public void onClick(DialogInterface dialog, int which) {
            				}
            				});
            		            alert.show();
            		}else{
            			 // The indeterminate progress dialog stays up while the thread works and
            			 // is dismissed at the end of run on both success and failure.
            			 prodialog = ProgressDialog.show(SaveView.this,
                    			getResources().getText(R.string.alert_lable)
                    			, getResources().getText(R.string.DataSaving), true);

            			 Thread thread = new Thread(){
            		          public void run(){
            		             super.run();
            		             	
                          	try{
                          		// Re-reads the track id at save time and takes the latitude,
                          		// longitude and altitude bounds from the stored points through
                          		// selectLocationMinMax, not from the min/max extras of the Intent.
                          		int trackId = dbManager.checkTrackId();
                                String name =tileEditTxt.getText().toString();
                                String description = commentEditTxt.getText().toString();
                                
                    			LocationMinMax arrayMinMAx = dbManager.selectLocationMinMax(trackId);
                    			
                    			// Writes the edited title, comment, end time, meters, elapsed
                    			// seconds, bounds, speeds, calories and steps into the existing
                    			// row; the literal 0 fills the position after the maximum
                    			// altitude.
                    			dbManager.updateTrackInfo(trackId,
                    					name,
                    					description,
                    					endTime,
                    					distance,
                    					elapseTime/1000,
                    					arrayMinMAx.getMinLat(),
                    					arrayMinMAx.getMaxLat(),
                    					arrayMinMAx.getMinLon(),
                    					arrayMinMAx.getMaxLon(),
                    					avgSpeed,
                    					maxSpeed,
                    					arrayMinMAx.getMinAlt(),
                    					arrayMinMAx.getMaxAlt(),
                    					0,
                    					calorie,
                    					stepCount);
                         
                    			//트랙이름 수정하면 업데이트
                          	  if(!name.equals("Track"+trackId)){
                          		// Runs only when the user changed the default "Track<id>" title;
                          		// updateTrackInfo has already written the same name.
                          		dbManager.updateTrackName(trackId, name);
                          		}
                          	//저장 후 모든 항목 초기화.
                               cleanference();
                               // Resets the recording preferences, then waits three seconds with
                               // the progress dialog still showing before telling the handler that
                               // the save succeeded.
                               sleep(3000);
                               han.sendEmptyMessage(0);
                              }catch(Exception e){
                            	  // Any exception from the database calls, the preference reset or
                            	  // an interrupted sleep sends 1 instead of 0.
                            	  han.sendEmptyMessage(1);
                            	    }
                              prodialog.dismiss();
                            }
                          };
                          thread.start();
            			}}
        		});
        		alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
    				@Override
    				public void onClick(DialogInterface dialog, int which) {		
    				}
    				});
        		            alert.show();
			}});
	}
	
	//저장 후 모든 항목 초기화 함수.
    private void cleanference(){
		// Marks recording as not started and not checked, sets isStorge true and zeroes the stored
		// totals so the next trip starts from nothing; commit writes synchronously on the save
		// thread.
		SharedPreferences.Editor editors = preference.edit();
		boolean isChecked = false;
		boolean isStart = false;
		boolean isStorge = true;
		editors.putBoolean("isChecked", isChecked);
		editors.putBoolean("isStart", isStart);
		editors.putBoolean("isStorge", isStorge);
		editors.putFloat("distance", 0);
		editors.putFloat("maxSpeed", 0);
		editors.putFloat("avgSpeed", 0);
		editors.putFloat("calorie", 0);
		editors.putInt("elapseTime", 0);
		editors.putInt("stepCount", 0);
		editors.commit();
    }
	  /**
	   * Created on the activity's thread, so messages from the save thread are handled there and
	   * can show dialogs; what 0 means success and any other value means failure.
	   */
	  private Handler han = new Handler() {
		  public void handleMessage(Message msg) {
			   super.handleMessage(msg);
			   AlertDialog.Builder alert = new AlertDialog.Builder(SaveView.this);
		        alert.setTitle(getResources().getText(R.string.alert_lable));
		        if(msg.what != 0){ // Saving failed: the screen stays so the trip can be saved again.
		        	// Appends the current title to the failure text.
		        	alert.setMessage(getResources().getText(R.string.exportFail).toString() + tileEditTxt.getText());
		        	alert.setPositiveButton(getResources().getText(R.string.ok), null);
		        	alert.show();
		        	return;
		        }
		    	alert.setMessage(getResources().getText(R.string.SuccessSaveActivity)); //메세지
	        	alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Posts only when both stored credentials are non-empty and the login flag
						// is set; in every case the launching Intent is returned with RESULT_OK
						// and the activity closes.
						if((ID.length() != 0 && Password.length() != 0) 
								&& twitterLoginCheck == true){
							twitterFinish();	
						}
						setResult(RESULT_OK,tripView);
						dbManager.dbManagerClose();
						finish();
					}
					});
	            alert.show();
		    }
	  };
	  
	  /**
	   * 트위터로 본 액티비티의 트랙정보(이동거리, 이동시간, 평균속도,사용된 태그)를 전송한다.
	   * 
	   * @param comment 본 액티비티로부터 받은 Track정보
	   */
	  public void livePostTwitter(String comment){
	    	
	    	// Builds an OAuth configuration from the app key and secret, exchanges the stored ID
	    	// and password for an access token, then posts comment as a status. A TwitterException
	    	// and any other exception each show their own error toast with the exception text
	    	// appended.
	    	try {
	          	  ConfigurationBuilder builder = new ConfigurationBuilder();
	          	  builder.setOAuthConsumerKey(consumer_key);
	              builder.setOAuthConsumerSecret(consumer_secret);
	              
	             // Access Token 생성 
	              Configuration conf = builder.build();
	              OAuthAuthorization oauth = new OAuthAuthorization(conf,consumer_key,consumer_secret);
	              AccessToken accessToken = oauth.getOAuthAccessToken(ID,Password);
	              TwitterFactory facrory = new TwitterFactory(conf);
	              Twitter twitter = facrory.getOAuthAuthorizedInstance(accessToken);
	              twitter.updateStatus(comment);
	              
	              Toast.makeText(SaveView.this,getResources().getText(R.string.SuccessUpload),Toast.LENGTH_LONG).show();
	          } catch (TwitterException e) {
	        	  Toast.makeText(SaveView.this,getResources().getText(R.string.ErrorTwitter).toString()+e,Toast.LENGTH_LONG).show();
	          }catch(Exception e){
	        	  e.printStackTrace();
	        	  Toast.makeText(SaveView.this,getResources().getText(R.string.ErrorTwitter01).toString()+e, Toast.LENGTH_LONG).show();
	          }
	    }
	  
	  //마일,킬로 기준 트위터 메세지 세팅 함수.
	    public void twitterFinish(){
	    	// TripView.isKm chooses between the kilometer and mile strings built in onCreate, and
	    	// the full locale string (ko_KR, ja_JP or anything else) chooses the language; every
	    	// branch passes elapsed seconds and CalculatePace.SpeedToPace(avgSpeed).
	    	Toast.makeText(SaveView.this,getResources().getString(R.string.finishTwitterToast),Toast.LENGTH_LONG).show();
	    		//키로...
	    		if(TripView.isKm == true){
	    			if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){livePostTwitter("#RunMate로 "+strDistance+" km 를"+Utility.getElapseTimeString(elapseTime/1000)+" 시간동안 "+CalculatePace.SpeedToPace(avgSpeed)+"kph 의 평균페이스로 라이딩을 완료 했습니다.");
	    			}else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){livePostTwitter("#RunMate で"+strDistance+"kmを"+Utility.getElapseTimeString(elapseTime/1000)+"時間,平均速度"+CalculatePace.SpeedToPace(avgSpeed)+"kph でライディングを完了しました。");
	    			}else{livePostTwitter("Finished riding "+strDistance+"km in "+Utility.getElapseTimeString(elapseTime/1000)+", Avg pace"+CalculatePace.SpeedToPace(avgSpeed)+"kph using #RunMate.");}
	    		
	    		}else{
	    			if(Locale.getDefault().toString().equalsIgnoreCase("ko_KR")){livePostTwitter("#RunMate로 "+strDistanceForMi+" mi 를"+Utility.getElapseTimeString(elapseTime/1000)+" 시간동안 "+CalculatePace.SpeedToPace(avgSpeed)+"mph 의 평균페이스로 라이딩을 완료 했습니다.");
	    			}else if(Locale.getDefault().toString().equalsIgnoreCase("ja_JP")){livePostTwitter("#RunMate で"+strDistanceForMi+"miを"+Utility.getElapseTimeString(elapseTime/1000)+"時間,平均速度"+CalculatePace.SpeedToPace(avgSpeed)+"mph でライディングを完了しました。");
	    			}else{livePostTwitter("Finished riding "+strDistanceForMi+"mi in "+Utility.getElapseTimeString(elapseTime/1000)+", Avg speed"+CalculatePace.SpeedToPace(avgSpeed)+"mph using #RunMate.");}
	    		}
	    }
}
