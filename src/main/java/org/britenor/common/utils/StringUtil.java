package org.britenor.common.utils;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串处理工具类: file names, flow track strings, cron expressions and the other string parsing
 * the businesses share.
 */
public class StringUtil {

	/**
	 * The bare file name of an uploaded or stored name: whatever follows the last "/" or "\", as
	 * some browsers send the whole client path. Null gives "".
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// Takes whichever separator comes last. With neither, the index is -1 and the whole name
		// is kept; "C:\docs\a.txt" gives "a.txt".
		int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(index + 1);
	}

	/**
	 * The extension of fileName after its last ".", e.g. "a.tar.GZ" gives "GZ"; defaultType when
	 * the name has none.
	 */
	public static String getFileType(String fileName, String defaultType) {
		String name = getFileName(fileName);
		int index = name.lastIndexOf('.');
		// A trailing dot counts as no extension, so "a." gives defaultType. A leading dot does
		// not: ".bashrc" gives "bashrc". The case is kept.
		if (index < 0 || index == name.length() - 1) {
			return defaultType;
		}
		return name.substring(index + 1);
	}

	/**
	 * The content type for a download of fileName, by its extension; "application/octet-stream"
	 * when the type is unknown.
	 */
	public static String getContentType(String fileName) {
		String type = URLConnection.guessContentTypeFromName(getFileName(fileName));
		return type == null ? "application/octet-stream" : type;
	}

	/**
	 * The folder for one employee's uploads of one day: baseDir/empId/yyyyMMdd. The folder is not
	 * created here.
	 */
	public static String getEmpAttachPath(String baseDir, Integer empId, Date date) {
		// A null date throws NullPointerException. A null empId gives a folder named "null".
		return baseDir + File.separator + empId + File.separator
				+ new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/**
	 * The employee ids of an organisation track token, the ids in its brackets: "D3[5>7>9]" gives
	 * {"5", "7", "9"} and "D3[]" gives {""}. A token without brackets gives {""}.
	 */
	public static String[] parseDeptTrack(String track) {
		// Limit -1 keeps empty parts, so "D3[5>>9]" gives {"5", "", "9"}. parseOrgEmpStr then
		// skips the empty part.
		String[] ids = bracketContent(track).split(">", -1);
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
		}
		return ids;
	}

