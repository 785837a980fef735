/*
 * Time helpers: the current time in whole seconds since the epoch, and the whole days between now
 * and a timestamp in milliseconds, e.g. 36 hours either way gives 1, since abs and integer
 * division drop the sign and remainder.
 */
package air.com.llingo.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static long timeInSecFromEpoche() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getTimeForList(long timestamp){
    	long days=0;
    	try{Calendar calendar = Calendar.getInstance();
	        Date current = new Date();
	        calendar.setTimeInMillis(timestamp);
	
	         Date posting = calendar.getTime();
	          days = Math.abs(current.getTime() - posting.getTime()) / (24 * 60 * 60 * 1000);
	    }catch(Exception e){
	    	return days;
	    }
         return days;    	
    }
}
