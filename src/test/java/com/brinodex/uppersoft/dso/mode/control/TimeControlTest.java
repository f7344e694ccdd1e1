/*
 * Checks the timebase steps through their index: index 0 gives 2 ns, the last index gives 50 s
 * labelled "50s", and an index one past the table is ignored.
 */
package com.brinodex.uppersoft.dso.mode.control;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class TimeControlTest {

	@Test
	public void timeBaseInSecondsAndIndexOutOfTheStepsIgnored() {
		TimeControl tc = new TimeControl();
		tc.setTimebaseIndexValue(0);
		assertEquals(0, new BigDecimal("0.000000002").compareTo(tc.getBDTimebase()));
		tc.setTimebaseIndexValue(TimeControl.TIMEBASES.length - 1);
		assertEquals(0, new BigDecimal(50).compareTo(tc.getBDTimebase()));
		assertEquals("50s", tc.getTimebaseLabel(tc.getTimebaseIdx()));
		// TIMEBASES.length is one past the last step, so the index set just before, the last one,
		// stays selected.
		tc.setTimebaseIndexValue(TimeControl.TIMEBASES.length);
		assertEquals(TimeControl.TIMEBASES.length - 1, tc.getTimebaseIdx());
	}
}
