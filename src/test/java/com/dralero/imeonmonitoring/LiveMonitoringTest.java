/*
 * Checks that live mode follows the device. goLive leaves MainActivity bound to the polling
 * service. The tests then change device readings, and await idles the main looper until the next
 * poll shows on the home flows or on the detail pages.
 */
package com.dralero.imeonmonitoring;

import static com.dralero.imeonmonitoring.AppTestSupport.*;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralero.imeonmonitoring1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live mode: MyService polls the stand-in and the screens follow it. */
@RunWith(RobolectricTestRunner.class)
public class LiveMonitoringTest extends LiveTestBase {

	@Test
	public void homeFlowsFollowTheDeviceReadingsAndStatusBits() {
		MainActivity main = goLive();
		MyApplication app = (MyApplication) main.getApplication();
		// mBound must be true once the home screen is bound to the polling service.
		assertTrue(main.mBound);
		// The first readings are PV 15000, battery status 01 and grid status 10. They pick
		// anim_pv, anim_load, anim_edfo and anim_battery_in.
		assertEquals(15000, app.basic_data.getPuissance_PV());
		assertEquals("01", app.status_battery);
		assertEquals("10", app.status_grid);
		assertEquals(R.drawable.anim_pv, backgroundRes(main, R.id.imageView1));
		assertEquals(R.drawable.anim_load, backgroundRes(main, R.id.imageView2));
		assertEquals(R.drawable.anim_edfo, backgroundRes(main, R.id.imageView3));
		assertEquals(R.drawable.anim_battery_in, backgroundRes(main, R.id.imageView4));

		// Night: no PV power but some voltage, load off, battery out (10), grid in (01).
		device.set("6.3.1.3", 0);
		device.set("6.3.1.2", 800);
		device.set("4.8.1.4", -3000);
		device.set("4.7", 1024 + 64);
		// New values show only after a poll, so the test waits up to 15 seconds for the new
		// battery status before it checks the rest.
		await("the next poll", 15, () -> "10".equals(app.status_battery));
		assertEquals("01", app.status_grid);
		assertEquals(R.drawable.anim_pv_00, backgroundRes(main, R.id.imageView1));
		assertEquals(R.drawable.anim_load_00, backgroundRes(main, R.id.imageView2));
		assertEquals(R.drawable.anim_edfi, backgroundRes(main, R.id.imageView3));
		assertEquals(R.drawable.anim_battery_out, backgroundRes(main, R.id.imageView4));
	}

	@Test
	public void detailPagesShowTheDeviceValuesAndFollowAChange() {
		DetailInfoActivity detail = tap(goLive(), R.id.imageView1, DetailInfoActivity.class);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.myviewpager);
		View pv = page(pager, 0, R.id.PV_info_puissance_PV);
		assertEquals("1.5 kW", text(pv, R.id.PV_info_puissance_PV));
		assertEquals("320.0 V", text(pv, R.id.PV_info_PV_tension));
		// Live pages hide plus, since device values are not stepped by hand.
		assertFalse(isShown(pv, R.id.plus));
		View load = page(pager, 1, R.id.load_level);
		assertEquals("20.0%", text(load, R.id.load_level));
		assertEquals("1.2kW", text(load, R.id.puissance_output));
		View grid = page(pager, 2, R.id.reseaux_info_puissance_grid);
		assertEquals("-0.3kW", text(grid, R.id.reseaux_info_puissance_grid));
		assertEquals("230.0V", text(grid, R.id.reseaux_info_tension_grid));
		assertEquals("50.0Hz", text(grid, R.id.reseaux_info_frequence_grid));
		View battery = page(pager, 3, R.id.level_battery);
		assertEquals("62%", text(battery, R.id.level_battery));
		assertEquals("51.0 V", text(battery, R.id.tension_battery));
		// At 62% while charging, the battery page shows charging_3_anim.
		assertEquals(R.drawable.charging_3_anim, backgroundRes(battery, R.id.battery_chart));

		// A level past 100 % while charging shows the plain empty icon.
		device.set("6.3.1.3", 22000);
		device.set("3.4", 1050);
		View pvPage = page(pager, 0, R.id.PV_info_puissance_PV);
		// The wait keys on the PV text, since the PV and battery values change in the same poll.
		await("the next poll", 15, () -> text(pvPage, R.id.PV_info_puissance_PV).equals("2.2 kW"));
		assertEquals(R.drawable.level_battery0, backgroundRes(battery, R.id.battery_chart));
		View autoconso = page(pager, 4, R.id.taux_auto);
		assertEquals("2.2KW", text(autoconso, R.id.puissance_PV));
		// With PV at 2.2 kW, the autoconsumption rate must read 100%.
		assertEquals("100%", text(autoconso, R.id.taux_auto));

		// Battery out (10) with a load above PV and below the grid reading: the battery gives
		// what PV doesn't.
		device.set("6.3.1.3", 5000);
		device.set("4.8.1.4", 20000);
		device.set("4.7", 2048 + 1024 + 128);
		await("the battery's share", 15, () -> text(autoconso, R.id.puissance_battery).equals("0.7KW"));
	}
}
