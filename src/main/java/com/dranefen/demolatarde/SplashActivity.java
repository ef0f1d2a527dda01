/*
 * Entry screen that sets up shared fonts and starts loading news. onCreate reads the database name
 * and version, stores the Helvetica typeface in Globals.fontHelvetica for later screens, hides the
 * action bar, and calls queryRecientes on a ConexionServidor built with this activity. irAMain and
 * consultaExcepcion both open MainActivity and close this screen. internetExcepcion checks whether
 * the local noticias table has rows and, if so, offers to show them offline; otherwise it shows an
 * alert whose only button closes the activity.
 */
package com.dranefen.demolatarde;

import Conexion.ConexionServidor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.dranefen.objetos.Globals;
import com.dranefen.sqlite.SqliteManager;

public class SplashActivity extends ActionBarActivity {
	
	private String dbName;
	private Integer dbVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dbName = getResources().getString(R.string.app_db);
		dbVersion = getResources().getInteger(R.integer.db_version);
		
		//Define la fuente de texto Helvetica
		Globals.fontHelvetica = Typeface.createFromAsset(getAssets(), Globals.dirFuente);
			
		//Esconde la barra de accion
		getSupportActionBar().hide();
		
		setContentView(R.layout.activity_splash);
		
		TextView tituloApp = (TextView)findViewById(R.id.textView1);
		// FragmentNoticia and PrincipalFragment also read Globals.fontHelvetica, so it is set here
		// before any of them is shown.
		tituloApp.setTypeface(Globals.fontHelvetica);
		
	    ConexionServidor conexionServidor = new ConexionServidor(SplashActivity.this);
        conexionServidor.queryRecientes();
	}
	//Transición al activity principal
	public void irAMain(){
		Intent intent= new Intent(this, MainActivity.class);
		if(intent != null)
			startActivity(intent);
		// Calling finish removes the splash screen, so back from MainActivity does not return to
		// it.
		finish();
	}

	public void consultaExcepcion(){
		Intent intent= new Intent(this, MainActivity.class);
		if(intent != null)
			startActivity(intent);
		finish();
	}

	public void internetExcepcion(){
		SqliteManager sqlManager = new SqliteManager(this, dbName, null, dbVersion);
		Cursor cursor = sqlManager.selectQuery("SELECT * FROM noticias");
		if (cursor != null) {
		    // At least one stored row is enough to offer the offline view.
		    if (cursor.getCount() > 0) {
		        new AlertDialog.Builder(this)
				.setMessage("Sin acceso a Internet, ¿deseas ver las últimas noticias descargadas?.")
				.setPositiveButton("Sí", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						irAMain();				
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();					
					}
				})
				.setTitle("Sin conexión")
				.setCancelable(false)
				.show();
		    } else{
		    	noInternetAlert();
		    }
		    // The dialog callbacks do not use the cursor, so closing it right after show() is
		    // fine.
		    cursor.close();
		 } else {
		    noInternetAlert();
		 }
	}
	
	/**
	 * noInternetAlert: alerta mostrada cuando no hay conexion a Internet
	 */
	private void noInternetAlert(){
		// With cancelable set to false, "Aceptar" and its finish() are the only way past this
		// alert.
		new AlertDialog.Builder(this)
		.setMessage("Sin acceso a Internet, valida tu conexión e inténtalo de nuevo.")
		.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();				
			}
		})
		.setTitle("Sin conexión")
		.setCancelable(false)
		.show();
	}

}
