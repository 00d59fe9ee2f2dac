/*
 * Static client for several SOAP web services, built on kSOAP2. Each public method packs its
 * arguments into a flat name/value string array and hands it to UploadMashup. UploadMashup builds
 * a .NET-style SOAP 1.1 request, posts it and returns the primitive reply as text. Account helpers
 * return that text or a flag derived from it. trackInfoUpload runs a multi-step route upload: an
 * existence check, one upload per photo, a header, paged track points, then a footer whose reply
 * becomes its result. checkVersion mirrors UploadMashup but returns the structured SoapObject
 * reply, and both senders are synchronized on the class, so only one request is in flight at a
 * time.
 */
package com.melrelio.run_mate_gps.provider.io;

import android.util.Log;

import com.melrelio.run_mate_gps.util.LocationUtil;
import com.melrelio.run_mate_gps.util.Utility;
import com.melrelio.run_mate_gps.vo.GeoPhoto;
import com.melrelio.run_mate_gps.vo.TrackInfo;
import com.melrelio.run_mate_gps.vo.TrackPoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Web Service Class
 * 
 */
public class SoapService {

	/**
	 * Photo id and ".jpeg" are appended with no separator, so photo 12 is read from this path
	 * followed by "12.jpeg", i.e. a sibling file named Photo12.jpeg rather than a file inside a
	 * Photo directory; THUMB_FILE_PATH is used the same way.
	 */
	static final String FILE_PATH = "/data/data/com.melrelio.run_mate_gps/Photo";
	static final String THUMB_FILE_PATH = "/data/data/com.melrelio.run_mate_gps/ThumbPhoto";
	
