/*
 * Drives demo mode the way a user would, starting from the launcher screen. Each test builds
 * MainActivity, taps through to one screen with the AppTestSupport helpers, and checks the texts,
 * drawables and chart data that the demo values produce. The detail test depends on shared demo
 * state: a plus or minus tap on one page changes what the other pages show, so the order of its
 * steps matters. The locale checks switch the qualifiers to fr and then build a new home, so the
 * French resources are read by screens built after the switch.
 */
package com.dralero.imeonmonitoring;

import static com.dralero.imeonmonitoring.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralero.imeonmonitoring1.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Demo mode: each screen started from the launcher as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

	/**
	 * A new launcher screen, taken through create, start and resume by setup, so each test starts
	 * from the home flows.
	 */
	private MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void homeDrawsTheDemoFlowsAndItsTapsOpenThePages() {
		MainActivity home = home();
		// PV 10000 equals the load 10000, and the full battery covers the rest.
		assertEquals(R.drawable.anim_pv, backgroundRes(home, R.id.imageView1));
		assertEquals(R.drawable.anim_load, backgroundRes(home, R.id.imageView2));
		assertEquals(R.drawable.anim_edf00, backgroundRes(home, R.id.imageView3));
		assertEquals(R.drawable.anim_battery_out, backgroundRes(home, R.id.imageView4));

		// Each tap must start DetailInfoActivity with an id extra that picks the pager page. The
		// four flow images open pages 0 to 3, and the status view opens page 0 again. The default
		// of -1 makes a missing extra fail the check.
		int[] ids = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.status };
		int[] pages = { 0, 1, 2, 3, 0 };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass of the loop
			// reads only the intent its own tap started.
			Intent it = shadowOf(home).getNextStartedActivity();
			assertEquals(DetailInfoActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(pages[i], it.getIntExtra("id", -1));
		}
		home.findViewById(R.id.data).performClick();
		assertEquals(DataActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.config).performClick();
		assertEquals(ConfigurationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A RoboMenu lets the options menu be built without a real action bar, and returning true
		// means the screen shows it.
		RoboMenu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
	}

	@Test
	public void detailPagesShowTheDemoValuesAndPlusMoinsStepThem() {
		DetailInfoActivity detail = tap(home(), R.id.imageView1, DetailInfoActivity.class);
		// page() swipes to a page before reading it, so each page is looked up afresh after any
		// step on another page.
		ViewPager pager = (ViewPager) detail.findViewById(R.id.myviewpager);
		View pv = page(pager, 0, R.id.PV_info_puissance_PV);
		assertEquals("1.0 kW", text(pv, R.id.PV_info_puissance_PV));
		assertEquals("250.0 V", text(pv, R.id.PV_info_PV_tension));
		// The chart data lists the grid's share before PV's, with PV at the 1.0 kW shown above.
		assertTrue(chart(pv, R.id.PV_chart).contains("['Grid',2.0],      ['PV puissance',1.0]"));
		View grid = page(pager, 2, R.id.reseaux_info_puissance_grid);
		assertEquals("+0.0kW", text(grid, R.id.reseaux_info_puissance_grid));
		assertEquals("230.0V", text(grid, R.id.reseaux_info_tension_grid));
		assertEquals("50.0Hz", text(grid, R.id.reseaux_info_frequence_grid));
		View battery = page(pager, 3, R.id.level_battery);
		assertEquals("100%", text(battery, R.id.level_battery));
		assertEquals("54.0 V", text(battery, R.id.tension_battery));
		// A full battery at 100% picks the last level drawable, level_battery4.
		assertEquals(R.drawable.level_battery4, backgroundRes(battery, R.id.battery_chart));

		// The load steps up twice past what PV and battery give: the grid covers the rest.
		View load = page(pager, 1, R.id.load_level);
		// Demo pages show plus and moins so the values can be stepped by hand.
		assertTrue(isShown(load, R.id.plus) && isShown(load, R.id.moins));
		load.findViewById(R.id.plus).performClick();
		load.findViewById(R.id.plus).performClick();
		assertEquals("50.0%", text(load, R.id.load_level));
		assertEquals("3.0kW", text(load, R.id.puissance_output));
		// After the two load steps, the autoconsumption page splits the 3.0 kW load into 1.0 kW
		// each from PV, battery and grid. The expected 66% is the 2.0 of 3.0 kW not taken from the
		// grid, with the fraction dropped.
		View autoconso = page(pager, 4, R.id.taux_auto);
		assertEquals("1.0KW", text(autoconso, R.id.puissance_battery));
		assertEquals("1.0KW", text(autoconso, R.id.puissance_grid));
		assertEquals("66%", text(autoconso, R.id.taux_auto));

		// One battery step down: 53.0 V and 90 %, and the grid takes the difference.
		battery = page(pager, 3, R.id.level_battery);
		battery.findViewById(R.id.moins).performClick();
		assertEquals("90%", text(battery, R.id.level_battery));
		assertEquals("53.0 V", text(battery, R.id.tension_battery));
		// The grid page follows the battery step without being tapped: it showed +0.0 kW before
		// and must show -1.1 kW now.
		grid = page(pager, 2, R.id.reseaux_info_puissance_grid);
		assertEquals("-1.1kW", text(grid, R.id.reseaux_info_puissance_grid));

		// PV steps up once, then down to its floor of 0.
		pv = page(pager, 0, R.id.PV_info_puissance_PV);
		// One plus takes PV from 1.0 to 1.5 kW, a step of 0.5 kW.
		pv.findViewById(R.id.plus).performClick();
		assertEquals("1.5 kW", text(pv, R.id.PV_info_puissance_PV));
		// Four minus taps go 1.5, 1.0, 0.5, 0.0, and the fourth must stay at 0.0 rather than go
		// below it.
		for (int i = 0; i < 4; i++) {
			pv.findViewById(R.id.moins).performClick();
		}
		assertEquals("0.0 kW", text(pv, R.id.PV_info_puissance_PV));
	}

	@Test
	public void productionHistoryChartsTheSampleSeriesAndTheArrowsStopAtToday() {
		DataActivity data = tap(home(), R.id.data, DataActivity.class);
		WebView chart = (WebView) data.findViewById(R.id.prod_chart);
		Calendar day = Calendar.getInstance();
		// The date label starts on today in yyyy-MM-dd form, and a right arrow on today must leave
		// it unchanged.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		assertEquals(today, text(data, R.id.date));
		data.findViewById(R.id.fleche_right).performClick();
		assertEquals(today, text(data, R.id.date));

		// val asks for the chart. The chart shows only after some time, so await idles the main
		// looper until the WebView is visible. Once the chart is shown, val is hidden.
		data.findViewById(R.id.val).performClick();
		await("the day chart", 10, () -> chart.getVisibility() == View.VISIBLE);
		// ['14',2540] is one point of the sample day series, written as a label and value pair in
		// the chart data.
		assertTrue(chart(data, R.id.prod_chart).contains("['14',2540]"));
		assertFalse(isShown(data, R.id.val));

		// Going back one day shows val again, so each past day needs its own request before it is
		// charted.
		data.findViewById(R.id.fleche_left).performClick();
		day.add(Calendar.DATE, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(data, R.id.date));
		assertTrue(isShown(data, R.id.val));

		// The month tab resets the label to the current month, not to the month of the day shown
		// before.
		data.findViewById(R.id.type_month).performClick();
		assertEquals(new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime()), text(data, R.id.date));
		data.findViewById(R.id.val).performClick();
		await("the month chart", 10, () -> chart.getVisibility() == View.VISIBLE);
		assertTrue(chart(data, R.id.prod_chart).contains("['31',20700]"));

		// On the year tab, one left arrow shows last year. Of the two right arrows, only the first
		// moves the label, so it stops at the current year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		data.findViewById(R.id.type_year).performClick();
		data.findViewById(R.id.fleche_left).performClick();
		assertEquals(String.valueOf(year - 1), text(data, R.id.date));
		data.findViewById(R.id.fleche_right).performClick();
		data.findViewById(R.id.fleche_right).performClick();
		assertEquals(String.valueOf(year), text(data, R.id.date));
		data.findViewById(R.id.val).performClick();
		await("the year chart", 10, () -> chart.getVisibility() == View.VISIBLE);
		assertTrue(chart(data, R.id.prod_chart).contains("['J',248]"));
		// The year tab must still be selected after its chart loads.
		assertTrue(data.findViewById(R.id.type_year).isSelected());
	}

	@Test
	public void configurationListsFiveEntriesInTheLocaleAndOpensEach() {
		ConfigurationActivity config = tap(home(), R.id.config, ConfigurationActivity.class);
		ListView list = (ListView) config.findViewById(R.id.configList);
		// There must be exactly five rows. The title of row 0 ends in a space, which the expected
		// string includes.
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("IP configuration ", text(row, R.id.title));
		assertEquals("Change of system time", text(list.getAdapter().getView(3, null, list), R.id.info));
		assertEquals(R.drawable.icon_ip,
				shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

		// Row i must start screens[i], in this order, and each click's intent is read off the
		// queue right after the click.
		Class<?>[] screens = { IPConfigActivity.class, ParameterSettingActivity.class,
				PvConfigActivity.class, ChangeTimeActivity.class, AppliInfoActivity.class };
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertEquals(screens[i].getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		}

		// After the switch to fr, a new home and Configuration are built so that row 3's title is
		// read from the French resources.
		RuntimeEnvironment.setQualifiers("fr");
		config = tap(home(), R.id.config, ConfigurationActivity.class);
		list = (ListView) config.findViewById(R.id.configList);
		assertEquals("Heure du système", text(list.getAdapter().getView(3, null, list), R.id.title));
	}

	@Test
	public void ipSettingRefusesAnEmptyFieldSavesAndLoadsTheDemoValues() {
		MainActivity home = home();
		IPConfigActivity ip = tapRow(tap(home, R.id.config, ConfigurationActivity.class),
				0, IPConfigActivity.class);
		EditText field = (EditText) ip.findViewById(R.id.edit1);
		assertEquals("0.0.0.0", field.getText().toString());

		// A field of spaces only counts as empty: the screen shows the Champs vide toast and
		// leaves app.ip unchanged.
		field.setText("  ");
		ip.findViewById(R.id.val).performClick();
		assertEquals("Champs vide", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0.0.0", ((MyApplication) ip.getApplication()).ip);

		// A valid address is kept both in app.ip and in shared preferences under ip.
		field.setText("127.0.0.1");
		ip.findViewById(R.id.val).performClick();
		assertEquals("Valeur enregistrée!", ShadowToast.getTextOfLatestToast());
		MyApplication app = (MyApplication) ip.getApplication();
		assertEquals("127.0.0.1", app.ip);
		assertEquals("127.0.0.1", app.mShared.getString("ip", null));

		field.setText("0.0.0.0");
		ip.findViewById(R.id.val).performClick();
		assertEquals("0.0.0.0", app.ip);
		assertEquals(20000, app.basic_data.getPuissance_PV());
	}

	@Test
	public void pvSettingSavesAndTellsAnEmptyFromAnInvalidValue() {
		PvConfigActivity pv = tapRow(tap(home(), R.id.config, ConfigurationActivity.class),
				2, PvConfigActivity.class);
		EditText power = (EditText) pv.findViewById(R.id.edit1);
		EditText count = (EditText) pv.findViewById(R.id.edit2);
		// The fields open on the stored PV power and panel count.
		assertEquals("300", power.getText().toString());
		assertEquals("10", count.getText().toString());

		// An empty count and a value that is not a number must give two different toasts.
		count.setText("");
		pv.findViewById(R.id.val).performClick();
		assertEquals("Champs vide", ShadowToast.getTextOfLatestToast());
		count.setText("douze");
		pv.findViewById(R.id.val).performClick();
		assertEquals("Valeur invalide!", ShadowToast.getTextOfLatestToast());

		// The power takes a decimal and is kept as a float. The count is kept as an int and saved
		// under number in shared preferences.
		power.setText("250.5");
		count.setText("12");
		pv.findViewById(R.id.val).performClick();
		assertEquals("Valeur enregistrée!", ShadowToast.getTextOfLatestToast());
		MyApplication app = (MyApplication) pv.getApplication();
		assertEquals(250.5f, app.puissance_PV_max, 0f);
		assertEquals(12, app.nb_PV);
		assertEquals(12, app.mShared.getInt("number", 0));
	}

	@Test
	public void appInformationIsInFrenchForAFrenchLocaleAndEnglishOtherwise() {
		AppliInfoActivity info = tapRow(tap(home(), R.id.config, ConfigurationActivity.class),
				4, AppliInfoActivity.class);
		// The text is HTML loaded into WebViews, so it is read from the last loadData call and not
		// from a TextView.
		String english = shadowOf((WebView) info.findViewById(R.id.descrip_appli)).getLastLoadData().data;
		assertTrue(english.contains("application (compatible with version 4.0 and higher)"));
		assertTrue(shadowOf((WebView) info.findViewById(R.id.descr_finale)).getLastLoadData().data
				.contains("comprehensive tool"));

		// Under fr, the same screen must load its French text.
		RuntimeEnvironment.setQualifiers("fr");
		info = tapRow(tap(home(), R.id.config, ConfigurationActivity.class), 4, AppliInfoActivity.class);
		assertTrue(shadowOf((WebView) info.findViewById(R.id.descrip_appli)).getLastLoadData().data
				.contains("est une application Android"));
	}
}