	/**
	 * The members of a track token as comma-separated employee ids: "D3[5>7>9]" (or "I.." /
	 * "T..") gives "5,7,9", a person token "P5" gives "5".
	 */
	public static String parseOrgEmpStr(String track) {
		if (track == null) {
			return "";
		}
		// A "P" token is a single person without brackets. Every other prefix goes through the
		// bracket parsing.
		if (track.startsWith("P")) {
			return track.substring(1).trim();
		}
		StringBuilder sb = new StringBuilder();
		for (String id : parseDeptTrack(track)) {
			if (id.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(id);
		}
		return sb.toString();
	}

	/**
	 * Text typed in a textarea made fit to show as HTML: HTML special characters are escaped and
	 * each line break becomes "&lt;br&gt;". Null gives "".
	 */
	public static String parseEnterInput(String input) {
		if (input == null) {
			return "";
		}
		// "&" must be replaced first, or the "&" of the entities added next would be escaped
		// again.
		String html = input.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		// "\r\n" is replaced before the single characters, so a Windows line break gives one <br>,
		// not two.
		return html.replace("\r\n", "<br>").replace("\r", "<br>").replace("\n", "<br>");
	}

	/**
	 * Replaces each "!p" placeholder of an authorization HQL fragment by the given alias prefix,
	 * e.g. parseAuthorizeHQL("and !p.id='3'", "@duty") gives "and @duty.id='3'".
	 */
	public static String parseAuthorizeHQL(String hql, String prefix) {
		if (hql == null) {
			return null;
		}
		// Every occurrence is replaced. A null fragment stays null rather than becoming "".
		return hql.replace("!p", prefix);
	}

	/**
	 * The number of levels of a code written with "-" between its segments, one per segment: passing
	 * a code rule such as "4-2-2" itself gives the number of levels of the rule (3).
	 */
	public static int calcLevelByCode(String codeRule, String code) {
		// For example, "0001-02" gives 2. Trailing empty segments are dropped by split, so "0001-"
		// gives 1.
		return code.split("-").length;
	}

	/**
	 * The fewest levels of codeRule (segment lengths such as "4-2-2") whose total length reaches
	 * maxLength, at least 1; the number of levels of the rule when no level reaches it.
	 */
	public static int calcLevelByMaxLength(String codeRule, int maxLength) {
		String[] segments = codeRule.split("-");
		int total = 0;
		for (int i = 0; i < segments.length; i++) {
			total += Integer.parseInt(segments[i].trim());
			// With rule "4-2-2": maxLength 4 gives 1, 5 or 6 gives 2, and 9 gives 3. A maxLength
			// of 0 or less gives 1.
			if (total >= maxLength) {
				return i + 1;
			}
		}
		return segments.length;
	}

	/**
	 * The Quartz cron expression of a CRM schedule; see cronExpression.
	 */
	public static String getCronExpression(org.britenor.crm.domain.QuartzSchedule schedule) {
		return cronExpression(schedule.getScheduleType(), schedule.getTimes(), schedule.getMonths(),
				schedule.getDays(), schedule.getWeeks());
	}

	/**
	 * The Quartz cron expression of an OA schedule; see cronExpression.
	 */
	public static String getCronExpression(org.britenor.oa.domain.QuartzSchedule schedule) {
		return cronExpression(schedule.getScheduleType(), schedule.getTimes(), schedule.getMonths(),
				schedule.getDays(), schedule.getWeeks());
	}

	/**
	 * Schedule types: 1 daily at times ("HH:mm" or "HH:mm:ss"); 2 weekly on weeks (comma-separated
	 * days 1 = Monday .. 7 = Sunday) at times; 3 monthly on days (e.g. "1,15") of months (e.g.
	 * "1,6"; empty for every month) at times; 4 once at times ("yyyy-MM-dd HH:mm:ss").
	 */
	private static String cronExpression(int scheduleType, String times, String months, String days,
			String weeks) {
		if (scheduleType == 4) {
			// Date and time must be separated by blanks, as in "yyyy-MM-dd HH:mm:ss". parseInt
			// drops leading zeros, so day "05" becomes 5.
			String[] dateTime = times.trim().split("\\s+");
			String[] date = dateTime[0].split("-");
			// Quartz field order is second, minute, hour, day of month, month, day of week, year.
			// Day of week is "?" because the day of month is given.
			return timeFields(dateTime[1]) + " " + Integer.parseInt(date[2]) + " "
					+ Integer.parseInt(date[1]) + " ? " + date[0];
		}
		// times holds one time here, e.g. "08:30" gives "0 30 8".
		String time = timeFields(times);
		if (scheduleType == 2) {
			// Day of month is "?" because Quartz does not accept both day fields at once.
			return time + " ? * " + weekDays(weeks);
		}
		if (scheduleType == 3) {
			return time + " " + listOrAll(days) + " " + listOrAll(months) + " ?";
		}
		// Type 1, and any type not handled above, fires every day.
		return time + " * * ?";
	}

	/**
	 * "HH:mm[:ss]" as the cron fields "s m H".
	 */
	private static String timeFields(String time) {
		String[] parts = time.trim().split(":");
		int second = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
		return second + " " + Integer.parseInt(parts[1]) + " " + Integer.parseInt(parts[0]);
	}

	/**
	 * Day numbers 1 = Monday .. 7 = Sunday as Quartz day names, e.g. "1,3" gives "MON,WED".
	 */
	private static String weekDays(String weeks) {
		if (weeks == null || weeks.trim().length() == 0) {
			return "*";
		}
		String[] names = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
		StringBuilder sb = new StringBuilder();
		for (String week : weeks.split(",")) {
			if (week.trim().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			// Maps 1..7 to MON..SUN. Quartz's own numbers start with 1 = Sunday, so the numbers
			// cannot be passed through as they are. A number outside 1..7 throws
			// ArrayIndexOutOfBoundsException.
			sb.append(names[Integer.parseInt(week.trim()) - 1]);
		}
		return sb.length() == 0 ? "*" : sb.toString();
	}

	/**
	 * A comma-separated number list without blanks, or "*" when it is empty.
	 */
	private static String listOrAll(String list) {
		if (list == null || list.trim().length() == 0) {
			return "*";
		}
		// Only blanks are removed; the numbers pass unchecked, e.g. " 1, 15" gives "1,15".
		return list.replaceAll("\\s", "");
	}

	/**
	 * The text between the first "[" and the last "]" of a track token, or "" without brackets.
	 */
	private static String bracketContent(String track) {
		if (track == null) {
			return "";
		}
		int begin = track.indexOf('[');
		// Uses the first "[" and the last "]", so nested brackets stay in the content: "D3[5>[7]]"
		// gives "5>[7]".
		int end = track.lastIndexOf(']');
		// Also covers "]" appearing before "[", which gives "".
		if (begin < 0 || end <= begin) {
			return "";
		}
		return track.substring(begin + 1, end);
	}
}
