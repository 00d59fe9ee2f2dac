/*
 * Lists recorded tracks from the trackInfo table and shows each as a row with name, distance,
 * elapsed time, date and calories. Each of the four SetListItem methods runs the same query with a
 * different descending sort, rebuilds m_RouteList and installs a new RouteListAdapter; the sort
 * spinner decides which one runs. onCreate shows the date order first, along with the track count
 * and /data storage figures, and makes a row click open RouteListDetailView with that row's track
 * id and name. When the detail view returns RESULT_OK, the spinner's current choice is replayed,
 * so the list is read again in the order on screen.
 */
package com.melrelio.run_mate_gps.ui.route;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melrelio.run_mate_gps.R;
import com.melrelio.run_mate_gps.provider.io.BikeMateDBHelper;
import com.melrelio.run_mate_gps.provider.io.DatabaseManager;
import com.melrelio.run_mate_gps.ui.TripView;
import com.melrelio.run_mate_gps.util.LocationUtil;
import com.melrelio.run_mate_gps.util.UnitConversions;
import com.melrelio.run_mate_gps.util.Utility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Display the list of recorded tracks<br>
 *<br>
 * 	- display track count, internal memory usage<br>
 *<br>
 *	Contain Number of SortList<br>
 *	- Date : default<br>
 *	- Distance : long distance<br>
 *	- Time : long time<br>
 * 	- Cal <br>
 * <br>
 * 	CALL TO : ROUTELISTDETAILVIEW
 */


public class RouteListView extends ListActivity {
	/**
	 * The helper is only built here; each SetListItem method opens the database through
	 * getReadableDatabase and closes it again.
	 */
	public RouteListView() {
		bikeMateDB = new BikeMateDBHelper(this);
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_list_view);
		
		// The bitmap is tiled in both directions so it fills the whole layout whatever its size.
		Bitmap bmp= BitmapFactory.decodeResource(getResources(),R.drawable.background_sd);
		  BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		  bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
		  LinearLayout layout=(LinearLayout)findViewById(R.id.lin);
		  layout.setBackgroundDrawable(bitmapDrawable);
		      
		  String lang = Locale.getDefault().getLanguage();
			// A Korean-language locale gets the Adam banner and every other locale gets AdMob;
			// index 0 puts the banner above the rest of the layout. onDestroy releases whichever
			// banner was made.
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
		
		dbManager = new DatabaseManager(this);
		ListView listView = getListView();

		listView.setTextFilterEnabled(true);
		countWorkout = (TextView)findViewById(R.id.countWorkout);
		// The count comes from DatabaseManager and may include rows that the list skips for having
		// a null name.
		countWorkout.setText(new StringBuilder().append(dbManager.getTrackCount()).toString());
		getRemainMemory();
		
