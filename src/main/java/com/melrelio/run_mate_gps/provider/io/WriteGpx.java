/*
 * Stores a running app's recordings as flat files in one fixed app data directory. These are a GPX
 * track made of a header, one entry per location fix and a closing footer, plus comma-separated
 * route, photo and settings records, counters and flags. Nearly every method opens a file by name
 * under FILE_PATH, writes or reads it, and closes it; I/O failures are caught and ignored, or
 * turned into 0 or an empty list. Call order matters because saveToFile only appends to a file
 * that already exists and is writable, so a truncating writer such as saveHeader or overWriteFile
 * must create it first. Records are read back through readCSVFiles, which splits lines on commas,
 * so free-text fields are escaped before writing.
 */
package com.melrelio.run_mate_gps.provider.io;

import android.location.Location;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.logging.FileHandler;

public class WriteGpx extends FileHandler {

	/**
	 * Every relative file name in this class resolves against this directory, so all files share
	 * one flat namespace.
	 */
	private static final String FILE_PATH = "/data/data/com.melrelio.run_mate_gps";
	/**
	 * Closes, in reverse order, the trkseg, trk and gpx elements opened by the header; it must be
	 * appended last or the GPX is not well-formed.
	 */
	private static final String GPXFOTER = "</trkseg></trk></gpx>";
	/**
	 * Numbers track point names; post-increment makes the first point TP0, and because it is
	 * static it keeps counting across recordings in one process, since StartRecordingGpx does not
	 * reset it.
	 */
	private static int pointsCount = 0;
	/**
	 * date and time use the device's default time zone and together form the "yyyy/MM/dd HH:mm:ss"
	 * field that perserStringTimeToLongTime parses back.
	 */
	private static SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd");
	private static SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat gpxTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	static {
		// GPX times carry a literal Z suffix, so the formatter must really produce UTC; without
		// this it would print local time labelled as UTC.
		gpxTime.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	/**
	 * Reassigned to the current time before each timestamped write and shared by all methods.
	 */
	static Calendar cal = null;

	/**
	 * The implicit super() call runs FileHandler's no-argument constructor, which may throw
	 * IOException, hence the throws clause. The header is added with saveToFile, so it is written
	 * only if GpxFile.gpx already exists and is writable, whereas StartRecordingGpx truncates the
	 * file first.
	 */
	WriteGpx() throws IOException {
		cal = Calendar.getInstance();
		saveToFile("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<gpx\n" + " version=\"1.0\"\n" + "creator=\"GPS Logger\"\n"
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
				+ "xmlns=\"http://www.topografix.com/GPX/1/0\"\n"
				+ "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd\">\n"
				+ "<time>" + gpxTime.format(cal.getTime()) + "</time>\n" + "<trk>\n"
				+ "<trkseg>\n", "GpxFile.gpx");

	}

	/**
	 * Closes the GPX file.
	 */
	public void closeFile() throws IOException {
		// add footer
		saveToFile(GPXFOTER, "GpxFile.gpx");
	}

	// Start Gpx Recording
	public static void StartRecordingGpx() {
		cal = Calendar.getInstance();
		// saveHeader truncates GpxFile.gpx, so starting a recording discards any earlier track;
		// saveLocation and StopRecordingGpx then append to it.
		saveHeader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<gpx\n" + " version=\"1.0\"\n" + "creator=\"GPS Logger\"\n"
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
				+ "xmlns=\"http://www.topografix.com/GPX/1/0\"\n"
				+ "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd\">\n"
				+ "<time>" + gpxTime.format(cal.getTime()) + "</time>\n" + "<trk>\n"
				+ "<trkseg>\n", "GpxFile.gpx");
	}

	// End Gpx Recording
	public static void StopRecordingGpx() {
		saveToFile(GPXFOTER, "GpxFile.gpx");
	}

