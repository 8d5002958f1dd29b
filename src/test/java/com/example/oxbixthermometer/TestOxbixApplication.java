/*
 * Takes the place of the application under Robolectric and registers a binder for each of the two
 * services before the app's own onCreate runs. A bind for either service is then answered with a
 * live instance.
 */
package com.example.oxbixthermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.example.oxbixthermometer.service.BluetoothLeService;
import com.example.oxbixthermometer.service.UpdateTMPService;

import org.robolectric.Robolectric;

/**
 * The host's part, which Robolectric leaves out: Android creates a bound service and hands its
 * binder to onServiceConnected. Robolectric loads this class in place of OxbixApplication.
 */
public class TestOxbixApplication extends OxbixApplication {

	@Override
	public void onCreate() {
		// Registered before super.onCreate so that any bind made during the app's own start finds
		// them.
		bind(BluetoothLeService.class);
		bind(UpdateTMPService.class);
		super.onCreate();
	}

	private void bind(Class<? extends Service> serviceClass) {
		Intent intent = new Intent(this, serviceClass);
		// setupService creates the service and runs its onCreate; the binder that onBind returns
		// is the one handed over on a bind.
		Service service = Robolectric.setupService(serviceClass);
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(this, serviceClass), service.onBind(intent));
	}
}
