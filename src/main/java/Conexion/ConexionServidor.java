/*
 * Downloads news from the server on a background AsyncTask, stores the items in the local noticias
 * table, and reports the outcome to the Activity passed to the constructor. That Activity also
 * supplies the server URL, the database name and the database version. queryRecientes asks for the
 * unfiltered list and getNoticias asks for one section; each call starts a new DescargarNoticias.
 * Its doInBackground runs off the UI thread and reduces every outcome to one of three result
 * codes. onPostExecute runs on the UI thread and turns that code into splash navigation or the
 * main screen's refresh result.
 */
package Conexion;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dranefen.demolatarde.MainActivity;
import com.dranefen.demolatarde.R;
import com.dranefen.demolatarde.SplashActivity;
import com.dranefen.sqlite.SqliteManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * ConexionServidor
 * Descarga las noticias del servidor (GET noticias, o noticias?tipo=seccion) y las guarda en la
 * tabla noticias. El resultado se entrega a SplashActivity o a MainActivity.
 */
public class ConexionServidor {
	
	/**
	 * Each JSON item must have all eight keys, and their order must match the noticias table's
	 * column order, because the INSERT below is positional and has no column list.
	 */
	private static final String[] COLUMNAS = {"id", "titulo", "resumen", "contenido", "fecha",
			"img_url_grande", "img_url_normal", "tipo"};
	private static final String PRINCIPAL = "Principal";
	/**
	 * These are the only values doInBackground returns, and onPostExecute branches on them.
	 */
	private static final int OK = 0, SIN_INTERNET = 1, ERROR_CONSULTA = 2;
	private Activity activity;

	public ConexionServidor(Activity activity){
		this.activity = activity;
	}

	//Noticias recientes, pedidas por SplashActivity al iniciar
	public void queryRecientes(){
		new DescargarNoticias(null, PRINCIPAL).execute();
	}

	//Noticias de una seccion, pedidas al refrescar la lista
	public void getNoticias(Integer position, String tag){
		new DescargarNoticias(position, tag).execute();
	}

	private class DescargarNoticias extends AsyncTask<Void, Void, Integer>{
		
		private Integer position;
		private String tag;

		DescargarNoticias(Integer position, String tag){
			this.position = position;
			this.tag = tag;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				String url = activity.getString(R.string.url_servidor) + "noticias";
				// tag must not be null: tag.equals would throw a NullPointerException, which
				// neither catch below handles. Any tag other than Principal is URL-encoded as
				// UTF-8, so Política becomes ?tipo=Pol%C3%ADtica.
				if (!tag.equals(PRINCIPAL)) {
					url += "?tipo=" + URLEncoder.encode(tag, "UTF-8");
				}
				HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
				// A reachable server that answers with anything but 200 counts as a query error.
				// An unreachable server makes getResponseCode throw an IOException, which counts
				// as no internet.
				if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return ERROR_CONSULTA;
				}
				InputStream in = conexion.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				try {
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// The whole body is buffered before decoding, so a multibyte UTF-8 character split
				// across two 4096-byte reads is still decoded correctly. A body that is not a JSON
				// array throws a JSONException, which becomes ERROR_CONSULTA.
				JSONArray noticias = new JSONArray(out.toString("UTF-8"));
				guardar(noticias);
				return OK;
			} catch (IOException e) {
				e.printStackTrace();
				return SIN_INTERNET;
			} catch (JSONException e) {
				e.printStackTrace();
				return ERROR_CONSULTA;
			}
		}

		//Guarda todas las noticias o ninguna
		private void guardar(JSONArray noticias) throws JSONException {
			SqliteManager sqlManager = new SqliteManager(activity, activity.getString(R.string.app_db), null,
					activity.getResources().getInteger(R.integer.db_version));
			SQLiteDatabase db = sqlManager.getWritableDatabase();
			// Every item is written inside one transaction. If an item lacks a key, getString
			// throws before setTransactionSuccessful, and endTransaction rolls back the items
			// already inserted. An empty array commits nothing and still returns OK.
			db.beginTransaction();
			try {
				for (int i = 0; i < noticias.length(); i++) {
					JSONObject noticia = noticias.getJSONObject(i);
					Object[] valores = new Object[COLUMNAS.length];
					for (int c = 0; c < COLUMNAS.length; c++) {
						valores[c] = noticia.getString(COLUMNAS[c]);
					}
					// Under INSERT OR REPLACE, a row that collides with an existing unique key
					// replaces the stored row instead of failing, so refreshing stores the same
					// items again without errors.
					db.execSQL("INSERT OR REPLACE INTO noticias VALUES (?, ?, ?, ?, ?, ?, ?, ?)", valores);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}

		@Override
		protected void onPostExecute(Integer resultado) {
			if (activity instanceof SplashActivity) {
				SplashActivity splash = (SplashActivity) activity;
				if (resultado == OK) {
					splash.irAMain();
				} else if (resultado == SIN_INTERNET) {
					splash.internetExcepcion();
				} else {
					splash.consultaExcepcion();
				}
			} else {
				// Any activity that is not the splash is assumed to be MainActivity, and any other
				// type would throw a ClassCastException. refreshComplete runs before the result
				// check, so the refresh ends on failure as well as on success.
				MainActivity main = (MainActivity) activity;
				main.refreshComplete();
				if (resultado == OK) {
					main.displayViewByTag(position, tag);
				} else {
					main.toastMensaje("No fue posible actualizar las noticias, inténtalo de nuevo.");
				}
			}
		}
	}
}
