package com.melrelio.run_mate_gps.provider.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.melrelio.run_mate_gps.ui.CalendarView;
import com.melrelio.run_mate_gps.util.LocationUtil;
import com.melrelio.run_mate_gps.vo.GeoPhoto;
import com.melrelio.run_mate_gps.vo.TrackInfo;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import java.util.ArrayList;

/**
 * Each method opens a writable database and closes it before returning. The handle is held in a
 * field of each instance.
 */
public class DatabaseManager {

	private SQLiteDatabase sqliteDB;

	private BikeMateDBHelper bikeMateDB;

	/**
	 * Table name
	 */
	static final String TRACK_INFO = "TrackInfo";

	CalendarView dMonth;

	/**
	 * 
	 * <p>
	 * DB helper 생성
	 * </p>
	 * 
	 * 액티비티에서 쿼리문 입력하기 위한 바로가기
	 * 
	 * @param context
	 */
	public DatabaseManager(Context context) {
		bikeMateDB = new BikeMateDBHelper(context);
	}

	/**
	 * <p>
	 * DatabaseManager 닫기
	 * </p>
	 * close() 위해서
	 */
	public void dbManagerClose() {
		bikeMateDB.close();
	}

	/**
	 * 
	 * <p>
	 * 임시로 사용
	 * </p>
	 * 
	 */
	public void insertTempTrack(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("NAME", "1");
		row.put("DESCRIPTION", "1");

		sqliteDB.insert(TRACK_INFO, null, row);

		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * track의 최고 속도와 최대 거리 조회
	 * </p>
	 * 
	 * @param trackId
	 *            Track_ID
	 * @return < 속도, distance 총거리 >, 오류 시 null
	 */
	public ArrayList<Float> selectBeforScreenInfo(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// Aggregates always return one row, so the list holds exactly [max speed, max distance],
		// even for an empty table. It returns null only when the query throws, for example when
		// the track table does not exist.
		String sql = "select max(speed), max(distance) from track" + trackId;
		ArrayList<Float> beforScreenInfoList = new ArrayList<Float>();
		try {
			Cursor c = sqliteDB.rawQuery(sql, null);
			while (c.moveToNext()) {
				Float maxSpeed = c.getFloat(0);
				beforScreenInfoList.add(maxSpeed);
				Float totalDistance = c.getFloat(1);
				beforScreenInfoList.add(totalDistance);
			}
			c.close();
			sqliteDB.close();
			return beforScreenInfoList;
		} catch (Exception e) {
			beforScreenInfoList = null;
		}
		return beforScreenInfoList;
	}

	/**
	 * <p>
	 * 테이블들이 정지 중인지
	 * </p>
	 * 
	 * @return 정상적으로 실행중인지 false, 정지중이면 true
	 */
	public boolean checkPause(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		Cursor c = sqliteDB
				.rawQuery(
						"SELECT stoptime FROM TrackInfo where _id= " + trackId,
						null);
		int stopTime = 0;
		while (c.moveToNext()) {
			stopTime = c.getInt(0);
		}

		c.close();
		sqliteDB.close();

		// The result is true when no row matches or stoptime is 0, meaning the track has not been
		// finished by updateTrackInfo.
		return stopTime > 0 ? false : true;
	}

	/**
	 * <p>
	 * track의 모든 trackPoint 조회
	 * </p>
	 * 
	 * @param trackId
	 * @return list trackPoint
	 */
	public ArrayList<TrackPoint> selectAllTrackPoints(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// Photo-only rows have NULL LATITUDE, and the where clause excludes them. If the table is
		// missing, the exception is swallowed and an empty list is returned.
		String sql = "select LONGITUDE, LATITUDE, TIME, altitude, SPEED, PHOTO_ID, CAL, distance, step, currentdistance"
				+ " from track" + trackId + " where LATITUDE is not null";
		ArrayList<TrackPoint> trackPointNames = new ArrayList<TrackPoint>();

		try {
			Cursor c = sqliteDB.rawQuery(sql, null);
			while (c.moveToNext()) {
				double longitude = c.getDouble(0);
				double latitude = c.getDouble(1);
				long time = c.getLong(2);
				double altitude = c.getDouble(3);
				float speed = c.getFloat(4);
				int photoId = c.getInt(5);
				int cal = c.getInt(6);
				float distance = c.getFloat(7);
				int step = c.getInt(8);
				float currentDistance = c.getFloat(9);

				TrackPoint trackPoint = new TrackPoint(longitude, latitude,
						speed, photoId, cal, distance, step, time, altitude,
						currentDistance);
				trackPointNames.add(trackPoint);
			}

			c.close();
			sqliteDB.close();

			return trackPointNames;

		} catch (Exception e) {

		}

		return trackPointNames;
	}

	/**
	 * <p>
	 * TrackInfo Data 불러오기
	 * </p>
	 * 
	 * @return TrackInfo list (_id 내림차순)
	 */
	public ArrayList<TrackInfo> selectAllTrackInfo() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		String qur = "select  name, description, startTime, stopTime, totaldistance , totalTime, avgMovingSpeed, maxSpeed, _id, CALORIE, step"
				+ " from TrackInfo  order by _id desc";
		Cursor c = sqliteDB.rawQuery(qur, null);
		ArrayList<TrackInfo> alTrackInfo = new ArrayList<TrackInfo>();
		while (c.moveToNext()) {
			String name = c.getString(0);
			String description = c.getString(1);
			long startTime = c.getLong(2);
			long stopTime = c.getLong(3);
			float distance = c.getFloat(4);
			int elapseTime = c.getInt(5);
			float movingSpeed = c.getFloat(6);
			float maxSpeed = c.getFloat(7);
			int _id = c.getInt(8);
			int calorie = c.getInt(9);
			int step = c.getInt(10);

			TrackInfo trackInfo = new TrackInfo(_id, calorie, name,
					description, elapseTime, startTime, stopTime, distance,
					maxSpeed, 0, 0, 0, movingSpeed, 0, 0, 0, 0, step);
			alTrackInfo.add(trackInfo);
		}
		c.close();
		sqliteDB.close();
		return alTrackInfo;
	}

