package com.dranefen.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranefen.demolatarde.R;
import com.dranefen.objetos.Noticia;

import java.util.ArrayList;

/**
 * Filas de la lista de noticias: titulo, resumen y fecha de cada noticia.
 */
public class listViewAdapterNoticias extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<Noticia> noticias;

	public listViewAdapterNoticias(Activity activity, ArrayList<Noticia> noticias){
		this.activity = activity;
		this.noticias = noticias;
	}

	@Override
	public int getCount() {
		return noticias.size();
	}

	@Override
	public Object getItem(int position) {
		return noticias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_noticia, parent, false);
		}
		Noticia noticia = noticias.get(position);
		((TextView) convertView.findViewById(R.id.txtTituloNoticia)).setText(Html.fromHtml(noticia.getTitle()));
		((TextView) convertView.findViewById(R.id.txtResumenNoticia)).setText(Html.fromHtml(noticia.getResumen()));
		((TextView) convertView.findViewById(R.id.txtFechaNoticia)).setText(noticia.getFecha());
		return convertView;
	}
}
