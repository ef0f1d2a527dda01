/*
 * Holds one news item as eight strings that only the constructor sets. There are no getters for id
 * or imgUrlNormal.
 */
package com.dranefen.objetos;

//Clase que representa una noticia, con los campos de la tabla noticias en el mismo orden
public class Noticia {
	private String id, titulo, resumen, contenido, fecha, imgUrlGrande, imgUrlNormal, tipo;

	/**
	 * Leaves every field null, so each getter returns null.
	 */
	public Noticia(){}

	public Noticia(String id, String titulo, String resumen, String contenido, String fecha,
			String imgUrlGrande, String imgUrlNormal, String tipo) {
		this.id = id;
		this.titulo = titulo;
		this.resumen = resumen;
		this.contenido = contenido;
		this.fecha = fecha;
		this.imgUrlGrande = imgUrlGrande;
		this.imgUrlNormal = imgUrlNormal;
		this.tipo = tipo;
	}

	public String getTitle(){ return titulo; }
	public String getResumen(){ return resumen; }
	public String getContenido(){ return contenido; }
	public String getFecha(){ return fecha; }
	public String getUrlImBig(){ return imgUrlGrande; }
	public String getTipo(){ return tipo; }
}
