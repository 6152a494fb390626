package com.dralero.imeonmonitoring;

import static com.dralero.imeonmonitoring.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.widget.EditText;

import com.dralero.imeonmonitoring1.R;

import inverter.InverterAgent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Live mode against the inverter stand-in on 127.0.0.1: the user saves that IP on the IP screen
 * and comes back home, which binds MyService. Under Robolectric the test plays the host's part
 * of bindService: it builds the service and hands its binder over.
 */
public abstract class LiveTestBase {
	protected InverterAgent device;
	protected ActivityController<MainActivity> home;
	private ServiceController<MyService> service;

	@Before
	public void startDevice() throws Exception {
		device = new InverterAgent("127.0.0.1/161");
		device.set("4.8.1.2", 2300);
		device.set("5.5.1.3", 12000);
		device.set("4.8.1.4", 3000);
		device.set("4.4", 500);
		device.set("6.3.1.3", 15000);
		device.set("6.3.1.2", 3200);
		device.set("3.4", 620);
		device.set("3.5", 510);
		// load on, battery charging (01), grid out (10)
		device.set("4.7", 2048 + 512 + 128);
		// battery and grid options off, grid charging from 22:00 to 06:00
		device.set("14.37", 0);
		device.set("14.38", 0);
		device.set("14.39", 0);
		device.set("14.40", 0);
		device.set("14.53", "22000600");
		device.start();
	}

	@After
	public void stopDevice() throws Exception {
		// The service is built only in goLive, so tests that never go live have none to destroy.
		if (service != null) {
			service.destroy();
		}
		device.stop();
	}

	/** Saves 127.0.0.1 on the IP screen, goes back home and waits for the first poll. */
	protected MainActivity goLive() {
		home = Robolectric.buildActivity(MainActivity.class).setup();
		ConfigurationActivity config = tap(home.get(), R.id.config, ConfigurationActivity.class);
		// Home is paused and stopped as when the IP screen covers it. restart().resume() below
		// then runs the return path that binds MyService.
		home.pause().stop();
		IPConfigActivity ip = tapRow(config, 0, IPConfigActivity.class);
		((EditText) ip.findViewById(R.id.edit1)).setText("127.0.0.1");
		ip.findViewById(R.id.val).performClick();

		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The binder must be registered before home resumes. Otherwise the bindService call made
		// on the way back would find no service.
		service = Robolectric.buildService(MyService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MyService.class), service.get().onBind(null));
		home.restart().resume();
		// status_grid is filled only by a poll, so this waits until the service has read the
		// device once.
		await("the first poll", 10, () -> app.status_grid != null);
		return home.get();
	}
}
