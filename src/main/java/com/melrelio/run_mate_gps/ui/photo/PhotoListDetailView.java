/*
 * Shows one stored photo record, chosen by the "photoId" int extra, and lets the user edit its
 * name and comment or delete it. onCreate sets up the tiled background and a locale-dependent
 * banner. It then calls SetPhotoDataText, which reads the row and sets photoId; the image path and
 * both button handlers depend on that value, so the call must come first. Save writes the name and
 * description back through the database manager and closes the screen. Delete removes the row and
 * the full-size and thumbnail files, then returns RESULT_OK so the calling list reloads; it is
 * refused with a dialog while TripView.isStart is true.
 */
package com.melrelio.run_mate_gps.ui.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.BikeMateDBHelper;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.TripView;
import com.melrelio.run_mate_gps.util.LocationUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoListDetailView extends Activity{
	
	
	ImageView hPhotoSaveViewMain;
	Button hBackButton;
	Button hSaveButton;
	Button hDeleteButton;
	EditText hPhotoNameEditText;
	EditText hCommentEditText;
	ImageView hSelectedPhotoView;
	TextView hLatitudeText;
	TextView hLongitudeText;
	TextView hDateText;
	
    Bitmap bitmapImage;
    protected SharedPreferences preference;
	BikeMateDBHelper bikeMateDB;
    SQLiteDatabase sqliteDB;
    DatabaseManager dbManager;
    int m_nSelectPhotoListItem;
    ArrayList<String[]> LoadPhotoHeaderList;
    String[] tempPhotoHeaderList;
    Intent intent;
    /**
     * Set only by SetPhotoDataText from the _id column; it stays 0 when no row matches the
     * requested id.
     */
    private int photoId;
    
    private com.google.ads.AdView adView;
    private net.daum.adam.publisher.AdView adView2;
    
    /**
     * These are used as name prefixes: the id and ".jpeg" are appended directly, so photo 7 maps
     * to .../Photo7.jpeg and .../ThumbPhoto7.jpeg.
     */
    static final String FILE_PATH_THUMB = "/data/data/com.melrelio.run_mate_gps/ThumbPhoto";
	static final String FILE_PATH = "/data/data/com.melrelio.run_mate_gps/Photo";
    /**
     * Holds the photo name as loaded by SetPhotoDataText; it is static so the static overWriteFile
     * can read it, which means it is shared by every instance of this activity.
     */
    private static String oldFileName;
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Only one of the two ad views is created, depending on locale, so each is null-checked
    	// before it is destroyed.
    	if(adView != null) adView.destroy();
 		if(adView2 != null){
			adView2.destroy();
			adView2 = null;
		};
     }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.photo_list_detail_view);
    	
        //배경화면 바둑판 형식으로 바꾸기
        Bitmap bmp= BitmapFactory.decodeResource(getResources(),R.drawable.background_sd);  
        BitmapDrawable bitmapDrawable= new BitmapDrawable(bmp); 
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        LinearLayout layout = (LinearLayout) findViewById(R.id.lin);
        layout.setBackgroundDrawable(bitmapDrawable);
        
        // Korean locale gets one ad view and all other locales get the other; either is inserted
        // as the layout's first child.
        if( Locale.getDefault().getLanguage().equalsIgnoreCase("ko")){
  			adView2 = new net.daum.adam.publisher.AdView(this);
  			adView2.setClientId("YOUR_ADAM_CLIENT_ID");   // 클라이언트 아이디 입력
  			layout.addView(adView2, 0);
  		}
  		else{
  			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
  	        layout.addView(adView, 0);
  	        adView.loadAd(new AdRequest());	        	
  		};
  		
    	
    	//리스트에서 넘어온 값
    	intent = getIntent();

    	//DB생성
 	    bikeMateDB = new BikeMateDBHelper(this);
 	    dbManager = new DatabaseManager(this); //DB생성
 	    
 	    hPhotoNameEditText = (EditText)findViewById(R.id.PhotoNameEditText);
 	    hCommentEditText = (EditText)findViewById(R.id.CommentEditText);
 	    hSelectedPhotoView = (ImageView)findViewById(R.id.SelectedPhotoView);
 	    hLatitudeText = (TextView)findViewById(R.id.LatitudeText);
 	    hLongitudeText = (TextView)findViewById(R.id.LongitudeText);
 	    hDateText = (TextView)findViewById(R.id.DateText);
 	    hDeleteButton = (Button)findViewById(R.id.PhotoDeleteButton);
 	    hSaveButton = (Button)findViewById(R.id.PhotoSaveButton);
 	    
 	    // Must run after the views are looked up, since it fills them, and before the image path
 	    // below, which uses the photoId it sets.
 	    SetPhotoDataText();
      
        
 	   // With photoId 12 this gives /data/data/com.melrelio.run_mate_gps/Photo12.jpeg; decodeFile
 	   // returns null for a missing file, which leaves the image view empty.
 	   Uri SelectedPath = Uri.parse(FILE_PATH + photoId + ".jpeg");
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];
		bitmapImage = BitmapFactory.decodeFile(SelectedPath.toString());
		hSelectedPhotoView.setImageBitmap(bitmapImage);
		
		
		//삭제버튼 
 	    hDeleteButton.setOnClickListener(new View.OnClickListener(){
 	  		public void onClick(View arg0){
 	  			// While a trip is being recorded, deletion is blocked and only a notice dialog
 	  			// appears; its OK listener does nothing beyond dismissing it.
 	  			if(TripView.isStart) {
 	  				AlertDialog.Builder alert = new AlertDialog.Builder(PhotoListDetailView.this);
 	  				
 	  				alert.setTitle(getResources().getText(R.string.alert_lable)); 
 	  				alert.setMessage(getResources().getText(R.string.cannotDeletePhoto));
 	  				
 	  				alert.setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
 	  				  public void onClick(DialogInterface dialog, int whichButton) {
 	  				   
 	  				  }
 	  				});
 	  				
 	  				alert.show();
 	  				
 	  			}
 	  			
 	  	
 	  			
 	  			else{
 	  			//사진 파일 삭제
 	  			dbManager.deletePhoto(photoId);
 	  			// The files are found by photoId, as they were saved.
 	  			File TempPhotoFile = new File(FILE_PATH + photoId + ".jpeg");
	 			TempPhotoFile.delete();
 	  			File TempThumbPhotoFile = new File(FILE_PATH_THUMB + photoId + ".jpeg");
 	  			TempThumbPhotoFile.delete();
 	  			Intent listView = getIntent();
 	  			// RESULT_OK is what makes PhotoListView rebuild its list on return.
 	  			setResult(RESULT_OK, listView);
 	  			finish();
 	  			}
 	  		
 	  		}
 	  	});
 	    
 	    hSaveButton.setOnClickListener(new View.OnClickListener(){
	  		public void onClick(View arg0){

	  			String photo_name = hPhotoNameEditText.getText().toString();
	  			String description = hCommentEditText.getText().toString();
  			
	  			// Updates the row matched by photoId. No result is set before finish, so the
	  			// caller sees RESULT_CANCELED and keeps its current list.
	  			dbManager.updatePhoto(photo_name, description, photoId);
	  			
	  			finish();
	  		}
	  	});
 	    
    }
    
    
    /**
     * The query's column order fixes the cursor indexes used below: 0 longitude, 1 latitude, 2
     * time, 3 description, 4 photo_name, 5 _id. A missing extra falls back to id 0. The loop runs
     * once per matching row, and any later row would overwrite the fields set by an earlier one.
     */
    public void SetPhotoDataText() {
		sqliteDB = bikeMateDB.getReadableDatabase();
 	    int intentPhotoId = intent.getIntExtra("photoId", 0);
 	    String Q = "select longitude, latitude, time, description, photo_name, _id from photo where _id ="+intentPhotoId;

 	  	
 	    Cursor c = sqliteDB.rawQuery(Q,null); //select함수 쿼리문
 	    while(c.moveToNext()){
 	    	photoId = c.getInt(5);
 	    	hPhotoNameEditText.setText(c.getString(4));
 	    	hCommentEditText.setText(c.getString(3));
 	    	hLatitudeText.setText(String.valueOf(c.getDouble(1)));
 	    	hLongitudeText.setText(String.valueOf(c.getDouble(0)));
 	    	LocationUtil timeUtil = new LocationUtil();
 	    	String photoDate = timeUtil.getDateTimeNewVersion(c.getLong(2));
 	    	hDateText.setText(photoDate);
 	    }
 	    
 	    // Read after the loop, so when no row matches it takes whatever text the name field
 	    // already held.
 	    oldFileName = hPhotoNameEditText.getText().toString();
 	    c.close();
 	    sqliteDB.close();
	}
    
    
    /**
     * Creates or truncates the file sFileName under FILE_PATH by writing an empty string, then
     * deletes oldFileName + ".jpeg" there; an IOException skips that delete and is discarded.
     */
    public static void overWriteFile(String sFileName){

    	try{
    		File gpxfile=new File(FILE_PATH, sFileName);//파일 생성
    	    FileWriter gpxwriter= new FileWriter(gpxfile);
    	    BufferedWriter out =new BufferedWriter(gpxwriter);
    	    out.append("");
    	    out.close();
    	    
    	    File TempPhotoFile = new File(FILE_PATH, oldFileName + ".jpeg");
 			TempPhotoFile.delete();
     }catch (IOException e) {        }


    }
	
	/**
	 * Moves oldFile.jpeg to newFile.jpeg under FILE_PATH, then passes the bare old name to
	 * overWriteFile, which writes an empty file named oldFile without an extension and deletes
	 * oldFileName.jpeg.
	 */
	public void fileRename(String oldFile, String newFile){
		File TempPhotoFile = new File(FILE_PATH, oldFile + ".jpeg");

		File newPath = new File(FILE_PATH, newFile + ".jpeg");
		
		TempPhotoFile.renameTo(newPath);
		overWriteFile(oldFile);
	}



}
