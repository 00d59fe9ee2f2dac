package com.melrelio.run_mate_gps.ui.route;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.BikeMateDBHelper;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.util.UnitConversions;
import com.melrelio.run_mate_gps.vo.TrackInfo;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import java.util.ArrayList;
import java.util.Locale;

/**
 * CREATE A PACE BAND WITH AVERAGE SPEED AND INPUT DISTANCE.
 *<br>
 *	CONTAIN LIST(BandInfo Class)<br>
 *	- cnt : The number of divisions<br>
 *	- elapsedTime : Elapsed time<br>
 *	- distance : The shortest distance calculated in user input<br>
 *	- pace : Pace
 *
 *	The track points of the selected track are loaded from SQLite DB in CreateBand() function.

 *	When user changes the spinner item, it do CreateBand() function.
 *	The band distance is displayed in two types depending on the selected item.
 *	<br>- Meter Type 
 * 	<br>- Feet Type
 * 	<br>
 * 				
 *
 */
public class PaceBandView extends ListActivity {

	Intent intent;
	BikeMateDBHelper bikeMateDB;
	SQLiteDatabase sqliteDB;

	String _routeFileName;
	DatabaseManager dbManager;
	private Spinner paceList;

	TextView trackName;
	private int trackId;
	private int intentTrackId;

	private String trackNameDB;

	//ad
	private AdView adView;
	private net.daum.adam.publisher.AdView adView2;
	
	/*
	 * CLASS NAME : BandInfo
	 * 
	 * cnt : count the number of cut(divide) range 
	 * elapsedTime : elapsed time by divided range
	 * distance : distance by divided range
	 * pace : AVERAGE SPEED (MAIN INFORMATION)
	 * 
	 */
	class BandInfo{
		private String cnt;
		private String elapsedTime;
		private String distance;
		private String pace;

		public BandInfo(String _cnt, String _elapsedTime, String _distance, String _pace){
			this.cnt = _cnt;
			this.elapsedTime = _elapsedTime;
			this.distance = _distance;
			this.pace = _pace;
		}

		public String GetCnt(){return cnt;}
		public String GetElapsedTime(){return elapsedTime;}
		public String GetDistance(){return distance;}
		public String GetPace(){return pace;}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		//ad
		if(adView!=null)
			adView.destroy();

		if (adView2!= null) {
			adView2.destroy();
			adView2 = null;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pace_band_view);
		
		Bitmap bmp= BitmapFactory.decodeResource(getResources(),R.drawable.background_sd);
			  BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
			  // REPEAT tiles the bitmap across the layout instead of stretching it.
			  bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
			  LinearLayout layout=(LinearLayout)findViewById(R.id.lin);
			  layout.setBackgroundDrawable(bitmapDrawable);
			  
			  String lang = Locale.getDefault().getLanguage();
				// A Korean locale gets the Daum ad view and all others an AdMob banner. Index 0
				// puts either one above the existing content. Only one is created, and onDestroy
				// releases whichever is set.
				if (lang.equalsIgnoreCase("ko")) {
					adView2 = new net.daum.adam.publisher.AdView(this);
					adView2.setClientId("YOUR_ADAM_CLIENT_ID");
					layout.addView(adView2, 0);
				} else
				{
					adView=new AdView(this,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID"); 
					layout.addView(adView,0); 	
					adView.loadAd(new AdRequest());
				}
		
		
		intent = getIntent();
		
		dbManager = new DatabaseManager(this);
		
		trackId = intent.getIntExtra("trackId", 0);

		trackNameDB = dbManager.getTrackName(trackId);

		trackName = (TextView)findViewById(R.id.trackName);
		trackName.setText(trackNameDB);

		paceList = (Spinner)findViewById(R.id.paceList);
		
		setSpinner();
		
		
		
		
	}
	/** Convert speed to pace
	 * 
	 * @param speed km/h
	 * @return pace
	 */
	public String SpeedToPace(float speed)
	{
		// Zero or negative speed has no finite pace.
		if(speed <= 0.0f)
			return "--:--";
		
		// Pace is minutes per kilometre for every range, including the mile ones. Example: 12 km/h
		// is 0.2 km/min, and 1/0.2 = 5.0 gives "05:00". At 9 km/h, 6.666 min/km keeps 66
		// hundredths, and 66*60/100 = 39 s gives "06:39".
		float minuteSpeed = speed / 60.0f; // km/m
		float minPerKm = 1.0f / minuteSpeed;
		int min = (int)minPerKm;
		int minSecondPart = (int)((minPerKm - min) * 100.0f);
		int second = minSecondPart * 60 / 100;

		// Speeds of 1 km/h or less give 60 or more minutes, which are clamped to 59:59.
		if(min >= 60)
		{
			min = 59;
			second = 59;
		}
		 return String.format("%02d:%02d", min, second);
			
		
	}
	/**convert Time and distance to pace
	 * 
	 * @param time second
	 * @param distance m
	 * @return pace
	 */
	public String TimeAndDistanceToPace(int time,int distance)
	{
		if(time<=0 || distance<=0){
			return "--:--";
		}
		
		// m/s times 3.6 is km/h. Example: 200 m in 60 s is 12 km/h, pace "05:00".
		float speedKmT = (((float)distance)*3.6f/(float)time);
		return SpeedToPace(speedKmT);
		
	}
	
