package com.dranefen.objetos;

import android.graphics.Typeface;
import android.widget.ImageView;

import java.util.ArrayList;

//Clase para guardar variables globales
public class Globals{
	//Lista de todas las noticias
	public static ArrayList<Noticia> listaNoticias = new ArrayList<Noticia>();
	//lista con todas las imagenes del loading del programa para dejarlas en memoria
	public static ArrayList<ImageView> listaImagenes = new ArrayList<ImageView>();
	//fuente que utilizara todo el programa 
	public static String dirFuente = "Helvetica-Condensed-Black.otf"; 
	//fuente cargada de esa direccion
	public static Typeface fontHelvetica;
	//noticia actual
	public static Noticia noticiaActual = new Noticia();
}
