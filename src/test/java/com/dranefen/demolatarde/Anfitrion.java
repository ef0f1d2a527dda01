package com.dranefen.demolatarde;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The host's part: starts the launcher activity, waits for background work, follows started activities. */
public class Anfitrion {

	/** Runs the main looper until the condition holds; AsyncTasks run on real threads. */
	public static void esperar(Callable<Boolean> condicion) throws Exception {
		long fin = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.call()) {
				return;
			}
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			Thread.sleep(10);
		}
	}

	public static Activity iniciar() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return seguir(intent);
	}

	/** Builds the activity that the intent names, as the host would start it. */
	public static Activity seguir(Intent intent) throws Exception {
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the app and follows the splash to the activity that it opens. */
	public static Activity abrirDesdeSplash() throws Exception {
		final Activity splash = iniciar();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing() || shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		return seguir(shadowOf(splash).getNextStartedActivity());
	}
}