	// Save Current Location to GPS Data File
	public static void saveLocation(Location loc) {
		cal = Calendar.getInstance();

		// Each point is one trkpt element with the fix's latitude and longitude, the current UTC
		// time and a running TP name; speed and fix are fixed text, not read from loc.
		saveToFile("<trkpt lat=\"" + loc.getLatitude() + "\" lon=\""
				+ loc.getLongitude() + "\">\n" + "<time>"
				+ gpxTime.format(cal.getTime())
				+ "</time>\n" + "<speed>0.000000</speed>\n" + "<name>TP"
				+ pointsCount++ + "</name>\n" + "<fix>none</fix>\n"
				+ "</trkpt>\n", "GpxFile.gpx");
	}

	public static void writeMashupInfo(String sId, String sPassword,
			int sRouteId) throws IOException {
		// No line break is added, so repeated calls run records together on one line, and nothing
		// is written unless MashupInfo already exists.
		saveToFile(sId + "," + sPassword + "," + sRouteId, "MashupInfo");
	}

	public static void writeTwitterInfo(String sId, String sPassword)
			throws IOException {
		saveToFile(sId + "," + sPassword, "TwitterInfo");
	}

	// Start Temp Route Recording
	public static void StartRecordingTempRoute() {
		// Creates or empties TempRoute; StoreTempRouteInfo's appends are skipped while the file
		// does not exist.
		saveHeader("", "TempRoute");
	}

	// Store Route Info to Temp Route
	public static void StoreTempRouteInfo(Location loc, int iElapsedTime,
			int iCalorie, String sPhotoName) {
		cal = Calendar.getInstance();
		// Writes one line of eight comma fields: latitude, longitude, speed, altitude, date and
		// time joined by a space, elapsed time, calorie and photo name; the fifth field is the
		// form perserStringTimeToLongTime reads.
		saveToFile(loc.getLatitude() + "," + loc.getLongitude() + ","
				+ loc.getSpeed() + "," + loc.getAltitude() + ","
				+ date.format(cal.getTime()) + " "
				+ time.format(cal.getTime()) + ","
				+ Integer.toString(iElapsedTime) + ","
				+ Integer.toString(iCalorie) + "," + sPhotoName + "\n",
				"TempRoute");
	}

	// Store Route Info to TempRoute1
	public static void StoreTempRouteInfo(Location loc) {
		// Appends only when TempRoute1 already exists and is writable.
		saveToFile(loc.getLatitude() + "," + loc.getLongitude() + "\n",
				"TempRoute1");
	}

	// Store Photo Header info
	public static void StorePhotoHeader(Location loc, String sTime,
			String sPhotoName, String sComment, String sPhotoIndexName) {
		// Commas and line breaks in free text become [c] and [n] so readCSVFiles, which reads line
		// by line and splits on commas, still sees exactly six fields; a comment "left, then up"
		// is stored as "left[c] then up". Each loop ends once no match remains, and replace
		// handles every occurrence in one pass.
		while (sPhotoName.indexOf(",") != -1)
			sPhotoName = sPhotoName.replace(",", "[c]");
		while (sComment.indexOf(",") != -1)
			sComment = sComment.replace(",", "[c]");
		while (sPhotoName.indexOf("\n") != -1)
			sPhotoName = sPhotoName.replace("\n", "[n]");
		while (sComment.indexOf("\n") != -1)
			sComment = sComment.replace("\n", "[n]");
		// Without a location, a fixed text fills both coordinate fields so the record keeps the
		// same column positions.
		if (loc != null) {
			saveToFile(loc.getLatitude() + "," + loc.getLongitude() + ","
					+ sTime + "," + sPhotoName + "," + sComment + ","
					+ sPhotoIndexName + "\n", "PhotoHeader");
		} else {
			saveToFile("GPS 정보가 존재하지 않습니다,GPS 정보가 존재하지 않습니다," + sTime + ","
					+ sPhotoName + "," + sComment + "," + sPhotoIndexName
					+ "\n", "PhotoHeader");
		}

	}

