/*
 * Holds shared unit conversion factors as static constants; the class is abstract and keeps no
 * state.
 */
package com.melrelio.run_mate_gps.util;

public abstract class UnitConversions {
	
    /** 0.621371192*/
	public static final double KM_TO_MI = 0.621371192;
    
	 /** 1609.344 */
	public static final double MI_TO_M = 1609.344;  
	
	/** 5280 */
	public static final double MI_TO_FEET = 5280;
	
	/** 3.2808399 */
	public static final double M_TO_FT = 3.2808399;
	
	public static final double KMH_TO_MPH = 0.62137119318181818181818181818182;
	
	/**
	 * Degrees times this gives radians, so 180 becomes π.
	 */
	public static final double TO_RADIANS = Math.PI/180;

    protected UnitConversions() {}
	
}
