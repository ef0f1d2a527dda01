package com.dranefen.demolatarde;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;

import com.dranefen.objetos.NavDrawerItem;
import com.dranefen.objetos.Noticia;
import com.sun.net.httpserver.HttpServer;

import noticias.ServidorNoticias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does, with the news server stand-in, and prints the main screen.
 * Not a test (its name matches no test pattern): mvn -q test -Dtest=Lanzador
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

	@Test
	public void iniciar() throws Exception {
		HttpServer servidor = ServidorNoticias.iniciar();
		try {
			Activity main = Anfitrion.abrirDesdeSplash();
			System.out.println("Pantalla: " + main.getClass().getSimpleName());
			Adapter menu = ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter();
			for (int i = 0; i < menu.getCount(); i++) {
				System.out.println("Menú: " + ((NavDrawerItem) menu.getItem(i)).getTitle());
			}
			Adapter lista = ((ListView) main.findViewById(R.id.listViewPrincipal)).getAdapter();
			for (int i = 0; i < lista.getCount(); i++) {
				Noticia noticia = (Noticia) lista.getItem(i);
				System.out.println("Noticia: " + noticia.getTitle() + " (" + noticia.getTipo() + ", " + noticia.getFecha() + ")");
			}
		} finally {
			servidor.stop(0);
		}
	}
}
