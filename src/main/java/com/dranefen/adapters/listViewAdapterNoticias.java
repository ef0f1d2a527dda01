/*
 * Supplies the news list's rows from a list of Noticia, showing each item's title, summary and
 * date.
 */
package com.dranefen.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranefen.demolatarde.R;
import com.dranefen.objetos.Noticia;

import java.util.ArrayList;

/**
 * Filas de la lista de noticias: titulo, resumen y fecha de cada noticia.
 */
public class listViewAdapterNoticias extends ArrayAdapter<Noticia> {

	public listViewAdapterNoticias(Activity activity, ArrayList<Noticia> noticias){
		super(activity, R.layout.list_item_noticia, noticias);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views, so all three texts are set again for every position.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_noticia, parent, false);
		}
		// The title and summary go through Html.fromHtml, so tags and entities in the server's
		// text are rendered rather than shown literally. The date is set as it is given.
		Noticia noticia = getItem(position);
		((TextView) convertView.findViewById(R.id.txtTituloNoticia)).setText(Html.fromHtml(noticia.getTitle()));
		((TextView) convertView.findViewById(R.id.txtResumenNoticia)).setText(Html.fromHtml(noticia.getResumen()));
		((TextView) convertView.findViewById(R.id.txtFechaNoticia)).setText(noticia.getFecha());
		return convertView;
	}
}