		// Date order is loaded first, which matches spinner position 0.
		SetListItemDate();
		setSpinner();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent routeDetailView = new Intent(RouteListView.this, RouteListDetailView.class);
				// The position indexes m_RouteList, which is valid because every SetListItem
				// method replaces m_RouteList and the adapter together.
				routeDetailView.putExtra("trackId", m_RouteList.get(position).getTrackId());
				routeDetailView.putExtra("oldTableName", m_RouteList.get(position).GetRouteName());
				// Request code 1 is the only case onActivityResult handles.
				startActivityForResult(routeDetailView, 1);
			}
		});
	}
	/**
	 * Sorts by calorie, highest first. Cursor columns are 0 name, 1 stopTime, 2 totaldistance, 3
	 * totaltime, 4 _id, 5 calorie, and they are passed in RouteList's constructor order (calorie,
	 * name, distance, time, stopTime, id).
	 */
	public void SetListItemCal()
	{
		sqliteDB = bikeMateDB.getReadableDatabase();
		//SQLite select table 문충 (select문)
		Cursor c = sqliteDB.rawQuery("select name, stopTime, totaldistance, totaltime, _id, calorie from trackInfo order by calorie desc", null);

		m_RouteList = new ArrayList<RouteList>();
				
		while(c.moveToNext()) {
			RouteList tempRouteList = new RouteList(c.getInt(5), c.getString(0), c.getFloat(2),c.getInt(3),c.getLong(1),c.getInt(4));
			// Rows with a null name are dropped, so list positions need not match cursor row
			// positions.
			if(c.getString(0) != null)
				m_RouteList.add(tempRouteList);
		}
		// The cursor and database are closed before the adapter is set, because the adapter only
		// holds the copied RouteList objects.
		c.close();
		sqliteDB.close();
		
		RouteListAdapter m_RouteListAdapter = new RouteListAdapter(this, R.layout.route_list_row_sharepart, m_RouteList);
		setListAdapter(m_RouteListAdapter);
	}
	/**
	 * Same as SetListItemCal, sorted by totaltime, longest first.
	 */
	public void SetListItemTime()
	{
		sqliteDB = bikeMateDB.getReadableDatabase();
		//SQLite select table 문충 (select문)
		Cursor c = sqliteDB.rawQuery("select name, stopTime, totaldistance, totaltime, _id, calorie from trackInfo order by totaltime desc", null);

		m_RouteList = new ArrayList<RouteList>();
				
		while(c.moveToNext()) {
			RouteList tempRouteList = new RouteList(c.getInt(5), c.getString(0), c.getFloat(2),c.getInt(3),c.getLong(1),c.getInt(4));
			if(c.getString(0) != null)
				m_RouteList.add(tempRouteList);
		}
		c.close();
		sqliteDB.close();
		
		RouteListAdapter m_RouteListAdapter = new RouteListAdapter(this, R.layout.route_list_row_sharepart, m_RouteList);
		setListAdapter(m_RouteListAdapter);
	}
	
	/**
	 * Same as SetListItemCal, sorted by totaldistance, longest first.
	 */
	public void SetListItemDistance()
	{
		sqliteDB = bikeMateDB.getReadableDatabase();
		//SQLite select table 문충 (select문)
		Cursor c = sqliteDB.rawQuery("select name, stopTime, totaldistance, totaltime, _id, calorie from trackInfo order by totaldistance desc", null);

		m_RouteList = new ArrayList<RouteList>();
				
		while(c.moveToNext()) {
			RouteList tempRouteList = new RouteList(c.getInt(5), c.getString(0), c.getFloat(2),c.getInt(3),c.getLong(1),c.getInt(4));
			if(c.getString(0) != null)
				m_RouteList.add(tempRouteList);
		}
		c.close();
		sqliteDB.close();
		
		RouteListAdapter m_RouteListAdapter = new RouteListAdapter(this, R.layout.route_list_row_sharepart, m_RouteList);
		setListAdapter(m_RouteListAdapter);
	}
	
	/**
	 * Same as SetListItemCal, sorted by stopTime, newest first.
	 */
	public void SetListItemDate()
	{
		sqliteDB = bikeMateDB.getReadableDatabase();
		//SQLite select table 문충 (select문)
		Cursor c = sqliteDB.rawQuery("select name, stopTime, totaldistance, totaltime, _id, calorie from trackInfo order by stopTime desc", null);

		m_RouteList = new ArrayList<RouteList>();
				
		while(c.moveToNext()) {
			RouteList tempRouteList = new RouteList(c.getInt(5), c.getString(0), c.getFloat(2),c.getInt(3),c.getLong(1),c.getInt(4));
			if(c.getString(0) != null)
				m_RouteList.add(tempRouteList);
		}
		c.close();
		sqliteDB.close();
		
		RouteListAdapter m_RouteListAdapter = new RouteListAdapter(this, R.layout.route_list_row_sharepart, m_RouteList);
		setListAdapter(m_RouteListAdapter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from the detail view reloads in the sort order the spinner shows.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Calls the spinner's listener directly with a null view and id 0. This works because
			// the listener reads only the position.
			case 1 : sortList.getOnItemSelectedListener().onItemSelected(sortList, null, sortList.getSelectedItemPosition(), 0);
				break;
			}
		}
	}	protected ArrayList<String[]> LoadRouteHeaderList;
	   BikeMateDBHelper bikeMateDB;
	   ImageView RouteListViewBack;
	   Spinner sortList;
	   SQLiteDatabase sqliteDB;
	   DatabaseManager dbManager;

	   ArrayList<RouteList> m_RouteList;

	   Button btn;
	   int[] part;
	   
	   LocationUtil timeUtil;
		private AdView adView;
		private net.daum.adam.publisher.AdView adView2;
		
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
	   
	   
	   /**
	    * Positions 0 to 3 map to date, distance, time and calorie order, so they rely on the entry
	    * order in R.array.sortList. Any other position leaves the list unchanged.
	    */
	   public void setSpinner()
	   {

	      sortList = (Spinner)findViewById(R.id.sortList);

	      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, R.array.sortList, android.R.layout.simple_spinner_item);
	      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      sortList.setAdapter(adapter);
	      sortList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            switch(position){
	               case 0:
	            	   SetListItemDate();
	            	   break;
	               case 1:
	            	   SetListItemDistance();
	            	   break;
	               case 2:
	            	   SetListItemTime();
	            	   break;
	               case 3:
	            	   SetListItemCal();
	            	   break;
	                 }
	         }
	         public void onNothingSelected(AdapterView<?> parent){}
	      });
	   }
	   
	   /**
	    * One list row. RouteDistance is in metres, since the adapter divides it by 1000 to get
	    * kilometres. RouteDate is passed unchanged to LocationUtil.getDateTime.
	    */
	   class RouteList{
		   private String RouteName;
		   private float RouteDistance;
		   private int RouteElapse;
		   private long RouteDate;
		   private int routeCal;
		   private int trackId;
		   
		   public RouteList(int _routeCal, String _RouteName,float _RouteDistance, int _RouteElapse, long _RouteDate, int trackId)
		   {
		   	this.routeCal = _routeCal;
		   	this.RouteName = _RouteName;
		   	this.RouteDistance = _RouteDistance;
		   	this.RouteElapse = _RouteElapse;
		   	this.RouteDate = _RouteDate;
		   	this.trackId = trackId;
		   }
		   public int getRouteCal(){return this.routeCal;}
		   public String GetRouteName(){return this.RouteName;}
		   public float GetRouteDistance(){return this.RouteDistance;}
		   public int GetRouteElapse(){return this.RouteElapse;}
		   public long GetRouteDate(){return this.RouteDate;}
		   public int getTrackId() {
			   return this.trackId;
		   }
	   }
	   /**
	    * items is the same list given to the ArrayAdapter superclass, so getView reads the objects
	    * the adapter reports.
	    */
	   private class RouteListAdapter extends ArrayAdapter<RouteList> {
	      private ArrayList<RouteList> items;

	      public RouteListAdapter(Context context, int textViewResourceId, ArrayList<RouteList> items) {
	         super(context, textViewResourceId, items);
	         this.items = items;
	      }

	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	         View v = convertView;

	         // A recycled row view is reused and only its texts are reset. A new one is inflated
	         // only when there is none to recycle.
	         if (v == null) {
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.route_list_row_sharepart, null);
	         }

	         RouteList routeList = items.get(position);

	         if(routeList != null) {
	            TextView hRouteNameText = (TextView)v.findViewById(R.id.RouteNameText);
	            TextView hRouteDistanceText = (TextView)v.findViewById(R.id.RouteDistanceText);
	            TextView hRouteElapseText = (TextView)v.findViewById(R.id.RouteElapseText);
	            TextView hRouteDateText = (TextView)v.findViewById(R.id.RouteDateText);
	            TextView routeCal = (TextView)v.findViewById(R.id.routeCal);
	            
	            routeCal.setText(new StringBuilder().append(routeList.getRouteCal()).append("Kcal").toString());
	            hRouteNameText.setText(routeList.GetRouteName());

	            // The static TripView.isKm flag picks the unit on each redraw. For example, 5234.0
	            // m shows as "5.234 km"; otherwise the kilometre value is multiplied by KM_TO_MI
	            // and shown with three decimals as miles.
	            if(TripView.isKm == true){
	            	hRouteDistanceText.setText(String.format("%.3f km", routeList.GetRouteDistance()/1000f));
	            }
	            else{
	            	hRouteDistanceText.setText(String.format("%.3f mi", ((double)routeList.GetRouteDistance() * UnitConversions.KM_TO_MI /(double)1000)));
	            }
	            
	            String mTime = Utility.getElapseTimeString(routeList.GetRouteElapse());
	            hRouteElapseText.setText(mTime);
	            
	            // A new LocationUtil is created for every row drawn and kept in the timeUtil
	            // field.
	            timeUtil = new LocationUtil();
	            String lDate = timeUtil.getDateTime(routeList.GetRouteDate());
	            hRouteDateText.setText(lDate);
	         }

	         return v;
	      }
	   }
	   TextView availabledimention;
	   TextView totaldemention;
	   ProgressBar stateBar;
	   TextView countWorkout;
	   /**
	    * Fills the /data storage figures in megabytes (1048576 bytes). For example, 4096-byte
	    * blocks with 262144 free blocks give 1024 MB free.
	    */
	   public void getRemainMemory(){
			StatFs statIn = new StatFs("/data");
		   
		   // 내장메모리
		   float availableIn = ((float) statIn.getFreeBlocks() * (long) statIn.getBlockSize())/(float)1048576; 
		   availabledimention = (TextView)findViewById(R.id.availabledimention);
		   availabledimention.setText(String.format("%,d", (int)availableIn));
		   long blockSizeIn = (long)statIn.getBlockSize();
		   // The total is computed with long multiplication and long division, so it is already a
		   // whole number of megabytes before it becomes a float.
		   float totalIn = (blockSizeIn*statIn.getBlockCount()/1048576L);
		   totaldemention = (TextView)findViewById(R.id.totaldimention);
		   totaldemention.setText(String.format("%,d", (int)totalIn));
		   
		   // 프로그레스바
		   stateBar = (ProgressBar)findViewById(R.id.stateBar);
		   // The bar counts blocks, not megabytes. Progress is the number of blocks not available
		   // to applications, which uses getAvailableBlocks rather than the getFreeBlocks figure
		   // shown in the text.
		   stateBar.setMax(statIn.getBlockCount());
		   stateBar.setProgress(statIn.getBlockCount()-statIn.getAvailableBlocks());

	   }
	}
