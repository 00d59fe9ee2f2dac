/*
 * Lists every stored photo in descending id order, showing each one's thumbnail, name and date,
 * along with the photo count and storage free and total figures; tapping a row opens
 * PhotoListDetailView for that photo. SetListItem queries the photo table into m_PhotoList and
 * installs a new adapter over that same list. Because item clicks index m_PhotoList by position,
 * the list and the adapter must always come from the same call. The detail screen is started with
 * request code 1, and a RESULT_OK reply for that code rebuilds the list. The inner adapter
 * inflates rows and binds each PhotoList to its views.
 */
package com.melrelio.run_mate_gps.ui.photo;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.BikeMateDBHelper;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.util.LocationUtil;

import java.util.ArrayList;
import java.util.Locale;

public class PhotoListView extends ListActivity{
	
	protected TextView PhotoLimitText;
	
	protected ArrayList<String[]> LoadPhotoHeaderList;
	/**
	 * Built at construction with this activity as context; each query then opens and closes its
	 * own database handle from it.
	 */
	BikeMateDBHelper bikeMateDB = new BikeMateDBHelper(this); 
	SQLiteDatabase sqliteDB;	
	private com.google.ads.AdView adView;
	private net.daum.adam.publisher.AdView adView2;
	
	TextView availabledimention, totaldemention;
	ProgressBar stateBar;
	
	
	DatabaseManager dbManager;
	ArrayList<PhotoList> m_PhotoList;
	
	/**
	 * Overwritten by the adapter for every row it binds, so it only ever holds the most recently
	 * bound item.
	 */
	PhotoList photoList;
	
