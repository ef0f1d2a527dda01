package com.dranefen.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

//Clase que administra las operaciones con la base de datos del portal 
//ACA DEBEN DECLARARSE TODAS LAS TABLAS 
//SI HAY QUE CAMBIAR ALGO EN LA BASE DE DATOS
//HAY QUE TENER EN CUENTA QUE DEBEN COINCIDIR ESTOS DATOS CON LO QUE HAY EN EL PROGRAMA

public class SqliteManager extends SQLiteOpenHelper { 
	private String TAG = "SqliteManager";
	
	//TABLA DE CREACION
	ArrayList<String> sqlCreate = new ArrayList<String>(Arrays.asList(
			//TABLA NOTICIAS
			" CREATE TABLE noticias (" +
			"id INTEGER PRIMARY KEY," +
			" titulo TEXT," +
			" resumen TEXT," +
			" contenido TEXT," +
			" fecha TEXT," +
			" img_url_grande TEXT," +
			" img_url_normal TEXT," +
			" tipo TEXT" +
			" );"
	));
	
	// BORRAR
	ArrayList<String> sqlUpgrade = new ArrayList<String>(Arrays.asList(""
			+ " DROP TABLE IF EXISTS cuotas_pendientes;",
			" DROP TABLE IF EXISTS noticias;"
	));

	/**
	 * Raising version above the one stored in the database file makes SQLiteOpenHelper call
	 * onUpgrade on next open.
	 */
	public SqliteManager(Context contexto, 
						 String nombre, 
						 CursorFactory factory, 
						 int version) { 
		super(contexto, nombre, factory, version); 
	} 

	@Override
	public void onCreate(SQLiteDatabase db) { 
		Log.w(TAG, "onCreate");
		
		// execSQL runs a single statement, so each entry of sqlCreate must hold exactly one.
		for (String sql : sqlCreate) { 
			db.execSQL(sql); 
		}
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		Log.w(TAG, "onUpgrade");

        // Drops run before the creates, so a table listed in sqlCreate must not still exist when
        // the creates run.
        for (String row : sqlUpgrade) { 
    		db.execSQL(row); 
    	}  

		for (String sql : sqlCreate) { 
			db.execSQL(sql); 
		}
    } 
 
	/*
	 * Metodo para insertar o actualizar registros para este motivo se debe pasar un comando SQL ejemplo
	 * 
	 * 	query = " INSERT INTO noticias VALUES (1, 'asdasdas', 'asdsds'); "
	 * 
	 * 
	 */
	
	public void query(String query) throws SQLException {
        // SQL errors are logged and rethrown, so callers can tell a failed statement from a
        // successful one.
        try {
            SQLiteDatabase dataBase = this.getWritableDatabase();
            if (dataBase != null) {
                dataBase.execSQL(query);
            }
            dataBase.close();
        }
        catch (SQLException e) {
            Log.w("SQLException", e.toString());
            throw e;
        }
    }

	/*
	 * Metodo para consultar registros para este motivo se debe pasar un comando SQL ejemplo
	 * 
	 * 	query = " SELECT * FROM noticias; "
	 * 
	 * 
	 */
	
    public Cursor selectQuery(String query) throws SQLException {
    	// Returns null if the query fails; otherwise the cursor is already on its first row, or
    	// past the end when the result is empty. The database closes with the cursor, which reads
    	// its rows from it a window at a time.
    	Cursor newCursor = null;
        try {
            final SQLiteDatabase dataBase = this.getReadableDatabase();
            newCursor = new CursorWrapper(dataBase.rawQuery(query, null)) {
                @Override
                public void close() {
                    super.close();
                    dataBase.close();
                }
            };
            newCursor.moveToFirst();
        }
        catch (SQLException e) {
            Log.w("SQLException", e.toString());
        }
        return newCursor;
    }
	
}