	//DB에서 tracknumber와 rangenumber를 받음, rangenumber의 값에 따라 band 생성
	/** Create band
	 * 
	 * @param range
	 */
	
	public void CreateBand(int range)
	{

		String Cnt;
		String elapsedTime;
		int elapsedTimeSecond;
		int elapsedTimeMinute;
		int elapsedTimeHour;
		String distance;
		String pace;

		// Falls back to track id 0 when the intent has no extra.
		intentTrackId = intent.getIntExtra("trackId", 0);

		//임시 리스트 만듬
		ArrayList<BandInfo> bandList = new ArrayList<BandInfo>();

		//전달받은 테이블의 전체 정보
		TrackInfo trackInfo = dbManager.selectTrackInfo(intentTrackId);

		int distanceBuffer = 0; // 거리 저장 변수
		int timeticBuffer = 0; // 시간 저장 변수
		int allCurrentTime=0; // 시간 누산
		int cnt = 1; // 밴드 증가 번호

		int _currentTime;
		int _currentDistance;        // 임시 변수
		int _divideCurrentTime;
		int _divideCurrentDistance;  // 나누어진 값 임시 변수

		ArrayList<TrackPoint> trackList = dbManager.selectAllTrackPoints(intentTrackId);
		// Each point's getcurrentDistance is added as the metres since the previous point, rounded
		// to whole metres. Its time is the seconds since track start minus the seconds already
		// consumed in allCurrentTime, which gives the seconds since the previous point.
		for(int i=0; i<trackList.size(); i++) {
			// distance의 값은 현재 distance의 값과 이전 distance의 값에 대한 누적 distance이므로 currentDistance값으로 값을 복사
			_currentDistance = Math.round(trackList.get(i).getcurrentDistance()); 
			
			// 전체 이동 시간 - 누적된 이동 시간을 뺌으로 생성
			_currentTime = (int) ((trackList.get(i).getTime() - trackInfo.getStartTime())/1000) - allCurrentTime;

			// Splits the point's distance at each band boundary. Between points distanceBuffer
			// never exceeds range, so whenever this loop runs _currentDistance is above zero and
			// the division below is never by zero. A gap longer than a whole band goes round more
			// than once and closes several bands from one point.
			while (distanceBuffer + _currentDistance > range) {
				// 총 거리에 현재 구간 거리를 더하기를 반복, 현재 구간 거리에서 뺌으로서 거리합을 구함
				_divideCurrentDistance = (distanceBuffer + _currentDistance) - range;

				// 나뉜 구간 거리의 시간을 추정 계산한다.
				_divideCurrentTime = (_currentTime * _divideCurrentDistance) / _currentDistance;

				// Time is split in proportion to distance, with integer truncation. Example: range
				// 200, distanceBuffer 150, and the point covers 100 m in 40 s. The overflow is 50
				// m and its time is 40*50/100 = 20 s, so this band closes at 200 m with 20 s
				// added. The other 50 m and 20 s carry into the next band.
				timeticBuffer = timeticBuffer + _currentTime - _divideCurrentTime;
				distanceBuffer = distanceBuffer + _currentDistance - _divideCurrentDistance; 

				elapsedTimeHour = timeticBuffer/3600;
				elapsedTimeMinute = (timeticBuffer/60)%60;
				elapsedTimeSecond = timeticBuffer%60;

				elapsedTime = String.format("%s%d:%s%d:%s%d",
						elapsedTimeHour<10 ? "0" : "", elapsedTimeHour, 
						elapsedTimeMinute<10 ? "0" : "", elapsedTimeMinute, 
						elapsedTimeSecond<10 ? "0" : "", elapsedTimeSecond);
				
				Cnt = String.valueOf(cnt); 
				distance = String.valueOf(distanceBuffer); // 정수형을 문자열로 변환
				
				pace = TimeAndDistanceToPace(timeticBuffer, distanceBuffer);
				
				BandInfo bandInfo = new BandInfo(Cnt,elapsedTime,distance,pace);
				
				bandList.add(bandInfo);
				
				// 이동할 구간의 거리를 빼고 나머지를 다시 distanceBuffer에 더해 반복
				_currentDistance = _divideCurrentDistance;
				
				// 이동한 구간 시간을 빼고 
				_currentTime = _divideCurrentTime;
				
				// The carried remainder starts the next band, so each row's time and distance
				// cover that band only and are not cumulative.
				distanceBuffer = 0;
				timeticBuffer = 0;
				cnt++;	
			}
			// 루프를 한 번 씩 돌때마다 갱신
			distanceBuffer =  distanceBuffer+ _currentDistance;
			timeticBuffer = timeticBuffer + _currentTime;
			allCurrentTime = (int) ((trackList.get(i).getTime() - trackInfo.getStartTime())/1000);
		}
		// The remainder after the last point always becomes a final row, even when it is empty.
		// With no points at all the list is a single row with 0 m and pace "--:--".
		elapsedTimeHour = timeticBuffer/3600;
		elapsedTimeMinute = (timeticBuffer/60)%60;
		elapsedTimeSecond = timeticBuffer%60;
		elapsedTime = String.format("%s%d:%s%d:%s%d",
				elapsedTimeHour<10 ? "0" : "", elapsedTimeHour, 
				elapsedTimeMinute<10 ? "0" : "", elapsedTimeMinute, 
				elapsedTimeSecond<10 ? "0" : "", elapsedTimeSecond);
		
		Cnt = String.valueOf(cnt); //정수형을 문자열로 변환
		distance = String.valueOf(distanceBuffer);
		
		pace = TimeAndDistanceToPace(timeticBuffer, distanceBuffer);
		BandInfo bandInfo = new BandInfo(Cnt,elapsedTime,distance,pace);
		bandList.add(bandInfo);
		
		
		BandListAdapter bandListAdapter = new BandListAdapter(this, R.layout.pace_band_row, bandList);
		setListAdapter(bandListAdapter);
	}

