/*
 * Lists the news of one category from the local noticias table and opens the chosen item.
 * onCreateView reads the database name, version, category tag and drawer position from its
 * arguments. It loads matching rows through cargarListaNoticias, taking all rows when the tag is
 * "Principal", and binds them to the list. Tapping a row stores that Noticia in
 * Globals.noticiaActual and replaces this fragment with a FragmentNoticia tagged
 * "FragmentNoticia". onViewCreated wraps the list in a pull-to-refresh layout that, on refresh,
 * asks ConexionServidor for news with the same position and tag; mPullToRefreshLayout is public so
 * MainActivity.refreshComplete can end the refresh.
 */
package com.dranefen.demolatarde;

import Conexion.ConexionServidor;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranefen.adapters.listViewAdapterNoticias;
import com.dranefen.objetos.Globals;
import com.dranefen.objetos.Noticia;
import com.dranefen.sqlite.SqliteManager;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * PrincipalFragment.java
 * Este fragmento es la vista donde se muestran todas las noticias de
 * una seccion especifica. 
 */
public class PrincipalFragment extends Fragment {
	
	/**
	 * cargarListaNoticias replaces this list, so anything bound to it must be created afterwards.
	 */
	private ArrayList<Noticia> listaNoticias = new ArrayList<Noticia>();
	/**
	 * PRINCIPAL_TAG must equal MainActivity's value, since it decides whether the query filters by
	 * category.
	 */
	private	String TAG = "PrincipalFragment", PRINCIPAL_TAG = "Principal";
	private String dbName, tag; private Integer dbVersion, position;
    private View listView;
    public PullToRefreshLayout mPullToRefreshLayout;
	
	public PrincipalFragment(){}
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dbName = getArguments().getString("app_db");
		dbVersion = getArguments().getInt("db_version");
		tag = getArguments().getString("tag");
		// When the back press in MainActivity creates this fragment, there is no "position" key,
		// so getInt returns 0.
		position = getArguments().getInt("position");
		View rootView = inflater.inflate(R.layout.fragment_principal, container, false);
		// Font helveticalight
		TextView tituloApp = (TextView)rootView.findViewById(R.id.textView1);
		tituloApp.setTypeface(Globals.fontHelvetica);
		// Categoria -> principal por defecto
		TextView seccion = (TextView)rootView.findViewById(R.id.txtSeccion);
		// The same tag is the visible section heading and the query filter.
		seccion.setText(tag);
		// cargar lista noticias
		cargarListaNoticias(tag);
		// LISTVIEW PRINCIPAL
		ListView listNoticiasPrincipales = (ListView) rootView.findViewById(R.id.listViewPrincipal);
		// The adapter is built after cargarListaNoticias replaced listaNoticias; building it
		// earlier would bind the old, empty list.
		listViewAdapterNoticias adapterNoticias = new listViewAdapterNoticias(getActivity(), listaNoticias);
		listNoticiasPrincipales.setAdapter(adapterNoticias);	
		// Listener para seleccionar una noticia:
    	listNoticiasPrincipales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// The position here is the tapped row's index, which hides the field of the same
    			// name. The item must be stored before FragmentNoticia is created, because its
    			// onCreateView reads Globals.noticiaActual.
    			Globals.noticiaActual = listaNoticias.get(position);
    			FragmentManager fragmentM = getFragmentManager();
    			Fragment fragmentNoticia = new FragmentNoticia();
    			fragmentM.beginTransaction().
    			setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left).
    			replace(R.id.frame_container, fragmentNoticia, "FragmentNoticia").commit();
    		}
    	});
		// SoftApps
	     TextView softapps = (TextView) rootView.findViewById(R.id.softapps);
	     softapps.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "century-gothic.ttf"));
	     //Banner
	     RelativeLayout banner = (RelativeLayout) rootView.findViewById(R.id.banner);
	     banner.setOnClickListener(new View.OnClickListener() {			
	    	 @Override
	    	 public void onClick(View v) {
	    		 Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsstudio.example"));
	    	 startActivity(browse);
	    	 } 
	     });
		return rootView;
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // Find the ListView that will be pullable
	    listView = view.findViewById(R.id.listViewPrincipal);
        // Create the PullToRefreshLayout to setup
        ViewGroup viewGroup = (ViewGroup) view;
        // The layout is set up here rather than in onCreateView because insertLayoutInto needs the
        // view that onCreateView has already returned.
        mPullToRefreshLayout = new PullToRefreshLayout(viewGroup.getContext());
     // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                // We need to insert the PullToRefreshLayout into the Fragment's ViewGroup
                .insertLayoutInto(viewGroup)
                // Here we mark just the ListView as pullable
                .theseChildrenArePullable(new View[]{listView} )
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                    	ConexionServidor conexionServidor = new ConexionServidor(getActivity());
                    	// The refresh uses the fragment's own position and tag fields, not the
                    	// listener's view argument.
                    	conexionServidor.getNoticias(position,tag);
                    }
                })
                // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);
	}
	
	/**
	 * cargarListaNoticias:
	 * Carga en el arraylist de noticias, de acuerdo con la categoria
	 * seleccionada.
	 */
	private void cargarListaNoticias(String tag){
		// A fresh list is built on each call, so rows never pile up from earlier loads.
		listaNoticias = new ArrayList<Noticia>();
		SqliteManager sqlManager = new SqliteManager(getActivity(), dbName, null, dbVersion);
		String q = "SELECT * FROM noticias";
		if(!tag.equals(PRINCIPAL_TAG)){
			// sqlEscapeString quotes the value and doubles single quotes, so a tag such as O'Sur
			// becomes 'O''Sur' in the query.
			q = "SELECT * FROM noticias WHERE tipo ="+DatabaseUtils.sqlEscapeString(tag);
		}
		Cursor cursor = sqlManager.selectQuery(q);
		if (cursor != null) {
		    if (cursor.moveToFirst()) {
		        do {
		        	// Columns are read by index 0 to 7, so the order of the noticias columns under
		        	// SELECT * must match the order of the Noticia constructor's parameters.
		        	Noticia noticia = new Noticia(cursor.getString(0),cursor.getString(1),
		        			cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),
		        			cursor.getString(6),cursor.getString(7));
		        	listaNoticias.add(noticia);
		        } while (cursor.moveToNext());
		    }
		    // The cursor is closed after every row has been copied into Noticia objects.
		    cursor.close();
		 } else {
		    Log.w(TAG,"noticias: null");
		 }
	}
	

}
