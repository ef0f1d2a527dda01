/*
 * Shows the single news item held in Globals.noticiaActual, which must be set before this fragment
 * builds its view. onCreateView fills the title, type, date and body from that item, applies fonts
 * to two labels, and makes a banner tap open a web page. The item's large image is downloaded off
 * the UI thread by the inner DescargarImagen task. That task receives the ImageView, the image URL
 * and the ProgressBar in one Object array, in that order. When the download ends it shows either
 * the decoded bitmap or a bundled icon, and hides the progress bar.
 */
package com.dranefen.demolatarde;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranefen.objetos.Globals;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FragmentNoticia extends Fragment{
	
	private String TAG = "FragmentNoticia";
	
	/**
	 * The empty public constructor lets the framework re-create the fragment by reflection after a
	 * configuration change.
	 */
	public FragmentNoticia(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(
				R.layout.fragment_noticia, container, false);
		
		TextView tituloApp = (TextView)rootView.findViewById(R.id.textView1);
		tituloApp.setTypeface(Globals.fontHelvetica);
		
		// Titulo noticia
		TextView tituloNoticia = (TextView)rootView.findViewById(R.id.tituloNoticiaFragment);
		// The title and the content go through Html.fromHtml so any markup in the stored text
		// shows as styled text, while the type and date below are set as plain strings.
		tituloNoticia.setText(Html.fromHtml(Globals.noticiaActual.getTitle()));
		
		// Tipo noticia
		TextView tipoNoticia = (TextView)rootView.findViewById(R.id.txtTipoNoticiaFragment);
		tipoNoticia.setText(Globals.noticiaActual.getTipo());
		
		// Fecha
		TextView fechaNoticia = (TextView)rootView.findViewById(R.id.txtFechaNoticiaFragment);
		fechaNoticia.setText(Globals.noticiaActual.getFecha());
		
		// Contenido noticia
		TextView contenidoNoticia = (TextView)rootView.findViewById(R.id.txtContenidoNoticiaFragment);
		contenidoNoticia.setText(Html.fromHtml(Globals.noticiaActual.getContenido()));
		
		 TextView softapps = (TextView) rootView.findViewById(R.id.softapps);
	        // The typeface is loaded from the assets each time this view is created.
	        softapps.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "century-gothic.ttf"));
	     //Banner
	     RelativeLayout banner = (RelativeLayout) rootView.findViewById(R.id.banner);
	     banner.setOnClickListener(new View.OnClickListener() {			
	    	 @Override
	    	 public void onClick(View v) {
	    		 // ACTION_VIEW with a web Uri lets the system choose which installed app opens the
	    		 // page.
	    		 Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsstudio.example"));
	    	 startActivity(browse);
	    	 } 
	     });
		Log.w(TAG,Globals.noticiaActual.getUrlImBig());
	     ImageView imagenNoticia = (ImageView)rootView.findViewById(R.id.imNoticiaFragment);
	     ProgressBar progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
	     // The order is required: doInBackground casts index 0 to ImageView, index 1 to String and
	     // index 2 to ProgressBar before its try block, so any other order fails with a
	     // ClassCastException.
	     Object[] listObjs = {imagenNoticia,Globals.noticiaActual.getUrlImBig(),progressBar}; // Mas el tercero para una ProgressBar que debe quitarse al terminar la descarga.
	     new DescargarImagen().execute(listObjs);
		
		return rootView;
	}
	
	/*
	 * DescargarImagen
	 * Descarga de las imagenes para cargarlas en un ImageView.
	 */
	public class DescargarImagen extends AsyncTask<Object, Void, String>{
		
		/**
		 * These fields are written in doInBackground on the worker thread and read in
		 * onPostExecute on the UI thread, and AsyncTask makes the writes visible there.
		 */
		ImageView imageView;
		ProgressBar progressBar;
		Bitmap bitmap;
		/**
		 * Set to true by every catch branch, so onPostExecute can tell that the download failed.
		 */
		Boolean excp = false;

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(Object... params) {
			imageView = (ImageView)params[0];
			String urlIm = (String)params[1];
			progressBar = (ProgressBar)params[2];
			try{
				URL urlImp = new URL(urlIm);
				// Any failure here, including a response that is not an InputStream, is caught
				// below and only sets excp.
				InputStream in = (InputStream) urlImp.getContent();
				try {
					// decodeStream returns null for data it cannot decode, which leaves bitmap
					// null without setting excp, so onPostExecute checks both.
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					// The finally block closes the stream even when decoding throws.
					in.close();
				}
			}catch (MalformedURLException e) {
				e.printStackTrace();
				excp = true;
			}catch (IOException e) {
				e.printStackTrace();
				excp = true;
			}catch(Exception e){
				e.printStackTrace();
				excp = true;
			}
			// The String result carries nothing, and onPostExecute reads only the fields.
			return null;
		}
	
		@Override
		protected void onPostExecute(String result) {
			// The fallback icon covers both a thrown error and an undecodable image.
			if(!excp && bitmap != null){
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.drawable.latardeicon);
			}
			// These run in both branches, so the spinner is always replaced by some image.
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
	}

}