	public void setSpinner()
	{
		paceList = (Spinner)findViewById(R.id.paceList);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.paceList, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paceList.setAdapter(adapter);
		// The spinner reports its first selection after layout, and that call builds the initial
		// band list; onCreate never calls CreateBand itself.
		paceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stored before CreateBand because getView reads it when rows are drawn, so the
				// new list gets the matching unit.
				selected = position;

				switch(position) {
				case 0:
					selectedRange = 200;
					CreateBand(selectedRange);
					break;
				case 1:
					selectedRange = 500;
					CreateBand(selectedRange);
					break;
				case 2:
					selectedRange = 1000;
					CreateBand(selectedRange);
					break;
				case 3:
					selectedRange = 2000;
					CreateBand(selectedRange);
					break;

				// Positions 4-7 are mile distances rounded to whole metres. The row adapter
				// switches to feet for exactly these positions.
				case 4:
					selectedRange = 322;  // 0.2 mile
					CreateBand(selectedRange);
					break;
				case 5:
					selectedRange = 805;  // 0.5 mile
					CreateBand(selectedRange);
					break;
				case 6:
					selectedRange = 1609; // 1 mile
					CreateBand(selectedRange);
					break;
				case 7:
					selectedRange = 3218; // 2 mile
					CreateBand(selectedRange);
					break;

				}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});

	}
	private int selected; // 선택된 Spinner 항목을 저장
	// Button 클래스 선언
	Button hMinusButton;
	Button hPlusButton;
	TextView hRangeTextView;

	private int selectedRange; // 선택한 범위

	private class BandListAdapter extends ArrayAdapter<BandInfo> {

		int resourceId;

		private ArrayList<BandInfo> items;

		public BandListAdapter(Context context, int textViewResourceId, ArrayList<BandInfo> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			resourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Row views are recycled, so inflate only when none is handed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(resourceId, null);
			}

			BandInfo bandInfo = items.get(position);

			if(bandInfo != null) {
				TextView hCntText = (TextView)v.findViewById(R.id.pace_band_row_cnt);
				TextView hElapsedTimeText = (TextView)v.findViewById(R.id.pace_band_row_elapsedTime);
				TextView hDistanceText = (TextView)v.findViewById(R.id.pace_band_row_distance);
				TextView hPaceText = (TextView)v.findViewById(R.id.pace_band_row_pace);

				hCntText.setText(bandInfo.GetCnt());
				hElapsedTimeText.setText(bandInfo.GetElapsedTime());
				
				if (selected == 4 || selected == 5 || selected == 6 || selected == 7 )
				{
					// Distance is held in metres as a string. At 3.2808399 ft per metre, a 1609 m
					// band shows "5279 ft".
					hDistanceText.setText(String.format("%d ft", Math.round((Integer.parseInt(bandInfo.GetDistance()) *UnitConversions.M_TO_FT))));
				}
				else
					hDistanceText.setText(String.format("%d m", Integer.parseInt(bandInfo.GetDistance())));
				
				hPaceText.setText(bandInfo.GetPace());
			}

			return v;
		}
	}


}
