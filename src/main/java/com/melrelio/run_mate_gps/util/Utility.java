/*
 * Splits elapsed times into hours, minutes and seconds, formats them as clock strings, and turns a
 * speed value into a whole number. getTimeParts takes milliseconds, while the clock-string
 * formatters take whole seconds. Each formatter turns negative input into "00:00:00" and otherwise
 * splits the value by division and remainder by 60.
 */
package com.melrelio.run_mate_gps.util;

public class Utility {


    /** 
     * Pads a single-digit value with a leading zero.
     */
   public static String pad(int c) {
       // Only 0 to 9 get the zero, so 7 becomes "07"; a negative value such as -5 is below 10 too
       // and becomes "0-5".
       if (c >= 10)
           return String.valueOf(c);
       else
           return "0" + String.valueOf(c);
   }
   
   /**
    * Splits a time in milliseconds into seconds, minutes and hours.
    */
   public static int[] getTimeParts(long timeS) {
       long absTimeS;
       int[] parts = new int[3];
       // Working on the absolute value keeps division and remainder non-negative; the sign is put
       // back on every part afterwards.
       if (timeS < 0)  // We will do the abs value and then fix it up near the end.
           absTimeS = -1 * timeS;
       else
           absTimeS = timeS;
       
       long seconds = absTimeS / 1000;
       // Example: 3,723,000 ms is 3723 s, giving 3 s, 62 min, then 2 min and 1 h; an input of
       // -3,723,000 returns -3, -2 and -1.
       parts[0] = (int)(seconds % 60);
       int minutes = (int)((seconds / 60)) ;
       parts[1] = minutes % 60;
       parts[2] = minutes / 60;
   
       if (timeS < 0) {
           parts[0] = parts[0] * -1 ;
           parts[1] = parts[1] * -1 ;
           parts[2] = parts[2] * -1 ;
       }
       return parts;
   }
   

	 /** 
     * Converts a timestamp into a String suitable for the clock; 
     * does not support negative numbers. 
     */  
	 
	public static String formatTimeInternal(long time){
	      String timeStampStr = null;
	      // Negative input always yields "00:00:00".
	      if (time < 0) {
	          int[] parts = getTimeParts(-1 * time);
	          parts[0] = parts[0] * -1 ;
	          parts[1] = parts[1] * -1 ;
	          parts[2] = parts[2] * -1 ;
	          timeStampStr = "00:00:00";
	      } else {
	          int[] parts = new int[3];
	          // The input counts whole seconds, not milliseconds: 3725 gives 5 s and 62 min, then
	          // 2 min and 1 h, printed as "01:02:05".
	          parts[0] = (int)(time % 60);
	          int minutes = (int)(time / 60); 
	          parts[1] = minutes % 60;
	          parts[2] = minutes / 60;
	          StringBuilder sb = new StringBuilder();
	          // Padding only lifts values to two digits, so 100 or more hours print in full as
	          // three or more digits.
	          if (parts[2] <= 9) sb.append("0");
	          sb.append(parts[2]);
	          sb.append(':');
	          if (parts[1] <= 9)
	              sb.append("0");
	          sb.append(parts[1]);
	          sb.append(':');
	          if (parts[0] <= 9)
	              sb.append("0");
	          sb.append(parts[0]);
	          timeStampStr = sb.toString();
	      }
	      return timeStampStr;
	  }   
	
   /** 
    * Converts a timestamp into a String suitable for the clock; 
    */
  
   public static String getElapseTimeString(int time) {
       String timeStampStr = null;
       if (time < 0) {
           int[] parts = getTimeParts(-1 * time);
           parts[0] = parts[0] * -1 ;
           parts[1] = parts[1] * -1 ;
           parts[2] = parts[2] * -1 ;
           timeStampStr = "00:00:00";
       } else {
           int[] parts = new int[3];
           parts[0] = time % 60;
           int minutes = time / 60;
           parts[1] = minutes % 60;
           parts[2] = minutes / 60;
           // %02d pads each part to at least two digits, so 59 becomes "00:00:59".
           timeStampStr = String.format("%02d:%02d:%02d", parts[2], parts[1], parts[0]); 
       }
       return timeStampStr;
   }
   
   /** 
    * Converts a timestamp into a String suitable for the clock; 
    */
  
   public static String getElapseTimeString(long time) {
       String timeStampStr = null;
       if (time < 0) {
           int[] parts = getTimeParts(-1 * time);
           parts[0] = parts[0] * -1 ;
           parts[1] = parts[1] * -1 ;
           parts[2] = parts[2] * -1 ;
           timeStampStr = "00:00:00";
       } else {
           int[] parts = new int[3];
           parts[0] = (int)(time % 60);
           int minutes = (int)(time / 60);
           parts[1] = minutes % 60;
           parts[2] = minutes / 60;
           timeStampStr = String.format("%02d:%02d:%02d", parts[2], parts[1], parts[0]); 
       }
       return timeStampStr;
   }
   
	 
	 /** 
    * Converts a timestamp into a String suitable for the clock; 
    */
   
   public static String getElapseTimeString1(long time) {
       String timeStampStr = null;
       if (time < 0) {
           int[] parts = getTimeParts(-1 * time);
           parts[0] = parts[0] * -1 ;
           parts[1] = parts[1] * -1 ;
           parts[2] = parts[2] * -1 ;
           timeStampStr = "00:00:00"; 
       } else {
           int[] parts = new int[3];
           parts[0] = (int)(time % 60);
           int minutes = (int)(time / 60);
           parts[1] = minutes % 60;
           parts[2] = minutes / 60;
           timeStampStr = String.format("%02d:%02d:%02d", parts[2], parts[1], parts[0]); 
       }
       return timeStampStr;
   }
   
   public static int getCurrentSpeed(double speed){

   	// Multiplies by 3.6, the m/s to km/h factor, and the cast truncates toward zero: 5 gives 18
   	// and 1 gives 3.
   	return (int)((float) speed * 3.6);}	 

}