	TextView countWorkout;
	/**
	 * Same thumbnail prefix as FILE_PATH_THUMB in PhotoListDetailView, which is how the detail
	 * screen deletes the thumbnails listed here.
	 */
	final static String FILE_PATH = "/data/data/com.melrelio.run_mate_gps/ThumbPhoto";
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(adView != null) adView.destroy();
 		if(adView2 != null){
			adView2.destroy();
			adView2 = null;
		};
     }
	
	@Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_list_view);
        
        //배경화면 바둑판 형식으로 바꾸기
        Bitmap bmp= BitmapFactory.decodeResource(getResources(),R.drawable.background_sd);  
        BitmapDrawable bitmapDrawable= new BitmapDrawable(bmp); 
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        LinearLayout layout = (LinearLayout) findViewById(R.id.lin);
        layout.setBackgroundDrawable(bitmapDrawable);
        
		// Korean locale gets one ad view and all other locales get the other, inserted as the
		// layout's first child.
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

        dbManager = new DatabaseManager(this); //DB생성
        countWorkout = (TextView) findViewById(R.id.countWorkout);
	    // The count is read once here; onActivityResult rebuilds the list but does not refresh
	    // this number.
	    countWorkout.setText(String.valueOf(dbManager.getPhotoCount()));
        
        SetListItem();
        getRemainMemory();
        
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				//선택한 로우의 photoId를 보낸다.
				Intent photoListDetailView = new Intent(PhotoListView.this, PhotoListDetailView.class);
				// position indexes m_PhotoList directly, which lines up with the rows because the
				// adapter wraps that same list.
				photoListDetailView.putExtra("photoId", m_PhotoList.get(position).getPhotoId());
				// The detail view answers RESULT_OK only after a delete, and that reply for
				// request 1 triggers the reload.
				startActivityForResult(photoListDetailView,1);   // 1: 리로드 시키라는 의미, put this number 1.
			}
        });
    
	}
	

	/**
	 * Cursor indexes follow the query: 0 time, 1 photo_name, 2 _id, with the highest _id first.
	 * Each call replaces both m_PhotoList and the adapter, so a reload rebuilds every row rather
	 * than patching the old ones.
	 */
	public void SetListItem() {

	    sqliteDB = bikeMateDB.getReadableDatabase();
 	    String Q = "select time, photo_name , _id from photo order by _id desc;";

 	    Cursor c = sqliteDB.rawQuery(Q,null); //select함수 쿼리문
 	   
 	    m_PhotoList = new ArrayList<PhotoList>();
		

 	   Uri TempPhotoUri;        	    		    
	   PhotoList tempPhotoList;
 	    
 	    while(c.moveToNext()){
 	    	// The thumbnail path is built by appending the id, so id 5 gives
 	    	// /data/data/com.melrelio.run_mate_gps/ThumbPhoto5.jpeg.
 	    	TempPhotoUri = Uri.parse(FILE_PATH + c.getInt(2) + ".jpeg");
 	    	tempPhotoList = new PhotoList(c.getString(1), c.getLong(0), TempPhotoUri, c.getInt(2));
    		m_PhotoList.add(tempPhotoList);
 	    }
 	    
 	    c.close();
 	    sqliteDB.close();
 	    
 	    	PhotoListAdapter m_PhotoListAdapter = new PhotoListAdapter(this, R.layout.photo_list_row, m_PhotoList);
   	  		setListAdapter(m_PhotoListAdapter);
		
		
	}



    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		 if(resultCode == RESULT_OK && requestCode == 1){   // 1: 리로드 시키라는 의미
			 SetListItem();
		 }
		
	}
	
	/**
	 * The free figure adds the free MB of internal /data and of external storage, the total figure
	 * adds their total MB, and the bar shows used blocks out of all blocks. For example, 1,000
	 * free blocks of 4,096 bytes on each volume is about 3.9 MB apiece, shown as 7 once the sum is
	 * truncated to int.
	 */
	public void getRemainMemory(){
		//휴대폰 내부 메모리 저장량 알아보기
		StatFs statIn = new StatFs("/data");
		// Multiplying as floats keeps block count times block size from overflowing int on large
		// volumes.
		float availableIn = (float)statIn.getFreeBlocks() *
		    (float)statIn.getBlockSize() / (float)1048576;
		
		//휴대폰 외부 메모리 저장량 알아보기
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		float bytesAvailable = (float)stat.getFreeBlocks() * (float)stat.getBlockSize();
		
		//정보 텍스트 화면에 뿌리기
		availabledimention = (TextView)findViewById(R.id.availabledimention);
		float available = bytesAvailable / 1048576;
		availabledimention.setText(String.format("%,d",(int)(available + availableIn)));
		
		//휴대폰 내부 메모리 총 저장량 알아보기
		long BlockSizeIn = statIn.getBlockSize();
		// int times long is computed and divided as long before the float conversion, so the MB
		// value is already a whole number.
		float totalIn = statIn.getBlockCount() * BlockSizeIn / 1048576;
		
		//휴대폰 외부 메모리 총 저장량 알아보기
		totaldemention = (TextView)findViewById(R.id.totaldimention);
		long BlockSize = stat.getBlockSize();
		float total = stat.getBlockCount() * BlockSize / 1048576;
		totaldemention.setText(String.format("%,d", (int)(total + totalIn)));
		
		stateBar = (ProgressBar)findViewById(R.id.stateBar);
		stateBar.setMax(stat.getBlockCount() + statIn.getBlockCount());
		// Progress is total blocks minus available blocks on both volumes, whereas the text above
		// counts free blocks.
		stateBar.setProgress(stat.getBlockCount() + statIn.getBlockCount() - (stat.getAvailableBlocks() + statIn.getAvailableBlocks()));
	}
	
	
	/**
	 * Holds one list row: id, name, the stored time value and the thumbnail URI, all set once in
	 * the constructor.
	 */
	class PhotoList{
		private int photoId;
		private String PhotoName;
		private long PhotoDate;
		private Uri photoUri;
	    
	    public PhotoList(String PhotoName, long PhotoDate, Uri photoUri, int photoId){
	    	super();
	    	this.PhotoName = PhotoName;
	    	this.PhotoDate = PhotoDate;
	    	this.photoUri = photoUri;
	    	this.photoId = photoId;
	    }
	    
	    public int getPhotoId() {
			return photoId;
		}
	    
	    public String getPhotoName() {
			return PhotoName;
		}
	    
	    public long getPhotoDate() {
			return PhotoDate;
		}
	    
	    public Uri getPhotoUri(){
	    	return photoUri;
	    }

	}
	
	
	private class PhotoListAdapter extends ArrayAdapter<PhotoList>{
    	private ArrayList<PhotoList> items;
    	
    	public PhotoListAdapter(Context context, int textViewResourceId, ArrayList<PhotoList> items) {
    		super(context, textViewResourceId, items);
    		this.items = items;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View v = convertView;
    		// A recycled row view is reused as is; a new one is inflated only when none is passed
    		// in.
    		if (v == null) {
    			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.photo_list_row, null);
    		}


    		photoList = items.get(position);
    		if(photoList != null) {
    			TextView hPhotoNameText = (TextView) v.findViewById(R.id.PhotoNameText);
    			TextView hPhotoDateText = (TextView) v.findViewById(R.id.PhotoDateText);
    			ImageView hThumbNailPhotoImage = (ImageView) v.findViewById(R.id.ThumbNailPhotoImage);
    			 
    			// The thumbnail is loaded again from its file URI on every bind.
    			hThumbNailPhotoImage.setImageURI(photoList.getPhotoUri());
    			hPhotoNameText.setText(photoList.getPhotoName());
    		 	LocationUtil timeUtil = new LocationUtil();
    		 	// Formats with getDateTime, while the detail screen formats the same time column
    		 	// with getDateTimeNewVersion.
    		 	String photoDate = timeUtil.getDateTime(photoList.getPhotoDate());
    		 	hPhotoDateText.setText(photoDate);
    		}
    		return v;
    		}
    	}
	


}
