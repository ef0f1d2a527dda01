/*
 * Supplies the side menu's rows by inflating drawer_list_item and filling its icon and title from
 * the NavDrawerItem at each position.
 */
package com.dranefen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranefen.demolatarde.R;
import com.dranefen.objetos.NavDrawerItem;

import java.util.ArrayList;

/**
 * Filas del menu lateral: el icono y el titulo de cada seccion.
 */
public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
		super(context, R.layout.drawer_list_item, navDrawerItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, with only its icon and title overwritten, so
		// everything shown in a row has to be set below for every position.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
		}
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		imgIcon.setImageResource(getItem(position).getIcon());
		txtTitle.setText(getItem(position).getTitle());
		return convertView;
	}
}
