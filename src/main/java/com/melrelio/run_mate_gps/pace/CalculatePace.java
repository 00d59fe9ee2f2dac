package com.melrelio.run_mate_gps.pace;

public class CalculatePace {
	
	public static String SpeedToPace(final float fSpeed)
	{
	
		if ( fSpeed <= 0.0f ) {
			return "--:--";
		}
	
		// Speed per hour to per minute; pace is its inverse, rounded to whole seconds, e.g. 8 gives
		// 7.5, shown as "07:30".
		final float hourSpeed = fSpeed / 60.0f;									
		final float orignPace = Math.round(60.0f / hourSpeed) / 60.0f;
		// whole minutes of the pace; the remainder becomes seconds
		final float orignMinute = (int) orignPace;
		final float point = ( orignPace - orignMinute ) * 100.0f;										

		final float hourPace = orignMinute;
		// Paces that round to an hour or more, meaning speed about 1 or less, show as "--:--".
		if ( hourPace >= 60.0f ) return "--:--";
		final float hourSecond = point * 60.0f / 100.0f;

		return String.format("%02.0f:%02.0f", hourPace, hourSecond );

}
}
