/*
 * Drives the device's time and mode settings, reached from Configuration in live mode. Each test
 * sets device registers, opens a screen, and waits for a toast or for the values the screen reads
 * back. It then checks what was written to the device. The time screen keeps its own clock
 * running, so the tests keep its ActivityController and pause the screen when done. A mode change
 * goes through a standby step, and a failed standby and a silent device are both reported with
 * toasts.
 */
package com.dralero.imeonmonitoring;

import static com.dralero.imeonmonitoring.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.dralero.imeonmonitoring1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device's clock and mode settings, from Configuration in live mode. */
@RunWith(RobolectricTestRunner.class)
public class LiveSettingsTest extends LiveTestBase {

	/**
	 * Waits until the latest toast equals this text exactly.
	 */
	private static void awaitToast(String text, int seconds) {
		await("the toast " + text, seconds, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the mode screen from Configuration and waits for the device's mode to show. */
	private ParameterSettingActivity modeScreen(int shownPosition) {
		// Row 1 of Configuration opens the mode screen.
		ConfigurationActivity config = tap(goLive(), R.id.config, ConfigurationActivity.class);
		ParameterSettingActivity mode = tapRowScreen(config, 1, ParameterSettingActivity.class).get();
		Spinner spinner = (Spinner) mode.findViewById(R.id.choixMode);
		// The spinner moves to the device's mode only after the screen reads it, so the test waits
		// for the expected position.
		await("the device mode", 10, () -> spinner.getSelectedItemPosition() == shownPosition);
		return mode;
	}

	@Test
	public void systemTimeShowsAndAdvancesTheDeviceClockAndSendsAPickedTime() {
		// The device holds its clock as month/day/year followed by the time, and the screen must
		// show the date as year-month-day.
		device.set("12.1", "12/12/2026 08:30:00");
		ConfigurationActivity config = tap(goLive(), R.id.config, ConfigurationActivity.class);
		ActivityController<ChangeTimeActivity> screen = tapRowScreen(config, 3, ChangeTimeActivity.class);
		ChangeTimeActivity time = screen.get();
		await("the device clock", 10, () -> text(time, R.id.date).equals("2026-12-12"));
		// A quick pause and resume leaves one clock ticking, a second a second.
		screen.pause().resume();
		// 3.2 s after the resume, a single ticking clock has moved two to four seconds.
		// Zero-padded HH:mm:ss strings compare correctly as text.
		long resumed = System.currentTimeMillis();
		await("three seconds", 5, () -> System.currentTimeMillis() - resumed >= 3200);
		assertTrue(text(time, R.id.time).compareTo("08:30:02") >= 0);
		assertTrue(text(time, R.id.time).compareTo("08:30:04") <= 0);

		// The date and time labels open pickers. DatePicker months count from 0, so month 0 is
		// January and is sent as 01.
		time.findViewById(R.id.date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2027, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		time.findViewById(R.id.time).performClick();
		TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
		clock.updateTime(14, 5);
		clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Only the first seconds digit is checked, since the clock keeps ticking after the pick.
		assertTrue(text(time, R.id.time).startsWith("14:05:0"));

		time.findViewById(R.id.val).performClick();
		await("the write", 10, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" success!"));
		// The write sends the picked date and time in MM/dd/yyyy HH:mm:ss form.
		assertTrue(device.get("12.1").toString().startsWith("01/15/2027 14:05:0"));
		// The screen is paused at the end, as tapRowScreen's callers do once they are done with
		// it.
		screen.pause();
	}

	@Test
	public void modeSettingsShowTheDeviceModeAndValiderWritesANewOneThroughStandby() {
		// A mode register of 100 shows as spinner position 2. Register 4.1 at 1, unlike the
		// standby value 2, lets the standby step finish.
		device.set("1.9", 100);
		device.set("4.1", 1);
		ParameterSettingActivity mode = modeScreen(2);
		Spinner spinner = (Spinner) mode.findViewById(R.id.choixMode);
		// At position 2, none of the three option boxes is shown.
		assertFalse(isShown(mode, R.id.allowFeedIn) || isShown(mode, R.id.dischargeUniqueSoir)
				|| isShown(mode, R.id.bloqueBatCharge));

		// Position 1 shows allowFeedIn and bloqueBatCharge but not dischargeUniqueSoir. Position 0
		// brings dischargeUniqueSoir in as well.
		spinner.setSelection(1);
		await("Backup's options", 5, () -> isShown(mode, R.id.allowFeedIn));
		assertFalse(isShown(mode, R.id.dischargeUniqueSoir));
		assertTrue(isShown(mode, R.id.bloqueBatCharge));
		spinner.setSelection(0);
		await("Smart grid's options", 5, () -> isShown(mode, R.id.dischargeUniqueSoir));

		((CheckBox) mode.findViewById(R.id.allowFeedIn)).performClick();
		((CheckBox) mode.findViewById(R.id.bloqueBatCharge)).performClick();
		// Checking bloqueBatCharge shows the time range, which opens at 22:00 to 06:00.
		assertTrue(isShown(mode, R.id.plageHoraire));
		assertEquals("22:00", text(mode, R.id.edit1));
		assertEquals("06:00", text(mode, R.id.edit2));
		mode.findViewById(R.id.edit1).performClick();
		TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
		start.updateTime(21, 30);
		start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("21:30", text(mode, R.id.edit1));

		// valider writes the whole setting. Position 0 goes to register 1.9 as 50, registers 14.37
		// to 14.40 are set to 1, and the range is stored as start and end HHmm joined, so 21:30
		// and 06:00 give 21300600. Register 11.3 ends at 0, and 4.1 ends back at 1.
		mode.findViewById(R.id.valider).performClick();
		awaitToast("Setting successful!!", 60);
		assertEquals(50, device.get("1.9").toInt());
		assertEquals(1, device.get("14.37").toInt());
		assertEquals(1, device.get("14.38").toInt());
		assertEquals(1, device.get("14.39").toInt());
		assertEquals(1, device.get("14.40").toInt());
		assertEquals("21300600", device.get("14.53").toString());
		assertEquals(0, device.get("11.3").toInt());
		assertEquals(1, device.get("4.1").toInt());
	}

	@Test
	public void aModeThatReadsZeroIsWrittenAndAStandbyThatDoesNotEndIsReported() {
		device.set("1.9", 0);
		// The grid source already reads standby (2), so leaving standby never shows.
		device.set("4.1", 2);
		// Register 0 shows as position 3. Picking position 2 must write 100, the value that showed
		// as position 2 above, even though the standby step fails afterwards.
		ParameterSettingActivity mode = modeScreen(3);
		((Spinner) mode.findViewById(R.id.choixMode)).setSelection(2);
		idle();
		mode.findViewById(R.id.valider).performClick();
		awaitToast("Setting failled, try again please!!", 60);
		assertEquals(100, device.get("1.9").toInt());
	}

	@Test
	public void bothSettingsScreensReportADeviceThatDoesNotAnswer() throws Exception {
		// The device stops once Configuration is open, so every later read and write gets no
		// answer.
		ConfigurationActivity config = tap(goLive(), R.id.config, ConfigurationActivity.class);
		device.stop();

		ActivityController<ChangeTimeActivity> screen = tapRowScreen(config, 3, ChangeTimeActivity.class);
		awaitToast("Get time failled, check your network please!!", 10);
		// The time write is still attempted and reported as failed.
		screen.get().findViewById(R.id.val).performClick();
		await("the failed write", 15, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" failled, try again please!!"));
		screen.pause();

		// After a failed mode read, the range can still be edited. After a failed valider,
		// allowFeedIn is still shown.
		ParameterSettingActivity mode = tapRowScreen(config, 1, ParameterSettingActivity.class).get();
		awaitToast("Get mode actuel failled!!", 15);
		((CheckBox) mode.findViewById(R.id.bloqueBatCharge)).performClick();
		assertTrue(isShown(mode, R.id.plageHoraire));
		mode.findViewById(R.id.edit1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		mode.findViewById(R.id.valider).performClick();
		awaitToast("Setting failled, try again please!!", 30);
		assertTrue(isShown(mode, R.id.allowFeedIn));
	}
}
