/*
 * Formats a timestamp as a zero-padded day-month-year hour:minute string from either a local or a
 * GMT calendar, with month names taken from a style-indexed table. Instances only hold a renderer
 * and an optional font. The static table and loginResult are set when the class loads.
 */
import java.util.Calendar;

final class TimeFormatter {
	BaseRenderer parent;
	GlyphFont owner;
	static boolean enabled;
	static int[][] table;
	static int loginResult;
	static int counter;

	/**
	 * Returns null unless key is 14708. Style 3 is handed to PixelRenderer.formatTimestamp, and
	 * any other style picks a row of MonthNames.table.
	 */
	static final String formatTime(long time, boolean gmt, int key, int style) {
		try {
			++counter;
			if (key != 14708) {
				return null;
			}

			Calendar calendar;
			if (!gmt) {
				SceneLocation.setDateTime(false, time);
				calendar = BlockCache.calendarLocal;
				if (client.reentryFlag != 0) {
					// key - 14707 is always 1 here, because key already passed the 14708 check.
					SkyRenderer.setDate(key - 14707, time);
					calendar = BlockCache.gmtCalendar;
				}
			} else {
				SkyRenderer.setDate(key - 14707, time);
				calendar = BlockCache.gmtCalendar;
			}

			// These are Calendar's DAY_OF_MONTH, MONTH, YEAR, HOUR_OF_DAY and MINUTE fields. MONTH
			// counts from 0, so it indexes the month-name row directly.
			int day = calendar.get(5);
			int month = calendar.get(2);
			int year = calendar.get(1);
			int hour = calendar.get(11);
			int minute = calendar.get(12);
			// The /10 and %10 pairs pad to two digits: day 5, hour 9 and minute 7 give 05, 09 and
			// 07.
			return style == 3 ? PixelRenderer.formatTimestamp(time, gmt, -20982, style) : (Integer.toString(day / 10)) + day % 10 + "-" + MonthNames.table[style][month] + "-" + year + " " + hour / 10 + hour % 10 + ":" + minute / 10 + minute % 10;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ma.B(").append(time).append(',').append(gmt).append(',').append(key).append(',').append(style).append(')').toString());
		}
	}

	public static void clearTable(int seed) {
		try {
			// For a seed from -37 to 83 the divisor is zero, so ArithmeticException is thrown
			// before table is cleared.
			int quotient = 3 % ((23 - seed) / 61);
			TimeFormatter.table = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ma.A(").append(seed).append(')').toString());
		}
	}

	TimeFormatter(BaseRenderer parent) {
		try {
			// owner stays null with this constructor.
			this.owner = null;
			this.parent = null;
			this.parent = parent;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ma.<init>(").append(parent != null ? "{...}" : "null").append(')').toString());
		}
	}

	TimeFormatter(BaseRenderer parent, GlyphFont owner) {
		try {
			this.owner = null;
			this.parent = null;
			this.owner = owner;
			this.parent = parent;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ma.<init>(").append(parent != null ? "{...}" : "null").append(',').append(owner != null ? "{...}" : "null").append(')').toString());
		}
	}

	static {
		enabled = true;
		table = new int[][]{{0, 2}, {0, 2}, {0, 0, 2}, {2, 0, 0}, {0, 2, 0}, {0, 0, 2}, {0, 5, 1, 4}, {0, 4, 4, 4}, {4, 4, 4, 0}, {6, 6, 6, 2, 2, 2}, {2, 2, 2, 6, 6, 6}, {0, 11, 6, 6, 6, 4}, {0, 2}, {0, 4, 4, 4}, {0, 4, 4, 4}};
		loginResult = -2;
	}
	/**
	 * False while the scene is built for one of the hardware toolkits RenderContext bases (types 3
	 * and 5), true for the others and for none (SceneHelper2.initWorld); nothing reads it yet.
	 */
	static boolean active;
}
