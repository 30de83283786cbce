package com.example.eltie.utils;

import static org.junit.Assert.assertArrayEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

/** The month range that CommonUtil gives for a date. */
public class CommonUtilTest {

	@Test
	public void februaryOfALeapYearEndsOnThe29th() throws Exception {
		assertArrayEquals(new String[] { "2024-02-01", "2024-02-29" },
				CommonUtil.getYearMonth(new SimpleDateFormat("yyyy-MM-dd").parse("2024-02-10")));
	}
}
