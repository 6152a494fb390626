/*
 * Checks the production history against a live device and the local production store. The device
 * gives hourly energy for the last two hours of yesterday, and the test writes the earlier hours
 * straight into the store under the same serial. The day chart must merge both sources, and the
 * hours read from the device must end up in the store. The month and year tabs then check that the
 * running day and month are charted but never stored. The second test stops the device before the
 * screen opens and checks that the arrows still step.
 */
package com.dralero.imeonmonitoring;

import static com.dralero.imeonmonitoring.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.dralero.imeonmonitoring.beans.Production_data;
import com.dralero.imeonmonitoring.database.DbManager;
import com.dralero.imeonmonitoring1.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The production history in live mode: a past day, from the store and from the device. */
@RunWith(RobolectricTestRunner.class)
public class LiveHistoryTest extends LiveTestBase {
	/**
	 * Store rows are keyed by id_time together with serial_no, so this serial is also set on the
	 * device for the app's rows to match the test's rows.
	 */
	private static final String SERIAL = "96131403100339";

	@Test
	public void aPastDayComesFromTheStoreAndTheDeviceAndTheArrowsStopAtTheirLimits() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Hour keys are yyyyMMddHH: yesterday's date followed by two hour digits.
		String day = new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime());
		device.set("1.4", SERIAL);
		device.set("7.1", day + "000000");
		// The device gives hours 22 and 23. 0x1F4 is 500, the value hour 23 must be charted with.
		device.setEnergy(day + "22", 640);
		device.setEnergy(day + "23", 0x1F4);
		MainActivity main = goLive();
		DbManager store = new DbManager(main);
		// The store holds hours 00 to 21 at 100 plus the hour, so hour 3 is 103 and hour 21 is
		// 121.
		for (int hour = 0; hour < 22; hour++) {
			add(store, day + String.format("%02d", hour), 100 + hour);
		}

		DataActivity data = tap(main, R.id.data, DataActivity.class);
		// energyStartTime is a private field, read here by reflection. The arrow limits need it,
		// so the test waits until it is set.
		await("the first production date", 10, () -> ReflectionHelpers.getField(data, "energyStartTime") != null);
		String today = text(data, R.id.date);
		data.findViewById(R.id.fleche_right).performClick();
		assertEquals(today, text(data, R.id.date));
		// The first left arrow reaches yesterday, the date set on the device above, and the second
		// left arrow is held there.
		data.findViewById(R.id.fleche_left).performClick();
		data.findViewById(R.id.fleche_left).performClick();
		String shown = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
		assertEquals(shown, text(data, R.id.date));
		// val shows only after the screen has checked the store for this day.
		await("the store check", 10, () -> isShown(data, R.id.val));

		data.findViewById(R.id.val).performClick();
		await("the day chart", 30, () -> isShown(data, R.id.prod_chart));
		String chart = chart(data, R.id.prod_chart);
		assertTrue(chart.contains("['3',103]"));
		assertTrue(chart.contains("['21',121]"));
		// Hours 22 and 23 come from the device. Hour 22 is then found in the store with its 640,
		// and queryOne returns 0 for a row it finds.
		assertTrue(chart.contains("['22',640]"));
		assertTrue(chart.contains("['23',500]"));
		Production_data stored = new Production_data();
		assertEquals(0, store.queryOne(day + "22", SERIAL, stored));
		assertEquals(640, stored.getProd_pv());

		// Every hour is stored now, so the tab charts the day from the store alone.
		data.findViewById(R.id.type_jour).performClick();
		// The chart hides as soon as the tab is tapped and comes back without val, since no hour
		// is left to fetch.
		assertFalse(isShown(data, R.id.prod_chart));
		await("the chart from the store", 10, () -> isShown(data, R.id.prod_chart));
		assertEquals(View.GONE, data.findViewById(R.id.val).getVisibility());

		// The running day and month are charted from the past ones alone and not stored.
		Calendar now = Calendar.getInstance();
		String month = new SimpleDateFormat("yyyyMM").format(now.getTime());
		String year = new SimpleDateFormat("yyyy").format(now.getTime());
		// These loops store day keys (yyyyMMdd) from the 1st up to yesterday and month keys
		// (yyyyMM) before the current month. Calendar.MONTH counts from 0, hence the +1. Keys of
		// 10, 8 and 6 characters cannot equal one another.
		for (int d = 1; d < now.get(Calendar.DATE); d++) {
			add(store, month + String.format("%02d", d), 100);
		}
		for (int m = 1; m < now.get(Calendar.MONTH) + 1; m++) {
			add(store, year + String.format("%02d", m), 100);
		}
		int[] tabs = { R.id.type_month, R.id.type_year };
		// running holds today's key for the month tab and this month's key for the year tab.
		// queryOne returns -1 when no row has that key.
		String[] running = { month + String.format("%02d", now.get(Calendar.DATE)), month };
		for (int i = 0; i < tabs.length; i++) {
			data.findViewById(tabs[i]).performClick();
			await("the store check", 10, () -> isShown(data, R.id.val));
			data.findViewById(R.id.val).performClick();
			await("the chart", 30, () -> isShown(data, R.id.prod_chart));
			assertEquals(-1, store.queryOne(running[i], SERIAL, new Production_data()));
		}
	}

	/**
	 * Inserts one production row under SERIAL with status 1, and fails the test unless add returns
	 * 0.
	 */
	private static void add(DbManager store, String time, int wattHours) {
		Production_data row = new Production_data();
		row.setId_time(time);
		row.setProd_pv(wattHours);
		row.setProd_status(1);
		row.setSerial_no(SERIAL);
		assertEquals(0, store.add(row));
	}

	@Test
	public void withoutTheFirstProductionDateTheMonthAndYearArrowsStillStep() throws Exception {
		MainActivity main = goLive();
		device.stop();
		DataActivity data = tap(main, R.id.data, DataActivity.class);
		// String.valueOf turns a null toast text, seen before any toast, into the string "null",
		// so startsWith cannot throw.
		await("the failure", 15, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Get info failled"));
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		// Without the device, the month and year left arrows must still go back one month and one
		// year.
		data.findViewById(R.id.type_month).performClick();
		data.findViewById(R.id.fleche_left).performClick();
		assertEquals(new SimpleDateFormat("yyyy-MM").format(month.getTime()), text(data, R.id.date));
		data.findViewById(R.id.type_year).performClick();
		data.findViewById(R.id.fleche_left).performClick();
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), text(data, R.id.date));
	}
}
