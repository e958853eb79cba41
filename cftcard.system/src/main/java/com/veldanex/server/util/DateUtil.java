/*
 * Formats a Date as 24-hour yyyy-MM-dd HH:mm:ss text, using a new formatter on each call.
 */
package com.veldanex.server.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getDefaultDateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