	/**
	 * 
	 * <p>
	 * Calendar 에서만 사용
	 * </p>
	 * 
	 * @return 모든 track
	 */
	public ArrayList<TrackInfo> selectAllTrackInfoForCalendar() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		String qur = "select  name, description, startTime, stopTime, totaldistance , totalTime, avgMovingSpeed, maxSpeed, _id, CALORIE, step"
				+ " from TrackInfo";
		Cursor c = sqliteDB.rawQuery(qur, null);
		ArrayList<TrackInfo> alTrackInfo = new ArrayList<TrackInfo>();
		while (c.moveToNext()) {
			String name = c.getString(0);
			String description = c.getString(1);
			long startTime = c.getLong(2);
			long stopTime = c.getLong(3);
			float distance = c.getFloat(4);
			int elapseTime = c.getInt(5);
			float movingSpeed = c.getFloat(6);
			float maxSpeed = c.getFloat(7);
			int _id = c.getInt(8);
			int calorie = c.getInt(9);
			int step = c.getInt(10);

			TrackInfo trackInfo = new TrackInfo(_id, calorie, name,
					description, elapseTime, startTime, stopTime, distance,
					maxSpeed, 0, 0, 0, movingSpeed, 0, 0, 0, 0, step);
			alTrackInfo.add(trackInfo);
		}
		c.close();
		sqliteDB.close();

