/*
 * Hosts the app's main screen. A drawer with four text entries swaps one of four fragments into
 * the content frame, and the header switches between a title and a search field. onCreate binds
 * the views and listeners through initialise, then calls SelectItem, which needs those views and
 * the input manager already set. The static fragment_in_use remembers the section shown, even
 * across activity instances, so a recreated activity reopens the last section. A search entered
 * through the search icon or the Enter key starts SearchRecipeActivity with the text under
 * "search_key", but only when the device is online.
 */
package com.belneza.recipeapp.Activities;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belneza.recipeapp.Adapters.DrawerAdapter;
import com.belneza.recipeapp.Fragments.AboutUsFragment;
import com.belneza.recipeapp.Fragments.GroceryListFragment2;
import com.belneza.recipeapp.Fragments.MyRecipeFragment2;
import com.belneza.recipeapp.Fragments.SpinFragment;
import com.belneza.recipeapp.Pojos.Datum;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;
import com.belneza.recipeapp.Utilities.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity {

	private CharSequence mTitle;
	private CharSequence mDrawerTitle;

	ImageView iv_search, iv_menu;

	TextView tv_head;

	ScrollView left_drawer;
	TextView tv_spin, tv_myrecipes, tv_grocerylist, tv_aboutus;

	FrameLayout parent;

	/**
	 * Static, so it outlives this activity instance. SelectItem compares it with the requested
	 * position to skip replacing a fragment that is already shown, and onCreate reopens the
	 * section it names.
	 */
	public static int fragment_in_use = 0;

	public DrawerLayout drawerLayout;
	ListView list;
	DrawerAdapter adapter;

	ActionBarDrawerToggle actionBarDrawerToggle;
	/**
	 * Header titles indexed by drawer position 0 to 3, matching the cases in SelectItem.
	 */
	private String[] mTitles = { "Spin", "My Recipes", "Grocery List",
			"About Us" };

	private List<Datum> mDatums = new ArrayList<Datum>();

	private ProgressDialog progress;

	/**
	 * True while the search field is showing in place of the header title. The search icon flips
	 * it, and both Enter and choosing Spin clear it.
	 */
	boolean search_toggle;
	EditText et_search;

	InputMethodManager imm;

	MyPreferences mprefs;
	ConnectionDetector cd;

	/**
	 * Static flag set true in onCreate and onResume and false in onPause, so it tells whether this
	 * activity is in the foreground.
	 */
	public static boolean isMainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ======Hiding ActionBar===========
		getSupportActionBar().hide();

		setContentView(R.layout.activity_main);

		search_toggle = false;

		mprefs = new MyPreferences(this);
		cd = new ConnectionDetector(this);

		initialise();
		isMainActivity = true;

		progress = new ProgressDialog(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mTitle = mDrawerTitle = getTitle();

		// Runs after imm is set, because cases 1 to 3 hide the keyboard through it. On first
		// launch fragment_in_use is 0, so Spin is shown.
		SelectItem(fragment_in_use);

	}

	public void initialise() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		left_drawer = (ScrollView) findViewById(R.id.left_drawer);

		tv_spin = (TextView) findViewById(R.id.tv_spin);
		tv_myrecipes = (TextView) findViewById(R.id.tv_myrecipes);
		tv_grocerylist = (TextView) findViewById(R.id.tv_grocerylist);
		tv_aboutus = (TextView) findViewById(R.id.tv_aboutus);

		parent = (FrameLayout) findViewById(R.id.content_frame);

		tv_head = (TextView) findViewById(R.id.tv_head);

		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);

		// Tapping the content area dismisses the keyboard but leaves the search field open.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

			}
		});

		tv_spin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectItem(0);
			}
		});

		tv_myrecipes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectItem(1);
			}
		});

		tv_grocerylist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectItem(2);
			}
		});

		tv_aboutus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectItem(3);
			}
		});

		iv_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				drawerLayout.openDrawer(left_drawer);
			}
		});

		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// First tap clears the field, shows and focuses it, and raises the keyboard in
				// place of the header.
				if (!search_toggle) {

					et_search.setText("");
					et_search.setVisibility(View.VISIBLE);
					et_search.requestFocus();
					imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
					tv_head.setVisibility(View.GONE);
					search_toggle = true;

				}

				else if (search_toggle) {

					// Second tap closes the field and submits what was typed. Empty text just
					// closes it, and when offline the no-internet dialog shows instead of the
					// search starting.
					et_search.setVisibility(View.GONE);
					tv_head.setVisibility(View.VISIBLE);

					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
					search_toggle = false;

					if (!TextUtils.isEmpty(et_search.getText())) {

						if (cd.isConnectingToInternet()) {

							Intent i = new Intent(MainActivity.this,
									SearchRecipeActivity.class);
							Bundle b = new Bundle();
							String txt = et_search.getText().toString();
							b.putString("search_key", txt);
							i.putExtras(b);
							startActivity(i);
							// Zero animations make the search screen appear without a transition.
							overridePendingTransition(0, 0);

						} else {
							cd.showNoInternetDialog();
						}
					}

				}

			}
		});

		et_search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is handled, so one press submits once. Returning true
				// consumes it so the field gets no newline, while other keys return false and
				// reach the field normally. The submit steps mirror the second search-icon tap.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)){
					
				
					et_search.setVisibility(View.GONE);
					tv_head.setVisibility(View.VISIBLE);

					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
					search_toggle = false;

					if (!TextUtils.isEmpty(et_search.getText())) {

						if (cd.isConnectingToInternet()) {

							Intent i = new Intent(MainActivity.this,
									SearchRecipeActivity.class);
							Bundle b = new Bundle();
							String txt = et_search.getText().toString();
							b.putString("search_key", txt);
							i.putExtras(b);
							startActivity(i);
							overridePendingTransition(0, 0);

						} else {
							cd.showNoInternetDialog();
						}
					}

					return true;
			}
				
				return false;
			}
		});

	}

	/**
	 * Shows the section at position 0 to 3. It sets the header controls and replaces the fragment
	 * in content_frame when the frame is empty or holds another section. It then sets the title
	 * and closes the drawer. A position outside 0 to 3 falls to default, and the mTitles lookup
	 * after the switch then throws ArrayIndexOutOfBoundsException.
	 */
	public void SelectItem(int position) {

		// Null on first launch; after recreation the framework may already have restored a
		// fragment here.
		Fragment frag = getFragmentManager().findFragmentById(
				R.id.content_frame);

		switch (position) {

		case 0:

			// Only Spin offers search. Resetting the toggle here means the next icon tap opens the
			// field.
			iv_search.setVisibility(View.VISIBLE);
			et_search.setVisibility(View.GONE);
			tv_head.setVisibility(View.VISIBLE);
			search_toggle = false;

			SpinFragment spinFragment = new SpinFragment();
			// Example: after a rotation with fragment_in_use 0 and a restored fragment,
			// SelectItem(0) skips both branches and keeps the restored fragment. Coming from
			// section 2, it replaces the frame and sets fragment_in_use to 0.
			if (frag == null) {

				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, spinFragment).commit();
				fragment_in_use = 0;
			} else if (fragment_in_use != 0) {
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, spinFragment).commit();
				fragment_in_use = 0;

			}
			break;

		case 1:

			// The other sections hide search and the keyboard but leave search_toggle as it was.
			iv_search.setVisibility(View.GONE);
			et_search.setVisibility(View.GONE);
			tv_head.setVisibility(View.VISIBLE);

			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

			MyRecipeFragment2 myRecipeFragment = new MyRecipeFragment2();
			if (frag == null) {
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, myRecipeFragment).commit();
				fragment_in_use = 1;
			} else if (fragment_in_use != 1) {
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, myRecipeFragment).commit();
				fragment_in_use = 1;

			}
			break;

		case 2:

			iv_search.setVisibility(View.GONE);
			et_search.setVisibility(View.GONE);
			tv_head.setVisibility(View.VISIBLE);

			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			GroceryListFragment2 mGroceryListFragment = new GroceryListFragment2();
			if (frag == null) {
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, mGroceryListFragment)
						.commit();
				fragment_in_use = 2;
			} else if (fragment_in_use != 2) {
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, mGroceryListFragment)
						.commit();
				fragment_in_use = 2;

			}
			break;

		case 3:

			iv_search.setVisibility(View.GONE);
			et_search.setVisibility(View.GONE);
			tv_head.setVisibility(View.VISIBLE);

			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			AboutUsFragment aboutUsFragment = new AboutUsFragment();
			if (frag == null) {
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, aboutUsFragment).commit();
				fragment_in_use = 3;
			} else if (fragment_in_use != 3) {
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, aboutUsFragment).commit();
				fragment_in_use = 3;

			}
			break;

		default:
			break;

		}

		// Runs even when no fragment changed, so tapping the current entry again still closes the
		// drawer.
		setTitle(mTitles[position]);
		drawerLayout.closeDrawer(left_drawer);

	}

	/**
	 * Overridden to write the title into the custom header, since onCreate hides the action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {

		mTitle = title;
		tv_head.setText(mTitle);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actionBarDrawerToggle.onConfigurationChanged(newConfig);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns false, so no menu item is handled here.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isMainActivity = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Hides the keyboard so it does not stay over the next screen, for example after a search
		// starts SearchRecipeActivity.
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		isMainActivity = false;

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

}