	/**
	 * Hashes the platform-default-charset bytes of the input and returns lowercase hex of exactly
	 * 32 characters; returns null if the runtime has no MD5 provider, and a null input throws
	 * NullPointerException from getBytes.
	 */
	public static String getMd5Hash(String sPlainText) {
		String sMd5Hash = null;
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(sPlainText.getBytes());
			byte messageDigest[] = digest.digest();
			
			// Create Hex String
			BigInteger bigInt = new BigInteger(1, messageDigest);
			sMd5Hash = bigInt.toString(16);
			while (sMd5Hash.length() < 32) {
				sMd5Hash = "0" + sMd5Hash;
			}
			return sMd5Hash;
		}	catch(NoSuchAlgorithmException e) {
			return sMd5Hash;
		}
	}
	
	/**
	 * Sends the ID and password as given, unhashed, unlike the route methods that pass the
	 * password through getMd5Hash; the result is the server's reply text, or "failed" when
	 * UploadMashup hits a transport or parse error.
	 */
	public static String LoginCheck(String sId, String sPwd) {
		String sResult = "";
		String[] aLoginCheck = {"loginID", sId,
				"password", sPwd};
		try {
			sResult = UploadMashup(aLoginCheck, "http://tempuri.org/Login", "Login", "http://tempuri.org/", 
					"http://api.example/runmateWebService/RunmateWebService.asmx");
		} catch(IOException e) {
			Log.e("LoginCheck", e.toString());
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			Log.e("LoginCheck - XML Parse", e.toString());
			e.printStackTrace();
		}
		if (sResult == null)
			sResult = "";
		
		return sResult;
	}

	/**
	 * Returns the raw reply for the ID lookup; interpretation of the text is left to the caller.
	 */
	public static String IdExistCheck(String sId) {
		String sResult = "";
		String[] aIdCheck = {"loginID", sId};
		try {
			sResult = UploadMashup(aIdCheck, "http://tempuri.org/ExistCheckLoginID", "ExistCheckLoginID", "http://tempuri.org/", 
					"http://api.example/runmateWebService/RunmateWebService.asmx");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		if (sResult == null)
			sResult = "";
		
		return sResult;
	}
	
	public static String EmailExistCheck(String sEmail) {
		String sResult = "";
		String[] aEmailCheck = {"email", sEmail};
		try {
			sResult = UploadMashup(aEmailCheck, "http://tempuri.org/ExistCheckEmail", "ExistCheckEmail", "http://tempuri.org/", 
					"http://api.example/runmateWebService/RunmateWebService.asmx");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		if (sResult == null)
			sResult = "";
		
		return sResult;
	}
	
	/**
	 * Three name fields go out in the order listed, which is the order the properties appear in
	 * the request.
	 */
	public static String FindId(String sFirstName, String sLastName, String sEmail) {
		String sResult = "";
		String[] aFindId = {"firstName", sFirstName,
				"lastName", sLastName,
				"email", sEmail};
		try {
			sResult = UploadMashup(aFindId, "http://tempuri.org/AndroidFindMiaID", "AndroidFindMiaID", "http://tempuri.org/", 
					"http://api.example/runmateWebService/RunmateWebService.asmx");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		if (sResult == null)
			sResult = "";
		
		return sResult;
	}

	/**
	 * True only when the reply equals "Y" ignoring case; "failed", an empty reply or any other
	 * text gives false.
	 */
	public static boolean PasswordQnAConfirm(String sUserId, String sEmail, String sQuestion, String sAnswer) {
		boolean result = false;
		String aBody[] = {"miaID", sUserId,
				"email", sEmail,
				"question", sQuestion,
				"answer", sAnswer};
		try {
			String sResult = UploadMashup(aBody, "http://tempuri.org/CheckPasswordQnA", "CheckPasswordQnA", "http://tempuri.org/", 
					"http://api.example/runmateWebService/RunmateWebService.asmx");
			result = sResult.equalsIgnoreCase("Y");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * The reply is discarded, so callers cannot tell whether the change took effect.
	 */
	public static void PasswordChange(String sUserId, String sEmail, String sQuestion, String sAnswer, String sPwd) {
		String aBody[] = {"miaID", sUserId,
				"email", sEmail,
				"question", sQuestion,
				"answer", sAnswer,
				"pwd", sPwd};
		try {
			UploadMashup(aBody, "http://tempuri.org/ChangePassword", "ChangePassword", "http://tempuri.org/", 
					"http://api.example/runmateWebService/RunmateWebService.asmx");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses a different endpoint and the api.example namespace instead of tempuri.org, so the
	 * action, namespace and URL must stay consistent with each other.
	 */
	public static String Join01Mashup(String sUserId, String sPassword, String sEmail, String sPasswordQuestion, String sPasswordAnswer,
			String sRequestEmail, String appName) {
		String sResult = "";
		String[] aJoin = {"loginID", sUserId,
				"loginPWD", sPassword,
				"email", sEmail,
				"question", sPasswordQuestion,
				"answer", sPasswordAnswer,
				"requestEmail", sRequestEmail,
				"joinapp", appName};
		try {
			sResult = UploadMashup(aJoin, "http://api.example/JoinMember", "JoinMember", "http://api.example/", "http://api.example/memberWebService/Service.asmx");
			for (int i = 0; i < aJoin.length; i++) {
				
			}
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		if (sResult == null)
			sResult = "";
		
		return sResult;
	}
	
	/**
	 * The server reply is expected as "md5:<key>"; the key after the colon is returned.
	 */
	public static String PhotoUpload(String sBase64Data, String sLoginID, String sLoginPWD, String sLatitude, String sLongitude, String sBase64ThumbData,
			String title, String comment) {
		String md5key = "";
		String[] aBody = {"loginID", sLoginID,
				"loginPWD", sLoginPWD,
				"base64Data", sBase64Data,
				"base64ThumbData", sBase64ThumbData,
				"latitude", sLatitude,
				"longitude", sLongitude,
			    "title", title,
			    "comment", comment,
			    };
		try {
			md5key = UploadMashup(aBody, "http://tempuri.org/PhotoUpload", "PhotoUpload", "http://tempuri.org/", 
					"http://api.example/runmateWebService/RunmateWebService.asmx");
			if (md5key!=null) {
				// Only an exact two-part split with "md5" first yields a key: "md5:abc" gives
				// "abc", while "failed" or "md5:a:b" give "".
				String arr[] = md5key.split(":");
				if (arr.length == 2 && arr[0].equals("md5")) md5key = arr[1];
				else md5key = "";
			}
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		return md5key;
	}
	
	/**
	 * Parsing the distance happens while building the array, so a null or non-numeric
	 * sTotalDistance throws before any request is sent; trackInfoUpload catches that and returns
	 * "failed".
	 */
	public static void RouteHeaderUpload(String sRouteKey, String sFileName, String sComment, String sStartTime, String sEndTime,
			String sElapsedTime, String sTotalDistance, String sMaxSpeed, String sAvgSpeed,
			String sPhotoId, String sAlbumId, 
			String sUserId, String sUserPassword) throws IOException, XmlPullParserException {
		String[] aRouteHeader = {
				"routekey",	sRouteKey,
				"routename", sFileName,
				"description", sComment,
				"starttime", sStartTime,
				"endtime", sEndTime,
				"elapsedtime", sElapsedTime,
				"totaldistance", String.valueOf(Float.parseFloat(sTotalDistance)*0.001),		// km단위로 전송
				"maxspeed", sMaxSpeed,
				"avgspeed", sAvgSpeed,
				"picasaID",  sPhotoId,
			    "picasaAlbumID", sAlbumId,
			    "maxAltitude", "324.234",
			    "minAltitude", "224.23",
				"miaID", sUserId,
				"miaPWD", getMd5Hash(sUserPassword)
		};
		for (int i = 0; i < aRouteHeader.length; i++) {
			
		}
    	// Transport errors are swallowed here even though the method declares them, so the header
    	// step never reports failure to its caller.
    	try {
    		UploadMashup(aRouteHeader, "http://tempuri.org/RouteDataUploadStep1", "RouteDataUploadStep1", "http://tempuri.org/", 
    				"http://api.example/runmateWebService/RunmateWebService.asmx");
    	} catch(IOException e) {
    		e.printStackTrace();
    	} catch(XmlPullParserException e) {
    		e.printStackTrace();
    	}
		
	}
	
	/**
	 * idx carries the page number produced by trackPointBodyUpload; the reply is ignored.
	 */
	public static void RouteBodyUpload(String sRouteKey, String sRouteDataIDX, String sRouteCoordinates, String sUserId, String sUserPassword) {
		String[] aRouteBody = {"routekey", sRouteKey,
				"idx", sRouteDataIDX,
				"routedata", sRouteCoordinates,
				"miaID", sUserId,
				"miaPWD", getMd5Hash(sUserPassword)
		};
    	try {
    		UploadMashup(aRouteBody, "http://tempuri.org/RouteDataUploadStep2", "RouteDataUploadStep2", "http://tempuri.org/", 
    				"http://api.example/runmateWebService/RunmateWebService.asmx");
    	} catch(IOException e) {
    		e.printStackTrace();
    	} catch(XmlPullParserException e) {
    		e.printStackTrace();
    	}
	}
	
    /**
     * Returns the footer reply, or "" if none; trackInfoUpload uses it as the final result.
     */
    public static String RouteFooterUpload(String sRouteKey, String sUserId, String sUserPassword, String appInfo) {
    	String result = "";
		String[] aRouteFooter = {
				"routekey",	sRouteKey,
				"miaID", sUserId,
				"miaPWD", getMd5Hash(sUserPassword),
				"appInfo", appInfo,
		};
    	try {
    		result = UploadMashup(aRouteFooter, "http://tempuri.org/AndroidRouteDataUploadStep3_appInfoVer",
    				"AndroidRouteDataUploadStep3_appInfoVer", "http://tempuri.org/",
    				 "http://api.example/runmateWebService/RunmateWebService.asmx");
    	} catch(IOException e) {
    		e.printStackTrace();
    	} catch(XmlPullParserException e) {
    		e.printStackTrace();
    	}
		if (result == null)
			result = "";
    	
		return result;
    }
    
    /**
     * lastLocation must hold at least two entries, latitude at index 0 and longitude at index 1.
     * The upload runs only when the existence check replies "[[none]]"; any other reply, including
     * "failed", is returned unchanged and nothing is sent.
     */
    public static String trackInfoUpload(
    		double[] lastLocation,
    		ArrayList<GeoPhoto> photoList,
    		TrackInfo trackInfo,
    		String loginId,
    		String loginPwd,
    		ArrayList<TrackPoint> alTrackPoint) {
		LocationUtil util=new LocationUtil();
		String startTime=util.getDateTimeMashup(trackInfo.getStartTime());
		String endTime=util.getDateTimeMashup(trackInfo.getStopTime());
		String lastLatitude=Double.toString(lastLocation[0]);
		String lastLongitude=Double.toString(lastLocation[1]);
		
		String md5=RouteExistCheck(loginId, startTime, endTime, lastLatitude, lastLongitude);
		
		if(md5.equalsIgnoreCase("[[none]]")){
			// randomValue lies in 0..999; the key joins name, that number and the elapsed time, so
			// name "Morning", 42 and 3600 give "Morning423600", which is not guaranteed unique.
			int randomValue=(int) (Math.random()*1000.0);
			String trackInfoKey=trackInfo.getName()+String.valueOf(randomValue)+trackInfo.getElapseTime();
			
			// photo list upload and md5 parsing from upload photo
			try {
				String containedPhotoMd5 = "";
				// Any exception while reading files or uploading photos skips the header and
				// returns "failed", but photos already sent are not withdrawn.
				for(GeoPhoto geoPhoto : photoList){
					int photoId=geoPhoto.get_id();
					String description=geoPhoto.getDescription();
					File originPhotoFile = new File(FILE_PATH + photoId + ".jpeg");
					// The buffer is sized from the file length, and a missing file throws
					// FileNotFoundException from the stream constructor.
					byte[] data = new byte[(int)originPhotoFile.length()];
					FileInputStream fs=new FileInputStream(originPhotoFile);
					fs.read(data);
					fs.close();
					
					File smallPhotoFile = new File(THUMB_FILE_PATH + photoId + ".jpeg");
					byte[] smalldata = new byte[(int)smallPhotoFile.length()];
					FileInputStream smallfs=new FileInputStream(smallPhotoFile);
					smallfs.read(smalldata);
					smallfs.close();
					
					// Keys are joined with commas, e.g. "k1,k2"; a photo whose reply had no key
					// adds an empty entry such as "k1,".
					if (containedPhotoMd5.length() != 0) containedPhotoMd5 += ",";
					containedPhotoMd5 += PhotoUpload(Base64.encode(data), loginId, loginPwd, geoPhoto.getLat()+"", geoPhoto.getLon()+"",
							Base64.encode(smalldata), geoPhoto.getPhotoName(), description);
				}
				
				//trackInfo Upload
				String strAVGSpeed=String.format("%.0f", trackInfo.getAvgMovingSpeed());
				String strMaxSpeed=String.format("%.0f",trackInfo.getMaxSpeed());
				String strDistance=trackInfo.getDistance()+"";
				String elsTime=Utility.getElapseTimeString(trackInfo.getElapseTime());

				// The photo-key list travels in the sAlbumId slot (picasaAlbumID) with an empty
				// photo id, and start and stop are reformatted exactly as for the existence check.
				RouteHeaderUpload(trackInfoKey,trackInfo.getName(),trackInfo.getDescription(),
									util.getDateTimeMashup(trackInfo.getStartTime()),
									util.getDateTimeMashup(trackInfo.getStopTime()),
									elsTime,strDistance,strMaxSpeed,
									strAVGSpeed,"",containedPhotoMd5,loginId, loginPwd);
			}catch(Exception e){
				e.getMessage();
				return "failed";
			}
			// TrackPointBodyUpload
			trackPointBodyUpload(trackInfoKey, alTrackPoint, loginId, loginPwd);
			
			// TrackInfoFooterUpload
			md5=trackInfoFooterUpload(trackInfoKey,loginId, loginPwd);
			
		}
		
		// When the upload ran this is the footer reply; body-page results are never checked, so a
		// failed page does not change it.
		return md5;
	}
	
    /**
     * Consumes the list: every point is removed from the front, so the caller's list is empty
     * afterwards, and an empty list sends nothing.
     */
    public static void trackPointBodyUpload(String trackInfoKey, ArrayList<TrackPoint> alTrackPoint, String loginId, String loginPwd) {
		String bodyString = "";
		int page = 1;
		int cnt = 0;
		LocationUtil util=new LocationUtil();
		try{
			while (alTrackPoint.size() != 0) {
				// Points are separated by "|" and each has nine comma-separated fields: altitude,
				// latitude, longitude, calories, converted speed, time, step, distance and a
				// constant 0.
				if (bodyString.length() != 0) bodyString += "|";
				TrackPoint data = alTrackPoint.get(0);
				bodyString += Double.toString(data.getAltitude())+",";
				bodyString += Double.toString(data.getLatitude())+",";
				bodyString += Double.toString(data.getLongitude())+",";
				bodyString += Integer.toString(data.getCal())+",";
				bodyString += Integer.toString(Utility.getCurrentSpeed(data.getSpeed()))+",";
				bodyString += util.getDateTimeMashup(data.getTime())+",";
				bodyString += data.getStep() + ",";
				bodyString += data.getcurrentDistance() + ",";
				bodyString += 0;
				cnt++;
				alTrackPoint.remove(0);
				// send in pages of 700 points
				if (cnt == 700 || alTrackPoint.size() == 0) {
					// Page numbers start at 1 and increase once per sent page.
					RouteBodyUpload(trackInfoKey, String.valueOf(page), bodyString, loginId, loginPwd);
					page++;
					cnt = 0;
					bodyString = "";
				}
			}
		}catch(Exception e){
			e.getMessage();
		}
	}
	
    /**
     * Always sends the fixed application info string shown here.
     */
    public static String trackInfoFooterUpload(String trackInfoKey, String loginId, String loginPwd) {
    	String md5="";
    	try {
			md5 = RouteFooterUpload(trackInfoKey,loginId, loginPwd, "Android_RunMateGPS_Ver_1.0");
		 }catch(Exception e) {
			e.getMessage();
		}
		return md5;
	}

	/**
	 * Sends only the login ID, times and last position, without a password; trackInfoUpload treats
	 * the reply "[[none]]" as no matching route.
	 */
	public static String RouteExistCheck(String loginID, String startTime,String endTime, String lastLatitude,
			String lastLongitude) {
    	String result = "";
    	String sArray[]={"loginID", loginID,
    			"startTime",startTime,
			    "endTime", endTime,
			    "lastLatitude", lastLatitude,
			    "lastLongitude", lastLongitude};
    	try {
    		result = UploadMashup(sArray, "http://tempuri.org/ExistsRouteCheck", "ExistsRouteCheck", "http://tempuri.org/", 
    				"http://api.example/runmateWebService/RunmateWebService.asmx");
    	} catch(IOException e) {
    		e.printStackTrace();
    	} catch(XmlPullParserException e) {
    		e.printStackTrace();
    	}
		return result;
	}

	/**
	 * The reply is split on "::", so "a::b::c" gives three elements and "failed" gives a
	 * one-element array.
	 */
	public static String[] GetRouteInfo(String idxmd5) {
		String result = "";
		String sArray[]={"routeIDXmd5",idxmd5};
		try {
			result = UploadMashup(sArray, "http://tempuri.org/GetRouteInfo2", "GetRouteInfo2", "http://tempuri.org/", 
    				"http://api.example/runmateWebService/RunmateWebService.asmx");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		return result != null ? result.split("::") : sArray;
	}
	
	/**
	 * aBody must have even length, since an odd length throws ArrayIndexOutOfBoundsException at
	 * the last pair. Properties are added in array order, and the class lock shared with
	 * checkVersion serializes all calls across threads.
	 */
	synchronized public static String UploadMashup(String[] aBody, String sSoapAction, String sMethodName, String sNameSpace, String sURL) throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(sNameSpace, sMethodName);
		for (int i = 0; i < aBody.length; i = i + 2) {
			request.addProperty(aBody[i], aBody[i+1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		// dotNet makes kSOAP2 qualify elements the way ASMX services expect.
		envelope.dotNet = true;
		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		AndroidHttpTransport ht = new AndroidHttpTransport(sURL);
		try {
			ht.call(sSoapAction, envelope);
			// A complex (non-primitive) response makes this cast throw ClassCastException, which
			// is not caught and reaches the caller.
			SoapPrimitive results = (SoapPrimitive) envelope.getResponse();
			return results != null ? results.toString() : "failed";
		} catch (IOException e) {
			e.printStackTrace();
			return "failed";              
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return "failed";              
		}		
	}	
	
	/**
	 * Uses a third endpoint under the api.example namespace; the reply is returned as text or "".
	 */
	public static String EmailCheck(String sEmail) {
		String sResult = "";
		String[] aEmailCheck = {"email", sEmail};
		try {
			sResult = UploadMashup(aEmailCheck, "http://api.example/EmailCheck", "EmailCheck", "http://api.example/", 
					"http://api.example/Hikemate/WebService/WebService.asmx");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		if (sResult == null)
			sResult = "";
		
		return sResult;
	}
	
	public static String findQuestion(String sEmail) {
		String sResult = "";
		String[] aEmailCheck = {"email", sEmail};
		try {
			sResult = UploadMashup(aEmailCheck, "http://api.example/FindQuestion", "FindQuestion", "http://api.example/", 
					"http://api.example/Hikemate/WebService/WebService.asmx");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		if (sResult == null)
			sResult = "";
		
		return sResult;
	}
	
	/**
	 * Sends the email and answer together; the caller decides what the reply text means.
	 */
	public static String answerConfirm(String sEmail, String answer) {
		String sResult = "";
		String[] aEmailCheck = {"email", sEmail,
				"answer", answer};
		try {
			sResult = UploadMashup(aEmailCheck, "http://api.example/AnswerConfirm", "AnswerConfirm", "http://api.example/", 
					"http://api.example/Hikemate/WebService/WebService.asmx");
		} catch(IOException e) {
			e.printStackTrace();
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		}
		if (sResult == null)
			sResult = "";
		
		return sResult;
	}
	
	/**
	 * Like UploadMashup but returns the SoapObject reply, or null on transport or parse error, and
	 * prints every property name and value to standard output. A primitive reply throws
	 * ClassCastException at the cast.
	 */
	synchronized public static SoapObject checkVersion(String[] aBody, String sSoapAction, String sMethodName, String sNameSpace, String sURL) throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(sNameSpace, sMethodName);
		for (int i = 0; i < aBody.length; i = i + 2) {
			request.addProperty(aBody[i], aBody[i+1]);
			System.out.println(aBody[i]+ "  "+aBody[i+1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		envelope.bodyOut = request;
		envelope.dotNet = true;
		// This encoding style differs from UploadMashup's, which uses the XMLSchema URI without
		// "-instance".
		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema-instance";
		
		envelope.setOutputSoapObject(request);
		
		AndroidHttpTransport ht = new AndroidHttpTransport(sURL);
		
		try {
			ht.call(sSoapAction, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            
			 return response;
			
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return null;                
		} catch (XmlPullParserException e) {
			System.out.println(e.getMessage());
			return null;              
		}		
		
	}	
	
	/**
	 * Sends the version to a separate status endpoint; returns the structured reply, or null if
	 * the call failed.
	 */
	public static SoapObject getServiceActivity(String version) {
		SoapObject result = null;
		String[] contents = { "version", version };

		try {
			result = checkVersion(contents, "http://tempuri.org/GetServiceActivity",
					"GetServiceActivity",
					"http://tempuri.org/",
					"http://status.example/servicestatus/healthcheck.asmx");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch (XmlPullParserException e) {
			System.out.println(e.getMessage());
		}

		return result;
	}
}
