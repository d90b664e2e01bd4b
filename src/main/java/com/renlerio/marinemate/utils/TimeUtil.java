package com.renlerio.marinemate.utils;

public class TimeUtil {
	
	public enum TimeUnit {
		DAYS,HOURS,MINUTES,SECONDS;
	}
	
	/**
	 * Example: 2 HOURS gives 2 × 60 × 60 × 1000 = 7,200,000 ms.
	 */
	public static final long milliseconds(long mulitplyer,TimeUnit unit){
		
		long ret = 1L * mulitplyer;
		// Cases fall through so each larger unit multiplies down to milliseconds
		switch (unit) {
		case DAYS:
			ret *= 24; 
		case HOURS:
			ret *= 60;
		case MINUTES: 
			ret *= 60;
		case SECONDS: 
			ret *= 1000;
		default:
			break;
		}
		return ret;
	}	 

}
