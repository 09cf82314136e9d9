package org.britenor.common.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * jxl (Excel) 工具类.
 */
public class JXLUtil {

	/**
	 * jxl returns the date of a date cell as that wall-clock time in GMT; this gives the same
	 * wall-clock time in the local time zone, so a cell "1980-05-01" stays 1980-05-01 here.
	 */
	public static Date convertDate4JXL(Date jxlDate) {
		if (jxlDate == null) {
			return null;
		}
		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		gmt.setTime(jxlDate);
		// The local calendar uses the JVM's default time zone.
		Calendar local = Calendar.getInstance();
		// clear() comes first so no field of the current time leaks into the result.
		local.clear();
		local.set(gmt.get(Calendar.YEAR), gmt.get(Calendar.MONTH), gmt.get(Calendar.DAY_OF_MONTH),
				gmt.get(Calendar.HOUR_OF_DAY), gmt.get(Calendar.MINUTE), gmt.get(Calendar.SECOND));
		local.set(Calendar.MILLISECOND, gmt.get(Calendar.MILLISECOND));
		return local.getTime();
	}
}