	public static void StoreRouteHeader(String sTitle, String sSaveTime,
			String sStartTime, String sEndTime, String sAverageSpeed,
			String sMaxSpeed, String sElapsedTime, String sComment,
			String sTotalDistance, String sFileName, String sCalorie,
			String sIntegerTime) {
		// Title and comment are escaped as in StorePhotoHeader so the twelve fields split back
		// correctly; the other fields are written as given.
		while (sTitle.indexOf(",") != -1)
			sTitle = sTitle.replace(",", "[c]");
		while (sComment.indexOf(",") != -1)
			sComment = sComment.replace(",", "[c]");
		while (sTitle.indexOf("\n") != -1)
			sTitle = sTitle.replace("\n", "[n]");
		while (sComment.indexOf("\n") != -1)
			sComment = sComment.replace("\n", "[n]");
		saveToFile(sTitle + "," + sSaveTime + "," + sStartTime + ","
				+ sEndTime + "," + sAverageSpeed + "," + sMaxSpeed + ","
				+ sElapsedTime + "," + sComment + "," + sTotalDistance + ","
				+ sFileName + "," + sCalorie + "," + sIntegerTime + "\n",
				"RouteHeader");
	}

	// Store restore information
	public static void StoreRestoreInfo(String sSpeed, String sAverageSpeed,
			String sCalorie, String sElapsedTime, String sDistance,
			String sIntegerTime) {
		// Overwrites rather than appends, so RestoreRoute holds only the latest snapshot line.
		saveToFileInternalOverwrite(sSpeed + "," + sAverageSpeed + ","
				+ sCalorie + "," + sElapsedTime + "," + sDistance + ","
				+ sIntegerTime + "\n", "RestoreRoute");
	}

	// file rename
	public static void RenameFile(String sInput, String sOutput) {
		File inputfile = new File(FILE_PATH, sInput);
		File outputfile = new File(FILE_PATH, sOutput);
		// The boolean result of renameTo is not checked; overWriteFile then recreates sInput as an
		// empty file, so later appends under the old name take effect.
		inputfile.renameTo(outputfile);
		overWriteFile(sInput);
	}

	// overwrite File
	public static void overWriteFile(String sFileName) {

		try {
			File gpxfile = new File(FILE_PATH, sFileName);
			// FileWriter without the append flag creates or truncates the file, leaving it empty
			// so that saveToFile can append to it.
			FileWriter gpxwriter = new FileWriter(gpxfile);
			BufferedWriter out = new BufferedWriter(gpxwriter);
			out.append("");
			out.close();
		} catch (IOException e) {

		}

	}

	// Write to File
	public static void saveToFile(String sText, String sFileName) {
		try {

			File gpxfile = new File(FILE_PATH, sFileName);
			// canWrite is false for a missing file, so this method never creates files and callers
			// need a prior create step.
			if (gpxfile.canWrite()) {
				FileWriter gpxwriter = new FileWriter(gpxfile, true);
				BufferedWriter out = new BufferedWriter(gpxwriter);
				out.append(sText);

				out.close();
			}
		} catch (IOException e) {

		}

	}

