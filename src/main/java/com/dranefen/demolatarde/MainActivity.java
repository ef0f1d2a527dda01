/*
 * Hosts the news screens inside a navigation drawer. onCreate reads the distinct news categories
 * from the local noticias table and puts the fixed "Principal" entry first. It then builds one
 * drawer item per title, with an icon chosen by getMenuIcons. If the table yields no categories, a
 * dialog that closes the activity appears. Both first launch and picking a drawer row call
 * displayViewByTag, which swaps in a PrincipalFragment under the "Principal" tag, passing the
 * database name, version, category and position. Back from a visible FragmentNoticia returns to
 * the "Principal" list. refreshComplete ends the pull-to-refresh animation of the fragment found
 * under that tag.
 */
package com.dranefen.demolatarde;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranefen.adapters.NavDrawerListAdapter;
import com.dranefen.objetos.NavDrawerItem;
import com.dranefen.sqlite.SqliteManager;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {
	
	/**
	 * PRINCIPAL_TAG is the first drawer title, the all-news category and the fragment-manager tag
	 * at once, and PrincipalFragment compares against its own copy of the same string, so the two
	 * must match.
	 */
	private	String TAG = "MainActivity", PRINCIPAL_TAG = "Principal";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    /**
     * Holds icon ids parallel to navMenuTitles, index by index.
     */
    private Integer[] navMenuIconsRes;
    private RelativeLayout mDrawerLisCont;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private String dbName;
    private Integer dbVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		dbName = getResources().getString(R.string.app_db);
		dbVersion = getResources().getInteger(R.integer.db_version);
		
		ArrayList<String> categorias = new ArrayList<String>();
		SqliteManager sqlManager = new SqliteManager(this, dbName, null, dbVersion);
		// GROUP BY tipo returns each category once; with no ORDER BY, the drawer order follows the
		// query result.
		Cursor cursor = sqlManager.selectQuery("SELECT tipo FROM noticias GROUP BY tipo");
		if (cursor != null) {
		    if (cursor.moveToFirst()) {
		        do {
		        	Log.w(TAG,cursor.getString(0));
		        	categorias.add(cursor.getString(0));
		        } while (cursor.moveToNext());
		    }
		    cursor.close();
		 } else {
		    Log.w(TAG,"categorias: null");
		 }
		Log.w(TAG,"categorias: " + String.valueOf(categorias.size()));
		
		// The dialog does not stop onCreate, so the drawer is still built with only "Principal";
		// setCancelable(false) leaves "Aceptar" and its finish() as the only way out.
		if(categorias.size() == 0){
			new AlertDialog.Builder(this)
			.setMessage("Tus noticias aún no están listas, inténtalo de nuevo más tarde.")
			.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();				
				}
			})
			.setTitle("Noticias")
			.setCancelable(false)
			.show();
		}
		
		// This insert comes after the empty check, so that check counts only database categories;
		// for example, [Deportes, Judicial] becomes [Principal, Deportes, Judicial] at positions 0
		// to 2.
		categorias.add(0,PRINCIPAL_TAG);
		mTitle = mDrawerTitle = getTitle();
		
		navMenuTitles = categorias.toArray(new String[categorias.size()]);
		// This must run after the insert above so that icon index i matches title index i.
		navMenuIconsRes = getMenuIcons(categorias);		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	 	mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
	 	mDrawerLisCont = (RelativeLayout) findViewById(R.id.navdrawerCont);
	 	navDrawerItems = new ArrayList<NavDrawerItem>();
	 	//adding nav drawer items to array
	 	for(int i = 0; i < navMenuTitles.length; i++){
		 // Both arrays come from categorias, so they have the same length and this loop stays in
		 // range.
		 navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIconsRes[i]));
	 	}
	 	// setting the nav drawer list item click listener
	 	mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
	 	// setting the nav drawer list adapter
	 	adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
	 	mDrawerList.setAdapter(adapter);
	 	// enabling action bar app icon and behaving it as toggle button
	 	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	 	getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#303030")));
	 	// The subclass swaps the action-bar title between the drawer title and the current screen
	 	// title as the drawer opens and closes.
	 	mDrawerToggle = new ActionBarDrawerToggle(
	 		this, 
	 		mDrawerLayout, 
	 		R.drawable.ic_drawer, //nav menu toggle icon
	 		R.string.app_name, // nav drawer open - description for accessibility
	 		R.string.app_name // nav drawer close - description for accessibility
	 		) {
	 			public void onDrawerClosed(View view) {
	 				// mTitle is kept current by setTitle, so closing the drawer restores the last
	 				// screen title.
	 				getSupportActionBar().setTitle(mTitle);
	 				// calling onPrepareOptionsMenu() to show action bar icons
	 				supportInvalidateOptionsMenu();
	 			}
	 
	 			public void onDrawerOpened(View drawerView) {
	 				getSupportActionBar().setTitle(mDrawerTitle);
	 				getSupportActionBar().setIcon(R.drawable.ic_launcher);
	 				// calling onPrepareOptionsMenu() to hide action bar icons
	 				supportInvalidateOptionsMenu();
	 			}
	 		};
	 	// Registering the toggle lets it follow drawer slides and keep its icon state in step.
	 	mDrawerLayout.setDrawerListener(mDrawerToggle);
	 	// When the activity is re-created, the fragment manager restores the previous fragment
	 	// itself, so only a first launch shows the Principal list here.
	 	if (savedInstanceState == null) {
	 		// on first time display view for first nav item
	 		displayViewByTag(0,PRINCIPAL_TAG);
	 	} 
	 
	}
		
	/**
	 * Resolviendo el icono de cada categoria del menu.
	 */
	private Integer[] getMenuIcons(ArrayList<String> categorias){
		// Matching is exact and case-sensitive, accents included; any other name falls back to
		// news_01, and two names share the regional icon.
		Integer[] res = new Integer[categorias.size()];
		for(int i = 0; i < categorias.size(); i++){
			if(categorias.get(i).equals("Principal")){
				res[i] = R.drawable.news_02;	
			}
			else if(categorias.get(i).equals("Colombia")){
				res[i] = R.drawable.co;	
			}
			else if(categorias.get(i).equals("Deportes")){
				res[i] = R.drawable.sports;	
			}
			else if(categorias.get(i).equals("Económica")){
				res[i] = R.drawable.buy_sell;	
			}
			else if(categorias.get(i).equals("Entretenimiento")){
				res[i] = R.drawable.entretenimiento;	
			}
			else if(categorias.get(i).equals("Judicial")){
				res[i] = R.drawable.news_06;	
			}
			else if(categorias.get(i).equals("Política")){
				res[i] = R.drawable.social;	
			}
			else if(categorias.get(i).equals("Risaralda")){
				res[i] = R.drawable.regional;	
			}else if(categorias.get(i).equals("area-metropolitana")){
				res[i] = R.drawable.regional;	
			}else{
				res[i] = R.drawable.news_01;	
			}
		}
		return res;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu appear.
		return true;
	}
	
	/* Called whenever we call invalidateOptionsMenu() */
    
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content view
        if(mDrawerLayout!=null && mDrawerLisCont != null){
        	// The null check skips this step until the drawer views are set; while the drawer is
        	// open the settings item is hidden.
        	boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerLisCont);
            menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action bar actions click
        switch (item.getItemId()) {
        case R.id.action_settings:
	    	// The settings item opens a web page in whichever app handles ACTION_VIEW.
	    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://www.newsstudio.example" ) );
	    	 startActivity( browse );
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position,
    	long id) {
	    	// display view for selected nav drawer item
	    	TextView txtTitle = (TextView)view.findViewById(R.id.title);
	    	// The tag is the row's visible title text, so it must equal a stored tipo value for
	    	// PrincipalFragment's filter to find news.
	    	String tag = txtTitle.getText().toString();
	    	displayViewByTag(position,tag);
    	}
    }
    
    /**
     * Displaying fragment view for selected nav drawer list item
     * */
    private void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        // Only position 0 builds a fragment; any other position leaves it null and takes the
        // logging branch.
        switch (position) {
        case 0:
        	fragment = new PrincipalFragment();
        	Bundle args = new Bundle();
        	args.putString("app_db", getResources().getString(R.string.app_db));
        	args.putInt("db_version", getResources().getInteger(R.integer.db_version));
        	fragment.setArguments(args);
        	getSupportActionBar().setIcon(R.drawable.ic_home);
            break;
        default:
            break;
        }
 
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            // update selected item and title, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            // The title is taken from navMenuTitles at the same index as the selected row.
            setTitle(navMenuTitles[position]);
            mDrawerLayout.closeDrawer(mDrawerLisCont);
        } else {
            // error in creating fragment
            Log.e(TAG, "Error in creating fragment");
        }
    }
    
    /**
     * PrincipalFragment.onCreateView reads these four arguments. Adding the fragment under
     * PRINCIPAL_TAG is what lets refreshComplete and onBackPressed find it. No back-stack entry is
     * added, so the system back action does not undo this replacement.
     */
    public void displayViewByTag(int position, String tag) {
        // update the main content by replacing fragments
    	Fragment fragment = new PrincipalFragment();
    	Bundle args = new Bundle();
    	args.putString("app_db", getResources().getString(R.string.app_db));
    	args.putInt("db_version", getResources().getInteger(R.integer.db_version));
    	args.putString("tag", tag);
    	args.putInt("position", position);
    	fragment.setArguments(args);
    	getSupportActionBar().setIcon(R.drawable.ic_home);
 
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, PRINCIPAL_TAG).commit();
            // update selected item, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            mDrawerLayout.closeDrawer(mDrawerLisCont);
        } else {
            // error in creating fragment
            Log.e(TAG, "Error in creating fragment");
        }
    }

 
    @Override
    public void setTitle(CharSequence title) {
        // Storing the title in mTitle lets onDrawerClosed restore it later.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }
 
    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(mDrawerToggle != null) mDrawerToggle.syncState();
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onBackPressed(){
    	// "FragmentNoticia" is the tag PrincipalFragment uses when it opens a news item.
    	Fragment myFragment = getSupportFragmentManager().findFragmentByTag("FragmentNoticia");
    	if(myFragment!=null){
    		if(myFragment.isVisible()){
    			Log.i("Fragment", "FragmentVisible");
    			FragmentManager fragmentManager = getSupportFragmentManager();
    			Fragment fragmentPrincipal = new PrincipalFragment();
    		    Bundle args1 = new Bundle();
    		    // Back always lands on the all-news list, whatever category was shown before; with
    		    // no "position" key, PrincipalFragment's getInt returns 0.
    		    args1.putString("app_db", dbName);args1.putInt("db_version", dbVersion);args1.putString("tag", PRINCIPAL_TAG);
    		    fragmentPrincipal.setArguments(args1);
    			// These slide animations run in the opposite direction to the ones used when the
    			// item was opened.
    			fragmentManager.beginTransaction().
    			setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right).
    			replace(R.id.frame_container, fragmentPrincipal, PRINCIPAL_TAG).commit();
    		}else{
    			// When the news fragment is present but not visible, the default back behavior
    			// applies.
    			super.onBackPressed();
    			Log.i("Fragment", "FragmentInvisible");
    		}
    	}else{
    		super.onBackPressed();
    	}
    }
    
    public void toastMensaje(String mns){
    	// LENGTH_LONG keeps the message on screen longer than LENGTH_SHORT.
    	Toast.makeText(this, mns, Toast.LENGTH_LONG).show();
    }
    
    /**
     * refreshComplete
     * Útil para dar por terminada el refresco de la lista de noticias.
     */
    public void refreshComplete(){
    	FragmentManager fragmentManager = getSupportFragmentManager();
    	// In this activity, only PrincipalFragment instances are added under PRINCIPAL_TAG, so the
    	// cast matches what is stored there.
    	PrincipalFragment principalFragment = (PrincipalFragment) fragmentManager.findFragmentByTag(PRINCIPAL_TAG);
		principalFragment.mPullToRefreshLayout.setRefreshComplete();
    }
	 
 
}
