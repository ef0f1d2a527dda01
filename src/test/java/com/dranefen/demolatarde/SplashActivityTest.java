/*
 * Tests the start-up path with Robolectric: the splash's download with the local news server up,
 * down, or answering with something other than JSON. It also tests the SQLite helper that the
 * download writes through. Dialogs are found by polling for the latest AlertDialog, and stored
 * rows are counted by reopening the app's own database.
 */
package com.dranefen.demolatarde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.dranefen.sqlite.SqliteManager;
import com.sun.net.httpserver.HttpServer;

import noticias.ServidorNoticias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Polled through Anfitrion.esperar, because the dialog appears only after the download task
	 * finishes on its own thread.
	 */
	private static final Callable<Boolean> HAY_DIALOGO = new Callable<Boolean>() {
		public Boolean call() {
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		}
	};

	/**
	 * Opens the same database name and version that the download writes to, so the count is the
	 * number of rows it committed.
	 */
	private int noticiasGuardadas(Activity activity) {
		return new SqliteManager(activity, activity.getString(R.string.app_db), null,
				activity.getResources().getInteger(R.integer.db_version)).selectQuery("SELECT * FROM noticias").getCount();
	}

	/** Starts the splash with the news server stopped and returns its dialog. */
	private AlertDialog dialogoSinConexion(Activity[] splash) throws Exception {
		// Resetting first makes HAY_DIALOGO wait for this start's dialog rather than one left from
		// an earlier start. The array carries the splash out, since the method returns the dialog.
		ShadowAlertDialog.reset();
		splash[0] = Anfitrion.iniciar();
		Anfitrion.esperar(HAY_DIALOGO);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void pulsar(AlertDialog dialogo, int boton) {
		dialogo.getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void inicioGuardaLasNoticiasYAbreLaPantallaPrincipal() throws Exception {
		HttpServer servidor = ServidorNoticias.iniciar();
		try {
			Activity splash = Anfitrion.iniciar();
			assertFalse(((AppCompatActivity) splash).getSupportActionBar().isShowing());
			Activity main = Anfitrion.abrirDesdeSplash();
			assertTrue(main instanceof MainActivity);
			// Six rows are expected, the number the server returns for the unfiltered request.
			assertEquals(6, noticiasGuardadas(main));
		} finally {
			servidor.stop(0);
		}
	}

	@Test
	public void sinConexionConNoticiasGuardadasOfreceVerlas() throws Exception {
		HttpServer servidor = ServidorNoticias.iniciar();
		// This first run fills the table. The stopped server then makes the next splash's download
		// fail with no internet, and with rows stored, that dialog offers to show them.
		Anfitrion.abrirDesdeSplash();
		servidor.stop(0);

		Activity[] splash = new Activity[1];
		AlertDialog dialogo = dialogoSinConexion(splash);
		assertTrue(shadowOf(dialogo).getMessage().toString().contains("deseas ver las últimas noticias"));
		pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), shadowOf(splash[0]).getNextStartedActivity().getComponent().getClassName());

		// A second splash in the same test. Its negative button finishes the splash without
		// starting any activity.
		pulsar(dialogoSinConexion(splash), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(splash[0].isFinishing());
		assertEquals(null, shadowOf(splash[0]).getNextStartedActivity());
	}

	@Test
	public void sinConexionNiNoticiasPideValidarLaConexion() throws Exception {
		Activity[] splash = new Activity[1];
		// Nothing has been downloaded in this test, so the no-connection dialog asks the user to
		// check the connection instead.
		AlertDialog dialogo = dialogoSinConexion(splash);
		assertTrue(shadowOf(dialogo).getMessage().toString().contains("valida tu conexión"));
		pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash[0].isFinishing());
	}

	@Test
	public void respuestaQueNoEsJsonAbreLaPantallaPrincipalSinNoticias() throws Exception {
		// Listens on the news server's port, so the app reaches it unchanged. Length 0 sends the
		// body chunked. The HTML body makes JSON parsing fail, which gives ERROR_CONSULTA, and the
		// test expects the main screen and then a "not ready" dialog.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", ServidorNoticias.PUERTO), 0);
		servidor.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html>mantenimiento</html>".getBytes());
			ex.close();
		});
		servidor.start();
		try {
			Activity main = Anfitrion.abrirDesdeSplash();
			assertTrue(main instanceof MainActivity);
			Anfitrion.esperar(HAY_DIALOGO);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("no están listas"));
		} finally {
			servidor.stop(0);
		}
	}

	@Test
	public void baseLeeFilasMasAllaDeSuPrimeraVentanaYSubeDeVersion() {
		Context app = RuntimeEnvironment.getApplication();
		SqliteManager base = new SqliteManager(app, "prueba.db", null, 1);
		for (int i = 0; i < 3; i++) {
			// Each row stores hex(zeroblob(600000)), which is 1,200,000 characters because every
			// byte becomes two hex digits. Three such rows are more than one cursor window holds,
			// so reading the last row needs the cursor to move past its first window.
			base.query("INSERT INTO noticias (contenido) VALUES (hex(zeroblob(600000)))");
		}
		Cursor cursor = base.selectQuery("SELECT * FROM noticias");
		assertTrue(cursor.moveToLast());
		// Index 3 is contenido, the fourth column in the table's order.
		assertEquals(1200000, cursor.getString(3).length());
		cursor.close();
		// Opening the same file at version 2 is expected to run the upgrade and leave the noticias
		// table empty.
		assertEquals(0, new SqliteManager(app, "prueba.db", null, 2).selectQuery("SELECT * FROM noticias").getCount());
	}
}
