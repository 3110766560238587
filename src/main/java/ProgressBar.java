/*
 * Draws a progress bar from a ProgressBarStyle and holds some static helpers. drawFrame paints an
 * outer rectangle in borderColor and an inner one in colour 0; drawProgress fills a width
 * proportional to getPercent(8324) out of 10000 with fillColor and the rest with 0. isValidMode
 * tests a fixed mode set, and formatHttpDate renders a timestamp with a literal GMT suffix.
 */
import java.util.Date;

final class ProgressBar extends ProgressTracker {

	final void drawFrame(int x, int check, boolean flag, int y) {
		try {
			if (check != -19726) {
				drawProgress(false, 45, 106,90);
			}
			this.borderCount++;
			// The border box starts at x - 2 and is width + 4 by height + 2; the inner box starts
			// at x - 1, y + 1 and is width + 2 by height.
			RenderSlot.renderer.drawRect(x - 2, y, 4 + this.context.width, 2 + this.context.height, ((ProgressBarStyle) this.context).borderColor, 0);
			RenderSlot.renderer.drawRect(-1 + x, 1 + y, 2 + this.context.width, this.context.height, 0, 0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"sq.H(" + x + ',' + check + ',' + flag + ',' + y + ')');
		}
	}

	static final boolean isValidMode(int mode, byte i) {
		try {
			drawCount4++;
			if (i >= -38) {
				rectCache = null;
			}
			// ~mode != -11 and ~mode != -58 test modes 10 and 57, so the accepted modes are 3, 4,
			// 10, 13, 30, 49 and 57.
			if (mode != 3 && mode != 4 && mode != 13 && mode != 49 && mode != 30 && ~mode != -11 && ~mode != -58) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sq.F(" + mode + ',' + i + ')');
		}
	}

	final void drawProgress(boolean flag, int i, int x, int y) {
		try {
			this.barCount++;
			if (i != 10) {
				drawProgress(false, 78, -112, -101);
			}
			// Example: getPercent 2500 on a 200-wide context gives 50, so 50 pixels get fillColor
			// and the remaining 150 get 0.
			int width = (this.getPercent(8324) * this.context.width / 10000);
			RenderSlot.renderer.fillRect(x, 2 + y, width, -2 + this.context.height,
								 (((ProgressBarStyle) this.context).fillColor), 0);
			RenderSlot.renderer.fillRect(x + width, y - -2, this.context.width + -width,
								 this.context.height - 2, 0, 0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sq.B(" + flag + ',' + i + ',' + x + ',' + y + ')');
		}
	}

	public static void release(int i) {
		try {
			rectCache = null;
			if (i != 10) {
				return;
			}
			sheet = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sq.D(" + i + ')');
		}
	}
	static int barCount;
	static int drawCount4;
	static int formatCount;
	static int borderCount;
	static boolean flag = false;

	static WidgetDefaults rectCache = new WidgetDefaults(1, 2);
	static SceneObject4 sheet;

	ProgressBar(ArchiveCache2 fileSource, ArchiveCache2 spriteSource, ProgressBarStyle context) {
		super(fileSource, spriteSource, context);
	}

	static double elapsed;
	static final String formatHttpDate(int i, long t) {
		try {
			formatCount++;
			EntryCache.zoneCalendar.setTime(new Date(t));
			// Calendar fields 7, 5, 2 and 1 are day of week (1-based, hence the -1 below), day of
			// month, zero-based month and year; 11, 12 and 13 are hour of day, minute and second.
			int dayOfWeek = EntryCache.zoneCalendar.get(7);
			int dayOfMonth = EntryCache.zoneCalendar.get(5);
			int month = EntryCache.zoneCalendar.get(2);
			if (i != 10)
				formatHttpDate(62, 20L);
			int year = EntryCache.zoneCalendar.get(1);
			int hour = EntryCache.zoneCalendar.get(11);
			int minute = EntryCache.zoneCalendar.get(12);
			int second = EntryCache.zoneCalendar.get(13);
			// Day, hour, minute and second are padded to two digits by /10 and %10, so 9 prints as
			// 09; the year is not padded.
			return BatchSorter.dayNames[dayOfWeek - 1] + ", " + dayOfMonth / 10 + dayOfMonth % 10 + "-" + GlyphFont.monthNames[month] + "-" + year + " " + (hour / 10) + hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10 + " GMT";
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sq.G(" + i + ',' + t + ')');
		}
	}
}