		return alTrackInfo;
	}

	/**
	 * 
	 * @param trackId
	 *            track Id
	 * @return trackInfo class
	 */
	public TrackInfo selectTrackInfo(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		String qur = "select description, starttime, stoptime, totaldistance, totaltime, avgmovingspeed, "
				+ "maxspeed, maxLat, maxLon, minLat, minLon, name , calorie, step "
				+ " from trackinfo where _id= " + trackId;
		Cursor c = sqliteDB.rawQuery(qur, null);
		// The result stays null when no trackinfo row has this id.
		TrackInfo trackInfo = null;
		while (c.moveToNext()) {
			String description = c.getString(0);
			long startTime = c.getLong(1);
			long stopTime = c.getLong(2);
			float distance = c.getFloat(3);
			int elapseTime = c.getInt(4);
			float avgMovingSpeed = c.getFloat(5);
			float maxSpeed = c.getFloat(6);
			double maxLat = c.getDouble(7);
			double maxLon = c.getDouble(8);
			double minLat = c.getDouble(9);
			double minLon = c.getDouble(10);
			String name = c.getString(11);
			int calorie = c.getInt(12);
			int step = c.getInt(13);

			// maxLat, maxlon 과 minlat minlon의 위치 바꿈
			trackInfo = new TrackInfo(trackId, calorie, name, description,
					elapseTime, startTime, stopTime, distance, maxSpeed, 0, 0,
					0, avgMovingSpeed, minLat, maxLat, minLon, maxLon, step);
		}
		c.close();
		sqliteDB.close();
		return trackInfo;
	}

	/**
	 * <p>
	 * 사진 전체 삭제
	 * </p>
	 */
	public void deleteAllPhoto() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		String sql = "delete from photo";
		sqliteDB.execSQL(sql);
		sqliteDB.close();
		// The rows must be deleted first. Clearing the sqlite_sequence entry afterwards restarts
		// Photo's AUTOINCREMENT so that the next generated id is 1.
		seqPhoto();
	}

	/**
	 * <p>
	 * Photo_id 초기화
	 * </p>
	 * 
	 * 모든 Photo 사진을 다 지웠을 경우 id가 1부터 시작을 위해서
	 */
	public void seqPhoto() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// sqlite_sequence exists only because Photo uses AUTOINCREMENT. Removing its row resets
		// the counter, and there is no effect if the row is absent.
		String sql = "delete from sqlite_sequence where name = 'Photo'";
		sqliteDB.execSQL(sql);
		sqliteDB.close();
	}

	/**
	 * <p>
	 * 모든 track정보 삭제,
	 * </p>
	 */
	public void deleteAllTrack() {
		// The ids are read from trackInfo before its rows are deleted, because each id names a
		// per-track table that has to be dropped.
		sqliteDB = bikeMateDB.getWritableDatabase();
		String sql = "select _id from trackInfo";
		Cursor c = sqliteDB.rawQuery(sql, null);

		ArrayList<Integer> trackPointNames = new ArrayList<Integer>();
		while (c.moveToNext()) {
			int trackPoint = c.getInt(0);

			trackPointNames.add(trackPoint);

			// trackpoint table 삭제
			dropDataTabls(trackPoint);
		}

		c.close();
		sqliteDB.close();

		deleteAllTrackPointTable(trackPointNames);
	}

	/**
	 * 
	 * trackInfo 전체 삭제
	 * 
	 * @param trackPointNames
	 *            전체 track table
	 */
	private void deleteAllTrackPointTable(ArrayList<Integer> trackPointNames) {
		sqliteDB = bikeMateDB.getWritableDatabase();

		// This only clears trackinfo rows. The per-track tables are dropped by the caller before
		// this runs.
		String sql = "delete from trackinfo";
		sqliteDB.execSQL(sql);

		sqliteDB.close();
	}

	/**
	 * 
	 * TrackPoint데이터 읽기
	 * 
	 * @param trackId
	 *            trackId
	 * @return list trackPoint
	 */
	public ArrayList<TrackPoint> selectTrackName(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// Rows without a longitude, which are photo-only rows, are skipped. Distance is not
		// selected and is passed as 0.
		String qur = "SELECT longitude, latitude, time, altitude, photo_id, cal, speed ,step, currentdistance FROM Track"
				+ trackId + " where longitude is not null";
		Cursor c = sqliteDB.rawQuery(qur, null);

		ArrayList<TrackPoint> trackPoint = new ArrayList<TrackPoint>();
		while (c.moveToNext()) {
			double longitude = c.getDouble(0);
			double latitude = c.getDouble(1);
			long time = c.getLong(2);
			double altitude = c.getDouble(3);

			int photoId = c.getInt(4);
			int cal = c.getInt(5);
			float speed = c.getFloat(6);
			int step = c.getInt(7);
			float currentDistance = c.getFloat(8);

			TrackPoint track = new TrackPoint(longitude, latitude, speed,
					photoId, cal, 0, step, time, altitude, currentDistance);
			trackPoint.add(track);
		}
		c.close();
		sqliteDB.close();

		return trackPoint;
	}

	/**
	 * <p>
	 * name 일치하는 trackInfo 시작시간 스탑타임 조회
	 * </p>
	 * 
	 * @param name
	 *            track 명
	 * @return start time, stop time, total time
	 */
	public long[] getTrackStartAndStoptime(String name) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// The name is bound as a parameter. If several rows share the name, the last one read
		// wins, and the array stays all 0 when none match.
		Cursor c = sqliteDB
				.rawQuery(
						"select starttime, stoptime, totaltime from trackinfo where name= ?",
						new String[] { String.valueOf(name) });
		long[] trackStartAndStopTime = new long[3];

		while (c.moveToNext()) {
			trackStartAndStopTime[0] = c.getLong(0);
			trackStartAndStopTime[1] = c.getLong(1);
			trackStartAndStopTime[2] = c.getLong(2);
		}
		c.close();
		sqliteDB.close();

		return trackStartAndStopTime;
	}

	/**
	 * 
	 * Track 총 소비 칼로리
	 * 
	 * @param trackId
	 *            track_id
	 * @return 소비 칼로리
	 */
	public int getCal(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// The highest cal value in the track is taken as the total, because cal is stored as a
		// running total per point. The result is 0 for an empty table.
		Cursor c = sqliteDB
				.rawQuery("SELECT cal FROM track" + trackId
						+ " ORDER BY cal DESC LIMIT 1", null);
		int cal = 0;

		while (c.moveToNext()) {
			cal = c.getInt(0);
		}

		c.close();
		sqliteDB.close();

		return cal;
	}

	/**
	 * 
	 * Track 삭제
	 * 
	 * @param trackId
	 *            trackInfo index
	 */
	public void deleteTrackinfo(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		sqliteDB.execSQL("delete from trackinfo where _id =" + trackId);

		sqliteDB.close();
	}

	/**
	 * <p>
	 * TrackPoint Table name 조회
	 * </p>
	 * 
	 * @param trackId
	 *            TrackInfo Index
	 * @return Name
	 */
	public String getTrackPointTableName(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		String sql = "select Name from trackInfo where _id = " + trackId;
		Cursor c = sqliteDB.rawQuery(sql, null);
		// This stays null when no trackInfo row has this id.
		String trackPointTableName = null;

		while (c.moveToNext()) {
			trackPointTableName = c.getString(0);
		}

		c.close();
		sqliteDB.close();

		return trackPointTableName;
	}

	/**
	 * <p>
	 * TrackInfo Index 마지막 값
	 * </p>
	 * 
	 * @return trackInfo Index
	 */
	public int checkTrackId() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// This is the highest _id, or 0 when TrackInfo is empty. After insertTrackInfo(long), it
		// yields the id of the new track.
		Cursor c = sqliteDB.rawQuery(
				"SELECT _id FROM TrackInfo ORDER BY _id DESC LIMIT 1", null);
		int trackId = 0;

		while (c.moveToNext()) {
			trackId = c.getInt(0);
		}

		c.close();
		sqliteDB.close();

		return trackId;
	}

	/**
	 * <p>
	 * Track 총 갯수
	 * </p>
	 * 
	 * @return Track 갯수
	 */
	public int countTrack() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		Cursor c = sqliteDB.rawQuery("SELECT count(_id) FROM TrackInfo", null);
		int count = 0;

		while (c.moveToNext()) {
			count = c.getInt(0);
		}

		c.close();
		sqliteDB.close();

		return count;
	}

	/**
	 * 
	 * Track_Name과 설명 업데이트
	 * 
	 * @param name
	 *            입력한 이름 업데이트
	 * @param description
	 *            입력한 설명
	 * @param trackId
	 *            track index
	 */
	public void updateTrackInfo(String name, String description, int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();

		// Values are bound as parameters, so quotes in the name or description need no escaping.
		sqliteDB.execSQL(
				"update trackinfo set name=?, description=? where _id=?;",
				new Object[] { name, description, Integer.valueOf(trackId) });
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * TrackInfo 시작했을때 insert
	 * </p>
	 * 
	 * @param currentTime
	 *            startTime
	 */
	public void insertTrackInfo(long currentTime) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		// Only STARTTIME is set. The other columns keep their defaults until updateTrackInfo fills
		// them in when the track ends.
		row.put("STARTTIME", currentTime);
		sqliteDB.insert(TRACK_INFO, null, row);
		row.clear();
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * TrackInfo table Name 업데이트
	 * </p>
	 * 
	 * @param trackId
	 *            track index
	 * @param reNameTable
	 *            TrackPoint 테이블 이름
	 */
	public void updateTrackName(int trackId, String reNameTable) {
		sqliteDB = bikeMateDB.getWritableDatabase();

		ContentValues row = new ContentValues();
		// The per-track table name is stored in the name column of TrackInfo.
		row.put("name", reNameTable);

		sqliteDB.update(TRACK_INFO, row, "_id=" + trackId, null);

		sqliteDB.close();
	}

	/**
	 * 
	 * TrackPoint 테이블 생성
	 */
	public void insertTempTrackPoint() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// This creates a single table named TrackPoint, not a per-track table. There is no IF NOT
		// EXISTS, so a second call throws.
		sqliteDB.execSQL("CREATE TABLE TrackPoint "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "TRACKID INTEGER, " + "LONGITUDE REAL, " + "LATITUDE REAL, "
				+ "TIME REAL, " + "TIME_STRING TEXT, " + "ALTITUDE REAL, "
				+ "SPEED REAL ," + "PHOTO_ID INTEGER," + "CAL INTEGER" + ");");
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * TrackPoint table에 받은 데이터 insert
	 * </p>
	 * 
	 * @param location
	 *            Gps 위치
	 * @param spendCal
	 *            소모 칼로리 값
	 * @param trackId
	 *            track index
	 * @param realDistance
	 *            이동거리
	 * @param totalStep
	 *            한 track 총 걸음걸이
	 * @param currentDistance
	 *            현재 거리
	 */
	public void insertTrackPoint(Location location, int spendCal, int trackId,
			float realDistance, int totalStep, float currentDistance) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("TRACKID", trackId);
		row.put("LONGITUDE", location.getLongitude());
		row.put("LATITUDE", location.getLatitude());
		row.put("TIME", location.getTime());
		row.put("ALTITUDE", location.getAltitude());
		row.put("SPEED", location.getSpeed());
		row.put("CAL", spendCal);
		row.put("distance", realDistance);
		row.put("STEP", totalStep);
		row.put("currentdistance", currentDistance);
		// The table "track" + trackId must already exist, created by creatTrackPointTable.
		// Otherwise insert returns -1 and the point is lost.
		sqliteDB.insert("track" + trackId, null, row);
		sqliteDB.close();
	}

	public void insertTrackPoint(TrackPoint trackPoint, int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("TRACKID", trackId);
		row.put("LONGITUDE", Double.valueOf(trackPoint.getLongitude()));
		row.put("LATITUDE", Double.valueOf(trackPoint.getLatitude()));
		row.put("TIME", Long.valueOf(trackPoint.getTime()));
		row.put("ALTITUDE", Double.valueOf(trackPoint.getAltitude()));
		row.put("SPEED", Float.valueOf(trackPoint.getSpeed()));
		row.put("CAL", Integer.valueOf(trackPoint.getCal()));
		row.put("distance", Float.valueOf(trackPoint.getDistance()));
		// STEP and CURRENTDISTANCE are not set, so they stay NULL in this row.
		sqliteDB.insert("track" + trackId, null, row);
		sqliteDB.close();
	}

	public LocationMinMax selectLocationMinMax(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// --- trackPoint데이터에서 위도,경도의 최대,최소을 위한 질의어 ---//
		String query = "SELECT max(LONGITUDE), max(LATITUDE),min(LATITUDE),min(LONGITUDE), max(speed), "
				+ "min(ALTITUDE), max(ALTITUDE) "
				+ " from "
				+ "Track" + trackId;

		Cursor c = sqliteDB.rawQuery(query, null);

		LocationMinMax locationMinMax = null;

		while (c.moveToNext()) {
			// The constructor receives max latitude, max longitude, min latitude, min longitude,
			// max speed, min altitude, max altitude, in that order, which differs from the select
			// list order. The aggregate always yields one row, so the result is non-null whenever
			// the table exists.
			locationMinMax = new LocationMinMax(c.getDouble(1),
					c.getDouble(0), c.getDouble(2), c.getDouble(3),
					c.getDouble(4), c.getDouble(5), c.getFloat(6));
		}

		c.close();
		sqliteDB.close();

		return locationMinMax;
	}

	/**
	 * 
	 * <p>
	 * trackpoint 테이블 삭제
	 * </p>
	 * 
	 * @param trackId
	 *            track_id
	 */
	public void dropDataTabls(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// IF EXISTS lets this run for ids whose table was never created.
		String dropTrackpointTableQuery = "drop table if exists " + "track"
				+ trackId;

		sqliteDB.execSQL(dropTrackpointTableQuery);

		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * TrackPoint table name 조회
	 * </p>
	 * 
	 * @param trackId
	 *            tracklnfo index
	 * @return trackpoint table name
	 */
	public String selectTrackPointName(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		String selectTrackPointTableNameQuery = "SELECT NAME from TrackInfo where _id="
				+ trackId;
		Cursor c = sqliteDB.rawQuery(selectTrackPointTableNameQuery, null);

		String trackPointName = null;

		while (c.moveToNext()) {
			trackPointName = c.getString(0);

		}

		c.close();
		sqliteDB.close();

		return trackPointName;
	}

	/**
	 * 
	 * <p>
	 * 한 track 끝났을 때
	 * </p>
	 * 
	 * @param trackId
	 *            track_id
	 * @param name
	 *            track 이름
	 * @param description
	 *            track 설명
	 * @param stopTime
	 *            끝나는 시간
	 * @param distance
	 *            전체거리
	 * @param totalTime
	 *            총걸린 시간
	 * @param minLat
	 *            최저 위도
	 * @param maxLat
	 *            최대 위도
	 * @param minLon
	 *            최저 경도
	 * @param maxLon
	 *            최대 경도
	 * @param avgmovingSpeed
	 *            평균 속도
	 * @param maxSpeed
	 *            최고 속도
	 * @param minelevation
	 *            최저 고도
	 * @param maxElevation
	 *            최대 고도
	 * @param elevationGain
	 *            고도 상승
	 * @param calorie
	 *            전체 소비 칼로리
	 * @param stepCount
	 *            한 track 총 걸음걸이
	 */
	public void updateTrackInfo(int trackId, String name, String description,
			long stopTime, float distance, long totalTime, double minLat,
			double maxLat, double minLon, double maxLon, float avgmovingSpeed,
			float maxSpeed, double minelevation, double maxElevation,
			double elevationGain, int calorie, int stepCount) {

		// Setting STOPTIME here marks the track as finished, and checkPause and getTrackCount()
		// rely on that.
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("NAME", name);
		row.put("DESCRIPTION", description);
		row.put("STOPTIME", stopTime);
		row.put("TOTALDISTANCE", distance);
		row.put("TOTALTIME", totalTime);
		row.put("MINLAT", minLat);
		row.put("MAXLAT", maxLat);
		row.put("MINLON", minLon);
		row.put("MAXLON", maxLon);
		row.put("AVGMOVINGSPEED", avgmovingSpeed);
		row.put("MAXSPEED", maxSpeed);
		row.put("MINELEVATION", minelevation);
		row.put("MAXELEVATION", maxElevation);
		row.put("ELEVATIONGAIN", elevationGain);
		row.put("calorie", calorie);
		row.put("step", stepCount);

		sqliteDB.update(TRACK_INFO, row, "_id =" + trackId, null);

		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * 한 track에 해당되는 trackPoint Longtitude,Latitude
	 * </p>
	 * 
	 * @param trackId
	 *            trackId
	 * @return GeoPoint ArrayList
	 */
	public ArrayList<GeoPoint> selectTrackPoint(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ArrayList<GeoPoint> alGeoPoint = new ArrayList<GeoPoint>();
		String selectTrackPointQury = "SELECT LONGITUDE, LATITUDE FROM "
				+ "track" + trackId;
		Cursor cursor = sqliteDB.rawQuery(selectTrackPointQury, null);

		while (cursor.moveToNext()) {
			// GeoPoint takes latitude and longitude in microdegrees. For example, 37.5665 becomes
			// 37566500. The int cast truncates toward zero.
			GeoPoint geoPoint = new GeoPoint(
					(int) (cursor.getDouble(1) * 1E06),
					(int) (cursor.getDouble(0) * 1E06));

			// LATITUDE가 0이라면 등록하지 않음
			if (geoPoint.getLatitudeE6() != 0) {
				alGeoPoint.add(geoPoint);
			}
		}

		cursor.close();
		sqliteDB.close();
		return alGeoPoint;
	}

	/**
	 * 
	 * <p>
	 * 한 track에 해당되는 TrackPoint photo_id
	 * </p>
	 * 
	 * @param trackId
	 *            track_id
	 * @return photo_id
	 */
	public ArrayList<Integer> selectInTrackPhotoId(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// INTERSECT keeps only ids that exist both in Photo and in the track table, and it removes
		// duplicates. Deleted photos still referenced by track rows are therefore dropped.
		String sql = "select _id from photo INTERSECT SELECT distinct(PHOTO_ID) FROM "
				+ "track" + trackId;
		Cursor cursor = sqliteDB.rawQuery(sql, null);
		ArrayList<Integer> alPhotoId = new ArrayList<Integer>();

		while (cursor.moveToNext()) {
			int photoId = cursor.getInt(0);

			if (photoId != 0) {
				alPhotoId.add(photoId);
			}

		}

		cursor.close();
		sqliteDB.close();

		return alPhotoId;
	}

	/**
	 * 
	 * <p>
	 * trackpoint table 삭제
	 * </p>
	 * 
	 * @param trackId
	 *            track_id
	 */
	public void dropTrackPoint(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// IF EXISTS means no error is raised when the table is already gone.
		String sql = "drop table if exists " + "track" + trackId;

		sqliteDB.execSQL(sql);
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * Photo테이블에 있는 모든 photo_id들어오기
	 * </p>
	 * 
	 * @return All PhotoIds
	 */
	public ArrayList<Integer> selectAllPhotoId() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		String sql = "SELECT _ID FROM Photo";

		Cursor cursor = sqliteDB.rawQuery(sql, null);
		ArrayList<Integer> alPhotoId = new ArrayList<Integer>();

		while (cursor.moveToNext()) {
			int photoId = cursor.getInt(0);

			if (photoId != 0) {
				alPhotoId.add(photoId);
			}
		}

		cursor.close();
		sqliteDB.close();

		return alPhotoId;
	}

	/**
	 * 
	 * <p>
	 * Track 테이블에 photo 삽입
	 * </p>
	 * 
	 * @param trackId
	 *            New Track TrackPoint index
	 * @param photoId
	 *            등록된 PhotoId
	 */
	public void insertTrackPhoto(int trackId, int photoId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("TRACKID", trackId);
		row.put("PHOTO_ID", photoId);
		// This row sets only TRACKID and PHOTO_ID, so its LONGITUDE and LATITUDE stay NULL. That
		// is why the point queries filter on "is not null", and why selectTrackPoint drops rows
		// whose latitude reads as 0.
		sqliteDB.insert("Track" + trackId, null,
				row);
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * Photo class값을 반환
	 * </p>
	 * 
	 * @param photoId
	 *            photo index
	 * @return GeoPhoto class
	 */
	public GeoPhoto selectPhotoGeoPoint(int photoId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		String sql = "select LONGITUDE, LATITUDE, PHOTO_NAME, DESCRIPTION, TIME FROM Photo where _Id= "
				+ photoId;

		Cursor cursor = sqliteDB.rawQuery(sql, null);
		LocationUtil locationUtil = new LocationUtil();
		GeoPhoto bikeMatePhoto = null;

		while (cursor.moveToNext()) {
			Location dbLocation = new Location("");
			dbLocation.setLatitude(cursor.getDouble(1));
			dbLocation.setLongitude(cursor.getDouble(0));
			GeoPoint geoPoint = locationUtil.getGeoPoint(dbLocation);
			String photoName = cursor.getString(2);
			String description = cursor.getString(3);
			long time = cursor.getLong(4);
			bikeMatePhoto = new GeoPhoto(0, 0, 0, time, description, photoName,
					geoPoint, 0.0, 0.0);
		}

		cursor.close();
		sqliteDB.close();
		return bikeMatePhoto;
	}

	/**
	 * 
	 * <p>
	 * Photo ID 의 마지막 ID값
	 * </p>
	 * 
	 * @return Photo Key Value
	 */
	public int checkPhotoId() {
		sqliteDB = bikeMateDB.getWritableDatabase();

		Cursor c = sqliteDB.rawQuery(
				"SELECT _id FROM photo ORDER BY _id DESC LIMIT 1", null);

		// This is the highest photo id, or 0 when Photo is empty.
		int photoId = 0;
		while (c.moveToNext()) {
			photoId = c.getInt(0);
		}

		c.close();
		sqliteDB.close();

		return photoId;
	}

	/**
	 * <p>
	 * Photo 총 갯수
	 * </p>
	 * 
	 * @return Photo 갯수
	 */
	public int countPhoto() {
		sqliteDB = bikeMateDB.getWritableDatabase();

		Cursor c = sqliteDB.rawQuery("SELECT count(_id) FROM photo", null);

		int count = 0;
		while (c.moveToNext()) {
			count = c.getInt(0);
		}

		c.close();
		sqliteDB.close();

		return count;
	}

	/**
	 * 
	 * <p>
	 * Photo데이터 입력
	 * </p>
	 * 
	 * @param photoId
	 *            photo index
	 * @param longtitude
	 *            경도
	 * @param latitude
	 *            위도
	 * @param time
	 *            찍은 시간
	 * @param description
	 *            설명
	 * @param photoName
	 *            사진명
	 */
	public void insertPhotoTable(int photoId, double longtitude,
			double latitude, long time, String description, String photoName) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("LONGITUDE", longtitude);
		row.put("LATITUDE", latitude);
		row.put("TIME", time);
		row.put("DESCRIPTION", description);
		row.put("PHOTO_NAME", photoName);
		// The caller supplies the photo id explicitly. An id that already exists makes insert fail
		// and return -1 instead of throwing.
		row.put("_id", photoId);
		sqliteDB.insert("Photo", null, row);
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * photo 삭제
	 * </p>
	 * 
	 * @param photoId
	 *            지울 photo index
	 */
	public void deletePhoto(int photoId) {
		sqliteDB = bikeMateDB.getWritableDatabase();

		sqliteDB.execSQL("delete from photo where _id =" + photoId);
		sqliteDB.close();

	}

	/**
	 * 
	 * <p>
	 * photoname 과 description 업데이트
	 * </p>
	 * 
	 * @param photo_name
	 *            photo 이름
	 * @param description
	 *            설명
	 * @param photoId
	 *            해당 photo index
	 */
	public void updatePhoto(String photo_name, String description, int photoId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();

		row.put("photo_name", photo_name);
		row.put("description", description);

		sqliteDB.update("photo", row, "_id" + "="
				+ photoId, null);
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * 한 track안에 있는 photo 전부 읽기
	 * </p>
	 * 
	 * @param trackPointName
	 *            trackPoint table name
	 * @return GeoPhoto ArrayList
	 */
	public ArrayList<GeoPhoto> selectGeoPhotoList(int trackPointName) {
		sqliteDB = bikeMateDB.getWritableDatabase();

		Cursor c = sqliteDB
				.rawQuery(
						"select Photo.Longitude, Photo.latitude, photo_name, description, Photo._id"
								+ " from PHOTO, Track" + trackPointName
								+ "  where Track" + trackPointName
								+ ".PHOTO_ID =PHOTO._id", null);

		ArrayList<GeoPhoto> photoList = new ArrayList<GeoPhoto>();

		while (c.moveToNext()) {
			// The GeoPoint is a zero placeholder. The photo's position is carried in the last two
			// arguments as latitude, then longitude.
			GeoPhoto geoPhoto = new GeoPhoto(c.getInt(4), 0, 0, 0,
					c.getString(3), c.getString(2), new GeoPoint(0, 0),
					c.getDouble(1), c.getDouble(0));

			photoList.add(geoPhoto);

		}

		c.close();
		sqliteDB.close();
		// The helper is closed as well as the database. The next getWritableDatabase call reopens
		// it.
		bikeMateDB.close();
		return photoList;
	}

	/**
	 * 
	 * track table의 마지막 위치 값
	 * 
	 * @param trackId
	 *            track index
	 * @return 위치 값 배열
	 */
	public double[] selectTrackPointLastLocation(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		Cursor c = sqliteDB
				.rawQuery(
						"SELECT latitude, longitude FROM Track"
								+ trackId
								+ " where latitude is not null ORDER BY _id DESC LIMIT 1",
						null);

		// The order is [latitude, longitude], the reverse of the column order used elsewhere. Both
		// stay 0 when the track has no located point.
		double location[] = new double[2];
		while (c.moveToNext()) {
			location[0] = c.getDouble(0);
			location[1] = c.getDouble(1);
		}

		c.close();
		sqliteDB.close();

		return location;
	}

	/**
	 * <p>
	 * 한 track 시작했을 때 table 생성
	 * </p>
	 * 
	 * @param trackId
	 *            생성할 table index
	 */
	public void creatTrackPointTable(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// The table name is "Track" + trackId. Other methods spell it "track" + trackId, and
		// SQLite table names are case-insensitive, so both refer to this table. There is no IF NOT
		// EXISTS, so calling this twice for one id throws.
		String sql = "CREATE TABLE Track"
				+ trackId
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "TRACKID INTEGER, "
				+ "LONGITUDE REAL, "
				+ "LATITUDE REAL, "
				+ "TIME INTEGER, "
				+ "ALTITUDE INTEGER, "
				+ "SPEED INTEGER ,"
				+ "PHOTO_ID INTEGER,"
				+ "CAL INTEGER," + "DISTANCE REAL, "
				+ "STEP INTEGER, CURRENTDISTANCE REAL" + ");";
		sqliteDB.execSQL(sql);
		sqliteDB.close();
	}

	/**
	 * 
	 * 다음 track(trackId + 1) 테이블에 photo_id 저장
	 * 
	 * @param trackId
	 *            trackinfo index
	 * @param photoId
	 *            photo index
	 */
	public void insertTrackPoint(int trackId, int photoId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		// The photo goes into the table of trackId + 1, which is the track being recorded next,
		// not the one passed in. That table must already exist, or insert returns -1 and nothing
		// is stored.
		trackId = trackId + 1;
		row.put("TRACKID", trackId);
		row.put("PHOTO_ID", photoId);
		sqliteDB.insert("Track" + trackId, null, row);
		row.clear();
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * Trackpoint insert
	 * </p>
	 * 
	 * @param trackId
	 *            해당 trackId
	 * @param trackPoint
	 *            trackPoint class
	 */
	public void insertTrackPoint(int trackId, TrackPoint trackPoint) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("TRACKID", trackId);
		row.put("LONGITUDE", Double.valueOf(trackPoint.getLongitude()));
		row.put("LATITUDE", Double.valueOf(trackPoint.getLatitude()));
		row.put("TIME", Long.valueOf(trackPoint.getTime()));
		row.put("ALTITUDE", Double.valueOf(trackPoint.getAltitude()));
		row.put("SPEED", Float.valueOf(trackPoint.getSpeed()));
		// CAL is forced to 0. STEP, DISTANCE and CURRENTDISTANCE are left NULL.
		row.put("CAL", 0);
		sqliteDB.insert("Track" + trackId, null, row);
		sqliteDB.close();
	}

	/**
	 * 
	 * <p>
	 * TrackInfo table 데이터 입력
	 * </p>
	 * 
	 * @param trackInfo
	 *            trackInfo class
	 * @param isGpx
	 *            임포트 한건지 아닌지
	 */
	public void insertTrackInfo(TrackInfo trackInfo, int isGpx) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("NAME", trackInfo.getName());
		row.put("DESCRIPTION", trackInfo.getDescription());
		row.put("STARTTIME", Long.valueOf(trackInfo.getStartTime()));
		row.put("STOPTIME", Long.valueOf(trackInfo.getStopTime()));
		row.put("TOTALDISTANCE",
				Float.valueOf(trackInfo.getDistance()));
		row.put("TOTALTIME", Integer.valueOf(trackInfo.getElapseTime()));
		row.put("MINLAT", Double.valueOf(trackInfo.getMinLat()));
		row.put("MAXLAT", Double.valueOf(trackInfo.getMaxLat()));
		row.put("MINLON", Double.valueOf(trackInfo.getMinLon()));
		row.put("MAXLON", Double.valueOf(trackInfo.getMaxLon()));
		row.put("AVGMOVINGSPEED", Float.valueOf(trackInfo.getAvgMovingSpeed()));
		row.put("MAXSPEED", Float.valueOf(trackInfo.getMaxSpeed()));
		row.put("MINELEVATION", Float.valueOf(trackInfo.getMinElevation()));
		row.put("MAXELEVATION", Float.valueOf(trackInfo.getMaxElevation()));
		row.put("ELEVATIONGAIN", Float.valueOf(trackInfo.getElevationGain()));
		row.put("CALORIE", Integer.valueOf(trackInfo.getCalorie()));
		// The GPX column records whether the track was imported. Step count is not written by this
		// insert.
		row.put("GPX", isGpx);
		sqliteDB.insert(TRACK_INFO, null, row);
		row.clear();
		sqliteDB.close();
	}

	/**
	 * 
	 * trackInfo 데이터 불러오기, id 값을 받으면 DB에서 앞의 두 컬럼 값을 가지고 옴
	 * 
	 * @param dbDate
	 *            DB 상에 저장된 날짜(지도 데이터) (id)
	 * 
	 * @return 앞의 두 컬럼 값
	 */
	public String[] selData(String dbDate) {
		sqliteDB = bikeMateDB.getWritableDatabase();

		// "select *" makes the two returned values depend on the physical column order of
		// trackInfo. Both entries stay null when no row matches.
		Cursor c = sqliteDB.rawQuery(
				"select * from trackInfo where _id = ?;",
				new String[] { String.valueOf(dbDate) });
		String[] data = new String[2];

		while (c.moveToNext()) {
			for (int i = 0; i < data.length; i++) {
				data[i] = c.getString(i);
			}
		}
		c.close();
		// This closes the helper rather than only the database, as selectGeoPhotoList also does.
		bikeMateDB.close();
		return data;
	}

	/**
	 * 
	 * <p>
	 * stop time
	 * </p>
	 * 
	 * @param selDay
	 *            선택된 날짜
	 * @return 해당 stop time의 track 존재 여부
	 */
	public boolean selectTrackInfo(String selDay) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// The day is bound as text and compared against stoptime. The result is true as soon as
		// one row matches.
		Cursor c = sqliteDB.rawQuery("select * from trackInfo where stoptime=?;",
				new String[] { selDay.trim() });

		boolean result = false;

		while (c.moveToNext()) {
			result = true;
			break;
		}
		c.close();
		bikeMateDB.close();

		return result;
	}

	/**
	 * 
	 * track 이름
	 * 
	 * @param trackId
	 *            trackInfo index
	 * @return track 이름
	 */
	public String getTrackName(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		Cursor c = sqliteDB.rawQuery("SELECT name from trackinfo where _id = "
				+ trackId, null);

		// An empty string rather than null is returned when no row matches.
		String name = "";

		while (c.moveToNext()) {
			name = c.getString(0);
		}

		c.close();
		sqliteDB.close();
		return name;
	}

	/**
	 * 
	 * <p>
	 * 한 track의 photo_id 개수
	 * </p>
	 * 
	 * @param trackId
	 *            trackInfo index
	 * @return photo_id 개수
	 */
	public int getTrackCount(int trackId) {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// count(photo_id) counts only non-NULL values. GPS rows written by
		// insertTrackPoint(Location, ...) leave PHOTO_ID NULL, so this counts photo rows.
		Cursor c = sqliteDB.rawQuery(
				"select count(photo_id) from track" + trackId, null);

		int count = 0;

		while (c.moveToNext()) {
			count = c.getInt(0);
		}

		c.close();
		sqliteDB.close();
		return count;
	}

	/**
	 * 
	 * track 개수
	 * 
	 * @return track 개수
	 */
	public int getTrackCount() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		// count(stoptime) skips NULLs. A track created by insertTrackInfo(long) is counted only
		// after its stoptime has been set, whereas countTrack counts every row.
		Cursor c = sqliteDB.rawQuery("select count(stoptime) from trackinfo",
				null);

		int count = 0;

		while (c.moveToNext()) {
			count = c.getInt(0);
		}

		c.close();
		sqliteDB.close();
		return count;
	}

	/**
	 * 
	 * photo 총 개수
	 * 
	 * @return photo 전체 개수
	 */
	public int getPhotoCount() {
		sqliteDB = bikeMateDB.getWritableDatabase();
		Cursor c = sqliteDB.rawQuery("select count(_id) from photo", null);

		int count = 0;

		while (c.moveToNext()) {
			count = c.getInt(0);
		}

		c.close();
		sqliteDB.close();
		return count;
	}

	/**
	 * 
	 * stop time 시간에 맞는 track 확인
	 * 
	 * @param stopTime
	 *            stop time
	 * @return trackInfo arrayList
	 */
	public ArrayList<TrackInfo> selectAllTrackInfo(double stopTime) {
		sqliteDB = bikeMateDB.getWritableDatabase();

		// Appending a double uses Double.toString, so a stopTime of 1300000000000 becomes "1.3E12"
		// in the SQL. SQLite reads that as a real literal and compares it numerically.
		String qur = "select name, totaldistance, totaltime, calorie, _id, step from trackinfo where stoptime = "
				+ stopTime;
		Cursor c = sqliteDB.rawQuery(qur, null);

		ArrayList<TrackInfo> alTrackInfo = new ArrayList<TrackInfo>();

		while (c.moveToNext()) {
			String name = c.getString(0);
			float totaldistance = c.getFloat(1);
			int elapseTime = c.getInt(2);
			int calorie = c.getInt(3);
			int step = c.getInt(5);

			// Only name, distance, time, calorie and step are filled in. The id and all other
			// numeric fields are 0.
			TrackInfo trackInfo = new TrackInfo(0, calorie, name, "",
					elapseTime, 0, 0, totaldistance, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					step);
			alTrackInfo.add(trackInfo);
		}
		c.close();
		sqliteDB.close();

		return alTrackInfo;
	}
}
