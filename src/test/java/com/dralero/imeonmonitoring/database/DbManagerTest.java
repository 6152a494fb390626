/*
 * Checks DbManager's add, update, delete, queryOne and batch adds on rows keyed by id_time
 * together with serial_no, each run under Robolectric on the application's database. Every call
 * reports 0 on success and -1 on failure.
 */
package com.dralero.imeonmonitoring.database;

import static org.junit.Assert.*;

import com.dralero.imeonmonitoring.beans.Production_data;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DbManager's rules on table prod_pv: a row is picked by id_time with serial_no. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
	private final DbManager db = new DbManager(RuntimeEnvironment.getApplication());

	/**
	 * Builds a row whose type_time is 0 and prod_status is 1, so tests vary only time, production
	 * and serial.
	 */
	private static Production_data row(String idTime, int prod, String serial) {
		Production_data d = new Production_data();
		d.setId_time(idTime);
		d.setType_time(0);
		d.setProd_status(1);
		d.setProd_pv(prod);
		d.setSerial_no(serial);
		return d;
	}

	@Test
	public void addUpdateAndDeletePickTheRowByTimeAndSerial() {
		assertEquals(0, db.add(row("2026121008", 850, "A")));
		assertEquals(0, db.add(row("2026121008", 900, "B")));
		assertEquals(-1, db.add(row("2026121008", 1, "A")));

		Production_data got = new Production_data();
		assertEquals(0, db.queryOne("2026121008", "A", got));
		assertEquals("2026121008", got.getId_time());
		assertEquals(850, got.getProd_pv());
		assertEquals(1, got.getProd_status());
		assertEquals("A", got.getSerial_no());

		// Update finds the row by time and serial, then rewrites prod_pv and type_time; row "B"
		// must keep 900.
		Production_data changed = row("2026121008", 870, "A");
		changed.setType_time(2);
		assertEquals(0, db.update(changed));
		db.queryOne("2026121008", "A", got);
		assertEquals(870, got.getProd_pv());
		assertEquals(2, got.getType_time());
		db.queryOne("2026121008", "B", got);
		assertEquals(900, got.getProd_pv());

		db.delete("2026121008", "A");
		assertEquals(-1, db.queryOne("2026121008", "A", new Production_data()));
		assertEquals(0, db.queryOne("2026121008", "B", new Production_data()));
	}

	@Test
	public void addsKeepsNoneOfAFailedBatchAndAMissingRowLeavesTheObject() {
		assertEquals(0, db.adds(Arrays.asList(row("20261210", 18300, "A"), row("20261211", 17000, "A"))));
		// The second row repeats 20261210/A, so the whole batch fails and 20261212 is not kept
		// either.
		assertEquals(-1, db.adds(Arrays.asList(row("20261212", 1, "A"), row("20261210", 2, "A"))));
		assertEquals(-1, db.queryOne("20261212", "A", new Production_data()));

		// On a missing key, queryOne returns -1 without touching the object's fields.
		Production_data untouched = row("x", 42, "y");
		assertEquals(-1, db.queryOne("20261213", "A", untouched));
		assertEquals("x", untouched.getId_time());
		assertEquals(42, untouched.getProd_pv());
		assertEquals("y", untouched.getSerial_no());
		Production_data kept = new Production_data();
		// The failed batch did not overwrite the earlier 18300.
		assertEquals(0, db.queryOne("20261210", "A", kept));
		assertEquals(18300, kept.getProd_pv());
	}
}
