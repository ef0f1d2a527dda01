/*
 * Tests MainActivity with Robolectric as a user would, after starting the local news server and
 * following the splash into the main screen. Helpers read the menu and news lists through their
 * adapters and click rows. A news item counts as open once its progress bar is invisible. A
 * refresh is a pull-down drag, and it counts as done once the fragment tagged Principal has been
 * replaced. The tests cover the menu contents, section filtering, the news detail, back
 * navigation, the menu items and home button, and refreshing with the server up and down.
 */
package com.dranefen.demolatarde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranefen.objetos.NavDrawerItem;
import com.dranefen.objetos.Noticia;
import com.sun.net.httpserver.HttpServer;

import noticias.ServidorNoticias;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private HttpServer servidor;
	private MainActivity main;

	@Before
	public void abrir() throws Exception {
		// The server has to be up before the splash starts, or its download would fail and no main
		// screen would open.
		servidor = ServidorNoticias.iniciar();
		main = (MainActivity) Anfitrion.abrirDesdeSplash();
	}

	@After
	public void cerrar() {
		// The server binds a fixed port, so it must be stopped before the next test starts its
		// own.
		servidor.stop(0);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String texto(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private List<String> tiposListados() {
		ListView lista = (ListView) main.findViewById(R.id.listViewPrincipal);
		List<String> tipos = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			tipos.add(((Noticia) lista.getAdapter().getItem(i)).getTipo());
		}
		return tipos;
	}

	private void pulsarFila(int id, int posicion) {
		ListView lista = (ListView) main.findViewById(id);
		// The row view is built fresh from the adapter and its position doubles as the id. The
		// idle afterwards runs whatever work the click posted to the main looper.
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
		idle();
	}

	private void abrirNoticia(int posicion) throws Exception {
		pulsarFila(R.id.listViewPrincipal, posicion);
		// Anfitrion.esperar keeps running the main looper for up to ten seconds, because the news
		// view finishes loading off the main thread.
		Anfitrion.esperar(() -> main.findViewById(R.id.progressBar1).getVisibility() == View.INVISIBLE);
	}

	private Fragment principal() {
		return main.getSupportFragmentManager().findFragmentByTag("Principal");
	}

	/** The action bar's home button; the drawer's slide is ended as a drawn frame would end it. */
	private void pulsarInicio() {
		shadowOf(main).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.drawer_layout).computeScroll();
		idle();
	}

	/** Drags the news list down by most of its height, starting near its top. */
	private void arrastrarLista() {
		View lista = main.findViewById(R.id.listViewPrincipal);
		int[] p = new int[2];
		lista.getLocationOnScreen(p);
		// The drag starts 5 px inside the list's top edge and ends at 80% of its height. For
		// example, a list at y=100 that is 1000 px tall goes from 105 through 505 to 905.
		float x = p[0] + lista.getWidth() / 2f, y = p[1] + 5, fin = y + lista.getHeight() * 0.8f;
		long t = SystemClock.uptimeMillis();
		// The events go through the activity, so the whole view tree sees them, including the pull
		// layout around the list. The pull layout starts a refresh once the drag passes a quarter
		// of its own height.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + fin) / 2, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, fin, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, fin, 0));
	}

	/** Drags the list and waits until the refresh has put a new list in place. */
	private void refrescar() throws Exception {
		final Fragment antes = principal();
		arrastrarLista();
		// Only a successful refresh replaces the Principal fragment. After a failed one this wait
		// would time out, as the no-server test shows.
		Anfitrion.esperar(() -> principal() != antes);
		idle();
	}

	@Test
	public void menuConPrincipalYCadaTipoConSuIconoYTodasLasNoticias() {
		ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
		List<String> titulos = new ArrayList<String>();
		List<Integer> iconos = new ArrayList<Integer>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			titulos.add(((NavDrawerItem) menu.getAdapter().getItem(i)).getTitle());
			iconos.add(((NavDrawerItem) menu.getAdapter().getItem(i)).getIcon());
		}
		assertEquals(Arrays.asList("Principal", "Colombia", "Cultura", "Deportes", "Política"), titulos);
		assertEquals(Arrays.asList(R.drawable.news_02, R.drawable.co, R.drawable.news_01, R.drawable.sports,
				R.drawable.social), iconos);
		assertEquals("Principal", texto(R.id.txtSeccion));
		// Six items are expected, the number the server returns for an unfiltered request.
		assertEquals(Arrays.asList("Colombia", "Deportes", "Política", "Cultura", "Colombia", "Deportes"), tiposListados());
	}

	@Test
	public void seccionDelMenuMuestraSoloSusNoticias() {
		// Row 3 is Deportes, following the menu order asserted in the first test.
		pulsarFila(R.id.list_slidermenu, 3);
		assertEquals("Deportes", texto(R.id.txtSeccion));
		// Only the two Deportes items among the six stored at start are listed. The refresh test
		// below expects three once the full section has been downloaded.
		assertEquals(Arrays.asList("Deportes", "Deportes"), tiposListados());
	}

	@Test
	public void noticiaMuestraSuContenidoYSuImagenOElIconoDeRespaldo() throws Exception {
		abrirNoticia(0);
		assertEquals("Nuevo plan de vías para el Eje Cafetero", texto(R.id.tituloNoticiaFragment));
		assertEquals("Colombia", texto(R.id.txtTipoNoticiaFragment));
		assertEquals("2026-12-17 18:00", texto(R.id.txtFechaNoticiaFragment));
		assertEquals("El Gobierno presentó un plan de vías para el Eje Cafetero.", texto(R.id.txtContenidoNoticiaFragment).trim());
		ImageView imagen = (ImageView) main.findViewById(R.id.imNoticiaFragment);
		assertEquals(View.VISIBLE, imagen.getVisibility());
		// The image is checked by its width in pixels. Item 3 instead expects the app's
		// latardeicon drawable.
		assertEquals(160, imagen.getDrawable().getIntrinsicWidth());

		main.onBackPressed();
		idle();
		abrirNoticia(3);
		imagen = (ImageView) main.findViewById(R.id.imNoticiaFragment);
		assertEquals(R.drawable.latardeicon, shadowOf(imagen.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void atrasDesdeUnaNoticiaVuelveALaListaYDesdeLaListaSale() throws Exception {
		pulsarFila(R.id.list_slidermenu, 3);
		abrirNoticia(0);
		main.onBackPressed();
		idle();
		// Back from a news item is expected to return to the full Principal list, even though
		// Deportes was selected before the item was opened.
		assertEquals(null, main.findViewById(R.id.tituloNoticiaFragment));
		assertEquals("Principal", texto(R.id.txtSeccion));
		assertEquals(6, tiposListados().size());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void enlacesAbrenElSitioYElBotonDeInicioAbreElMenu() {
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
		// getNextStartedActivity consumes the intent, so the banner check below sees the banner's
		// own ACTION_VIEW and not the settings item's.
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		main.findViewById(R.id.banner).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

		View cajon = main.findViewById(R.id.navdrawerCont);
		RoboMenu menu = new RoboMenu(main);
		// The menu is created on a RoboMenu so that onPrepareOptionsMenu has a settings item to
		// hide while the drawer is open and show again once it closes.
		main.onCreateOptionsMenu(menu);
		pulsarInicio();
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(cajon));
		main.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.action_settings).isVisible());
		pulsarInicio();
		assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(cajon));
		main.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_settings).isVisible());
	}

	@Test
	public void arrastrarLaListaTraeLasNoticiasDeLaSeccionTambienTrasVolverDeUnaNoticia() throws Exception {
		pulsarFila(R.id.list_slidermenu, 3);
		refrescar();
		assertEquals("Deportes", texto(R.id.txtSeccion));
		assertEquals(Arrays.asList("Deportes", "Deportes", "Deportes"), tiposListados());

		abrirNoticia(0);
		main.onBackPressed();
		idle();
		refrescar();
		assertEquals("Principal", texto(R.id.txtSeccion));
		// Seven items are expected, one more than at start, because the Deportes refresh stored a
		// Deportes item that is not among the six recent ones.
		assertEquals(7, tiposListados().size());
	}

	@Test
	public void refrescoSinServidorTerminaYLoDice() throws Exception {
		// With the server stopped, the download fails with an IOException, so the main screen
		// shows the failure toast and keeps its fragment.
		servidor.stop(0);
		final Fragment antes = principal();
		arrastrarLista();
		Anfitrion.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("No fue posible actualizar"));
		assertEquals(antes, principal());
		// The final refresh can pass only if the failed one was ended, because the pull layout
		// starts no new refresh while one is still in progress.
		servidor = ServidorNoticias.iniciar();
		refrescar();
	}
}