	// Save To Photo File
	public static void SaveToPhotoFile(byte[] data, String sFileName) {
		try {
			// sFileName is used as a full path, not resolved against FILE_PATH, and any existing
			// file is replaced.
			FileOutputStream outStream = new FileOutputStream(sFileName);
			outStream.write(data);
			outStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Photo file path
	public static String ReadFromPhotoFile(String sFileName) {
		File root = Environment.getDataDirectory();
		// No separator is inserted, so sFileName must start with one to form a path under the data
		// directory.
		return root + sFileName;
	}

	// Save to Internal File
	public static void saveToFileInternal(String sText, String sFileName) {
		try {

			File datafile = new File(FILE_PATH, sFileName);

			// Unlike saveToFile there is no canWrite check, so a missing file is created.
			FileWriter datawriter = new FileWriter(datafile, true);
			BufferedWriter out = new BufferedWriter(datawriter);
			out.append(sText);

			out.close();
		} catch (IOException e) {

		}
	}

	// Save to Internal File Overwrite
	public static void saveToFileInternalOverwrite(String sText,
			String sFileName) {
		try {

			File datafile = new File(FILE_PATH, sFileName);

			// Truncates existing content before writing.
			FileWriter datawriter = new FileWriter(datafile);
			BufferedWriter out = new BufferedWriter(datawriter);
			out.append(sText);

			out.close();
		} catch (IOException e) {

		}
	}

	// data Save1
	public static void saveToFileInternalOverwrite1(String sText,
			String sFileName) {
		// Same as saveToFileInternalOverwrite except that it catches every Exception, not only
		// IOException.
		try {

			File datafile = new File(FILE_PATH, sFileName);

			FileWriter datawriter = new FileWriter(datafile);
			BufferedWriter out = new BufferedWriter(datawriter);
			out.append(sText);

			out.close();

		} catch (Exception e) {

		}
	}

	// Save header in file
	public static void saveHeader(String sText, String sFileName) {
		// Creates or truncates the file; the GPX and TempRoute recordings get a fresh file this
		// way before their appends.
		try {
			File gpxfile = new File(FILE_PATH, sFileName);
			FileWriter gpxwriter = new FileWriter(gpxfile);
			BufferedWriter out = new BufferedWriter(gpxwriter);
			out.append(sText);
			out.close();
		} catch (IOException e) {

		}
	}

	// Save header in Internal file
	public static void saveHeaderInternal(String sText, String sFileName) {
		// Behaves exactly like saveHeader.
		try {
			File gpxfile = new File(FILE_PATH, sFileName);
			FileWriter gpxwriter = new FileWriter(gpxfile);
			BufferedWriter out = new BufferedWriter(gpxwriter);
			out.append(sText);
			out.close();
		} catch (IOException e) {

		}
	}

	// Create Route Header File
	public static void CreateRouteHeader() {
		try {
			// Leaves RouteHeader empty but present, so StoreRouteHeader's appends take effect.
			File newfile = new File(FILE_PATH, "RouteHeader");

			FileWriter filewriter = new FileWriter(newfile);
			BufferedWriter out = new BufferedWriter(filewriter);
			out.append("");
			out.close();
		} catch (IOException e) {

		}
	}

	/**
	 * Removes any named file under FILE_PATH; the result of delete is not checked.
	 */
	public static void DeleteRouteHeader(String sFileName) {
		File newfile = new File(FILE_PATH, sFileName);
		newfile.delete();
	}

	// Append selected route number
	public static void selectedRouteList(int iRouteNumber) {
		try {
			File routefile = new File(FILE_PATH, "SelectedRouteNumber");
			// Numbers are appended with no separator, so route 3 followed by route 12 reads back
			// as 312; resetSelectedRouteList empties the file.
			FileWriter filewriter = new FileWriter(routefile, true);
			BufferedWriter out = new BufferedWriter(filewriter);
			out.append(Integer.toString(iRouteNumber));

			out.close();
		} catch (IOException e) {

		}
	}

	// Reset file
	public static void resetSelectedRouteList() {
		try {
			File routefile = new File(FILE_PATH, "SelectedRouteNumber");
			FileWriter filewriter = new FileWriter(routefile);
			BufferedWriter out = new BufferedWriter(filewriter);
			out.append("");

			out.close();
		} catch (IOException e) {

		}
	}

	// total photo number file
	public static void saveTotalPhotoNumber(int iPhotoNumber) {
		try {
			File photofile = new File(FILE_PATH, "TotalPhotoNumber");
			FileWriter filewriter = new FileWriter(photofile);
			BufferedWriter out = new BufferedWriter(filewriter);
			out.append(Integer.toString(iPhotoNumber));

			out.close();
		} catch (IOException e) {

		}
	}

	// read total photo number file
	public static int readTotalPhotoNumber() {
		// Stays 0 when the file is missing or unreadable, because the IOException is caught before
		// any assignment.
		int iReturn = 0;
		try {
			File photofile = new File(FILE_PATH, "TotalPhotoNumber");
			FileReader filereader = new FileReader(photofile);
			BufferedReader in = new BufferedReader(filereader);
			String sTemp = in.readLine();
			// The count is the first line parsed as a decimal integer, as written by
			// saveTotalPhotoNumber.
			iReturn = Integer.parseInt(sTemp);

			in.close();
		} catch (IOException e) {

		}

		return iReturn;
	}

	// read EULA check file
	public static int checkEula() {
		// 0 means EulaCheck could not be read; writeEula stores 1.
		int iReturn = 0;
		try {
			File routefile = new File(FILE_PATH, "EulaCheck");
			FileReader filereader = new FileReader(routefile);
			BufferedReader in = new BufferedReader(filereader);
			String sTemp = in.readLine();
			iReturn = Integer.parseInt(sTemp);

			in.close();
		} catch (IOException e) {

		}

		return iReturn;
	}

	/**
	 * The IOException in the signature is never thrown from the body, since the try block catches
	 * it.
	 */
	public static void writeEula() throws IOException {
		try {
			File routefile = new File(FILE_PATH, "EulaCheck");
			FileWriter filewriter = new FileWriter(routefile);
			BufferedWriter out = new BufferedWriter(filewriter);
			out.append(Integer.toString(1));

			out.close();
		} catch (IOException e) {

		}
	}

	// Total Route Number File
	public static void saveTotalRouteNumber(int iRouteNumber) {
		try {
			File routefile = new File(FILE_PATH, "TotalRouteNumber");
			FileWriter filewriter = new FileWriter(routefile);
			BufferedWriter out = new BufferedWriter(filewriter);
			out.append(Integer.toString(iRouteNumber));

			out.close();
		} catch (IOException e) {

		}
	}

	// read total route number file
	public static int readTotalRouteNumber() {
		int iReturn = 0;
		try {
			File routefile = new File(FILE_PATH, "TotalRouteNumber");
			FileReader filereader = new FileReader(routefile);
			BufferedReader in = new BufferedReader(filereader);
			String sTemp = in.readLine();
			iReturn = Integer.parseInt(sTemp);
			in.close();
		} catch (IOException e) {

		}

		return iReturn;
	}

	// smtp 중계서버 설정 저장
	public static void SmtpSettingSave(String loginId, String loginPwd,
			String serverUrl, String serverPort) {
		// Emptying smtpInfo first creates the file, which saveToFile requires, and drops the
		// previous settings so only one line remains.
		overWriteFile("smtpInfo");
		saveToFile(loginId + "," + loginPwd + "," + serverUrl + ","
				+ serverPort, "smtpInfo");

	}

	// read CSV files
	public static ArrayList<String[]> readCSVFiles(String sFileName) {
		ArrayList<String[]> strings = new ArrayList<String[]>();
		try {

			File csvfile = new File(FILE_PATH, sFileName);
			// A missing or unreadable file yields an empty list rather than an error.
			if (csvfile.canRead()) {
				FileReader filereader = new FileReader(csvfile);
				BufferedReader in = new BufferedReader(filereader);
				if (csvfile.length() != 0) {
					while (true) {
						String sTemp = in.readLine();
						if (sTemp == null)
							break;
						// split drops trailing empty strings, so the line "a,b,," gives two
						// elements, not four; callers must check the array length before reading a
						// trailing field that may be empty.
						String[] aSplit = sTemp.split(",");
						strings.add(aSplit);
					}
				}
				in.close();
			}

		} catch (IOException e) {

		}

		return strings;
	}

	// convert string time to long time
	public static long perserStringTimeToLongTime(String timeString) {

		// Expects "yyyy/MM/dd HH:mm:ss", the form StoreTempRouteInfo writes; a string missing the
		// space, slash or colon parts throws ArrayIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		String[] fullTime = timeString.split(" ");
		String[] yearMonthDay = fullTime[0].split("/");
		String[] hourMinuteSecond = fullTime[1].split(":");
		int year;
		int month;
		int day;
		int hour;
		int minute;
		int second;
		year = Integer.parseInt(yearMonthDay[0]);
		month = Integer.parseInt(yearMonthDay[1]);
		day = Integer.parseInt(yearMonthDay[2]);
		hour = Integer.parseInt(hourMinuteSecond[0]);
		minute = Integer.parseInt(hourMinuteSecond[1]);
		second = Integer.parseInt(hourMinuteSecond[2]);

		// Calendar months are zero-based, so month 03 is passed as 2; the calendar uses the
		// default time zone, the same one used to format date and time.
		GregorianCalendar gc = new GregorianCalendar(year, month - 1, day, hour,
				minute, second);
		Date d1 = gc.getTime();

		// Returns milliseconds since the Unix epoch.
		return d1.getTime();
	}

	public static void DeleteFile(String sFileName) {
		File TempPhotoFile = new File(FILE_PATH, sFileName);
		TempPhotoFile.delete();
	}

	public static boolean RouteLimitCheck() {
		// Reaching the limit counts as over it: with a limit of 30, a count of 30 returns true and
		// 29 returns false; a missing count file reads as 0 and returns false.
		if (readTotalRouteNumber() >= GetRouteLimit()) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean PhotoLimitCheck() {
		if (readTotalPhotoNumber() >= GetPhotoLimit()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fixed at 30, independent of the photo limit.
	 */
	public static int GetRouteLimit() {
		int iCount = 30;
		return iCount;
	}

	public static int GetPhotoLimit() {
		int iCount = 30;
		return iCount;
	}

	public static int ThreeGAgreeCheck() {
		// Returns the stored integer, or 0 when ThreeGAgree is missing or unreadable;
		// ThreeGAgreeWrite stores 100.
		int iReturn = 0;
		try {
			File routefile = new File(FILE_PATH, "ThreeGAgree");
			FileReader filereader = new FileReader(routefile);
			BufferedReader in = new BufferedReader(filereader);
			String sTemp = in.readLine();
			iReturn = Integer.parseInt(sTemp);
			in.close();
		} catch (IOException e) {

		}

		return iReturn;
	}

	public static void ThreeGAgreeWrite() {
		try {
			File routefile = new File(FILE_PATH, "ThreeGAgree");
			FileWriter filewriter = new FileWriter(routefile);
			BufferedWriter out = new BufferedWriter(filewriter);
			out.append("100");
			out.close();
		} catch (IOException e) {

		}
	}

	// save route photo list
	public static void RoutePhotoListWrite(String sFileName) {
		try {
			File routefile = new File(FILE_PATH, sFileName);
			// Creates or empties the per-route list so that StoreRoutePhotoList's appends take
			// effect.
			FileWriter filewriter = new FileWriter(routefile);
			BufferedWriter out = new BufferedWriter(filewriter);
			out.append("");
			out.close();
		} catch (IOException e) {

		}
	}

	public static void StoreRoutePhotoList(String sPhotoName, Location loc,
			String sFileName) {
		// Each line is photo name, latitude and longitude; unlike StorePhotoHeader, the name is
		// written without comma escaping.
		saveToFile(sPhotoName + "," + loc.getLatitude() + ","
				+ loc.getLongitude() + "\n", sFileName);
	}

	// delete photo
	public static void DeletePhotoHeader(String sFileName) {
		// Same as DeleteRouteHeader: removes the named file under FILE_PATH without checking the
		// result.
		File newfile = new File(FILE_PATH, sFileName);
		newfile.delete();
	}

}
