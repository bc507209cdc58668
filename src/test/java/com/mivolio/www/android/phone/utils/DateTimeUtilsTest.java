package com.mivolio.www.android.phone.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateTimeUtilsTest {

	/** Server times are seconds; the formatted text keeps the seconds and getTime gives milliseconds back. */
	@Test
	public void formattedServerTimesRoundTripInMillis() {
		// 90061 seconds is 1 day, 1 hour, 1 minute and 1 second (86400 + 3600 + 60 + 1).
		long start = 1458000000L, end = start + 90061;
		String startStr = DateTimeUtils.getStrTime(start);
		assertTrue(startStr, startStr.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals(start * 1000, DateTimeUtils.getTime(startStr));
		// HomeC1Adapter's clock: getTime, +1000 per tick, getStr2Time
		assertEquals(DateTimeUtils.getStrTime(start + 1), DateTimeUtils.getStr2Time(DateTimeUtils.getTime(startStr) + 1000));
		assertEquals(90061000L, DateTimeUtils.getDiffDateMills(DateTimeUtils.getStrTime(end), startStr));
		// getDiffDateHMS does not split off days, so 1 day and 1 hour reads as 25 hours.
		assertArrayEquals(new String[] { "25", "01", "01" }, DateTimeUtils.getDiffDateHMS(DateTimeUtils.getStrTime(end), startStr));
		// OrderDetailActivity keeps the part before the last space as the date
		String date = startStr.substring(0, startStr.lastIndexOf(" "));
		// getTimeYMD gives midnight of the date.
		assertEquals(date + " 00:00:00", DateTimeUtils.getStr2Time(DateTimeUtils.getTimeYMD(date)));
	}

	@Test
	public void countdownPartsArePaddedAndHoursMayPassADay() {
		assertArrayEquals(new String[] { "01", "01", "01", "01" }, DateTimeUtils.getDHMS(90061));
		// Every part is padded to two digits, zero days included.
		assertArrayEquals(new String[] { "00", "00", "00", "09" }, DateTimeUtils.getDHMS(9));
		assertArrayEquals(new String[] { "25", "01", "01" }, DateTimeUtils.getHMS(90061));
	}

	/** The seven pickup days follow the date; with the line break removed each parses back to its day. */
	@Test
	public void sevenDatesAfterTheDateParseBack() {
		// 2016 is a leap year, so 29 February appears; the list starts on the day after the given
		// date.
		String[] dates = DateTimeUtils.getAfterCurrSenvenDates("2016-02-27");
		assertEquals(7, dates.length);
		String[] expected = { "2016-02-28", "2016-02-29", "2016-03-01", "2016-03-02", "2016-03-03", "2016-03-04", "2016-03-05" };
		for (int i = 0; i < 7; i++) {
			assertTrue(dates[i], dates[i].startsWith(expected[i] + "\n"));
			// Whatever follows the line break does not change the day getTimeYMD parses.
			assertEquals(DateTimeUtils.getTimeYMD(expected[i]), DateTimeUtils.getTimeYMD(dates[i].replace("\n", "")));
		}
	}

}
