package com.dranefen.objetos;

//Entrada del menu lateral: titulo de la seccion y su icono
public class NavDrawerItem {
	private String title;
	private int icon;

	public NavDrawerItem(String title, int icon){
		this.title = title;
		this.icon = icon;
	}

	public String getTitle(){ return title; }
	public int getIcon(){ return icon; }
}
