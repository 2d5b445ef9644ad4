/*
 * Shows the GroceryList table as two expandable lists, one grouping ingredient titles under their
 * recipe title and one under their aisle title, with two radio buttons switching between them.
 * displayData and displayAisleData read the table into Parent/Child trees, and the click handlers
 * then edit those trees in place. The icon on each Parent and Child, box_tick or box_empty, is its
 * selection mark. The delete button removes ticked rows from both the database and the in-memory
 * list. The add button inserts a typed ingredient under the fixed "Added By You" title, while
 * isrbrecipes and isrbaisle record which view is shown and decide which list delete acts on.
 */
package com.belneza.recipeapp.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneza.recipeapp.Adapters.ExpandableListAdapter;
import com.belneza.recipeapp.Adapters.GroceryListByRecipe;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Extras.Child;
import com.belneza.recipeapp.Extras.Parent;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;

import java.util.ArrayList;

public class GroceryListFragment2 extends Fragment {
	private View mRootView;
	private LayoutInflater mInflater;
	ExpandableListView grocery_list_by_recipe, grocery_list_by_aisle;
	/**
	 * mRecipeList backs the by-recipe view and groups backs the by-aisle view; both start as empty
	 * lists so the select-all loops can run before either view has loaded.
	 */
	ArrayList<Parent> mRecipeList = new ArrayList<>(), groups = new ArrayList<>();
	ArrayList<String> aisle_title_list = new ArrayList<>();
	GroceryListByRecipe mAdapter;
	ExpandableListAdapter adapter;
	RelativeLayout rl_add, layout6, mainLayout, black_overlay;
	EditText et_addtolist;

	Button btn_add;
	ImageView iv_delete;
	DBHandler db;
	RadioButton rb_recipes, rb_aisle;
	/**
	 * Exactly one of these is true at a time; each radio click sets both, and the delete handler
	 * checks them to pick the list and the column (title or aisle_title) it deletes by.
	 */
	boolean isrbrecipes, isrbaisle;
	/**
	 * Static, so this select-all state and the box image below are shared by every instance of the
	 * fragment; it is reset to false on a view switch, after an add, and whenever a list comes
	 * back empty.
	 */
	public static boolean is_select_clicked = false;
	public static ImageView iv_selectall;
	TextView tv_message;
	MyPreferences mPrefs;
	InputMethodManager imm;
	public static boolean activitystart = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The by-recipe view is the starting one, so the flags and the first load below match it.
		isrbrecipes = true;
		isrbaisle = false;
		mPrefs = new MyPreferences(getActivity());
		mInflater = LayoutInflater.from(getActivity());
		// Reset the static flags, which may still hold values from an earlier instance of this
		// fragment.
		is_select_clicked = false;
		activitystart = false;
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		mRootView = mInflater
				.inflate(R.layout.fragment_grocerylist, container, false);
		// initialise must run before displayData, because displayData writes to the views it looks
		// up.
		initialise();
		mainLayout.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.GONE);
		mRecipeList = displayData();

		if (mRecipeList != null) {
			mAdapter = new GroceryListByRecipe(getActivity(), mRecipeList);
			grocery_list_by_recipe.setAdapter(mAdapter);
		}

		rb_recipes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isrbrecipes = true;
				isrbaisle = false;
				// Switching views clears the select-all state, since the reloaded list comes back
				// with every icon set to box_empty.
				is_select_clicked = false;
				iv_selectall.setImageResource(R.drawable.box_empty);
				grocery_list_by_aisle.setVisibility(View.GONE);
				grocery_list_by_recipe.setVisibility(View.VISIBLE);
				rl_add.setVisibility(View.VISIBLE);
				layout6.setVisibility(View.VISIBLE);
				et_addtolist.setText("");
				// Reloading from the database makes this view reflect deletions made while the
				// other view was shown.
				mRecipeList = displayData();

				if (mRecipeList != null) {
					mAdapter = new GroceryListByRecipe(getActivity(),
							mRecipeList);
					grocery_list_by_recipe.setAdapter(mAdapter);
				}
			}
		});

		rb_aisle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isrbrecipes = false;
				isrbaisle = true;
				is_select_clicked = false;
				iv_selectall.setImageResource(R.drawable.box_empty);
				grocery_list_by_aisle.setVisibility(View.VISIBLE);
				grocery_list_by_recipe.setVisibility(View.GONE);
				// The add box is hidden in the aisle view; displayAisleData hides it as well.
				rl_add.setVisibility(View.GONE);
				layout6.setVisibility(View.VISIBLE);
				et_addtolist.setText("");
				groups = displayAisleData();

				if (groups != null) {
					adapter = new ExpandableListAdapter(getActivity(), groups);
					grocery_list_by_aisle.setAdapter(adapter);
				}
			}
		});

		iv_selectall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first click ticks only the group rows of both lists; the delete handler
				// treats a ticked group as the whole group, so its children need no icon change.
				// The second click clears groups and children alike.
				if (is_select_clicked == false) {
					is_select_clicked = true;
					iv_selectall.setImageResource(R.drawable.box_tick);

					for (Parent row : mRecipeList) {
						row.setIcon(R.drawable.box_tick);
					}

					for (Parent row : groups) {
						row.setIcon(R.drawable.box_tick);
					}

				} else if (is_select_clicked == true) {
					is_select_clicked = false;
					iv_selectall.setImageResource(R.drawable.box_empty);

					for (Parent row : mRecipeList) {
						row.setIcon(R.drawable.box_empty);
						for (Child ingredient : row.getChildren()) {
							ingredient.setmChildIcon(R.drawable.box_empty);
						}

						for (Parent group : groups) {
							group.setIcon(R.drawable.box_empty);
							for (Child groupChild : group.getChildren()) {
								groupChild.setmChildIcon(R.drawable.box_empty);
							}
						}
					}
				}

				// Both adapters are refreshed because the loops above change rows of both lists;
				// adapter stays null until the aisle view has been loaded once.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		iv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new DBHandler is opened for each delete, and its database is closed at the end
				// of the handler.
				db = new DBHandler(getActivity());
				SQLiteDatabase mSqLiteDatabase = db.getWritableDatabase();

				if (isrbrecipes == true) {

					// Iterating from the end lets remove(i) drop a row without shifting rows still
					// to be visited. Example: rows A, B, C with B ticked: i=2 keeps C, i=1 removes
					// B, i=0 still finds A at index 0.
					for (int i = mRecipeList.size() - 1; i >= 0; i--) {
						Parent row = mRecipeList.get(i);
						// A ticked recipe deletes every table row with that title, whatever its
						// children's icons are.
						if (row.getIcon() == R.drawable.box_tick) {
							mSqLiteDatabase
									.execSQL("Delete from GroceryList where title = ?",
											new Object[] { row.getTitle() });
							mRecipeList.remove(i);
						} else if (row.getIcon() == R.drawable.box_empty) {

							// An unticked recipe loses only its ticked ingredients, matched by
							// both ingredient and recipe title so the same ingredient under other
							// recipes stays.
							if (row.getChildren().size() > 0) {
								for (int j = row.getChildren().size() - 1; j >= 0; j--) {
									Child ingredient = row.getChildren().get(j);
									if (ingredient.getmChildIcon() == R.drawable.box_tick) {
										mSqLiteDatabase
												.execSQL("Delete from GroceryList where ingredient_title = ? AND title = ?",
														new Object[] {
																ingredient.getmChildTitle(),
																row.getTitle() });
										row.getChildren().remove(j);
									}
								}

								// Once every ingredient is gone the recipe itself is dropped.
								// Example: children X and Y both ticked: j=1 removes Y, j=0
								// removes X, size is 0, so the title's rows are deleted and the
								// recipe removed; with only X ticked, Y would keep the recipe.
								if (row.getChildren().size() == 0) {
									mSqLiteDatabase
											.execSQL("Delete from GroceryList where title = ?",
													new Object[] { row.getTitle() });
									mRecipeList.remove(i);
								}
							}
						}
					}

					// With nothing left, the add box stays visible so the user can start a new
					// list, and the message replaces the lists.
					if (mRecipeList.size() == 0) {
						rl_add.setVisibility(View.VISIBLE);
						grocery_list_by_aisle.setVisibility(View.GONE);
						is_select_clicked = false;
						iv_selectall.setImageResource(R.drawable.box_empty);
						tv_message.setText("No Ingredient Found");
						tv_message.setVisibility(View.VISIBLE);
					}

				} else if (isrbaisle == true) {

					// Same pass as above but keyed by aisle_title, so deleting a ticked aisle
					// removes every row in that aisle across all recipes.
					for (int i = groups.size() - 1; i >= 0; i--) {
						Parent row = groups.get(i);
						if (row.getIcon() == R.drawable.box_tick) {
							mSqLiteDatabase
									.execSQL("Delete from GroceryList where aisle_title = ?",
											new Object[] { row.getTitle() });
							groups.remove(i);
						} else if (row.getIcon() == R.drawable.box_empty) {

							if (row.getChildren().size() > 0) {
								for (int j = row.getChildren().size() - 1; j >= 0; j--) {
									Child ingredient = row.getChildren().get(j);
									if (ingredient.getmChildIcon() == R.drawable.box_tick) {
										mSqLiteDatabase
												.execSQL("Delete from GroceryList where ingredient_title = ? AND aisle_title = ?",
														new Object[] {
																ingredient.getmChildTitle(),
																row.getTitle() });
										row.getChildren().remove(j);
									}
								}

								if (row.getChildren().size() == 0) {
									mSqLiteDatabase
											.execSQL("Delete from GroceryList where aisle_title = ?",
													new Object[] { row.getTitle() });
									groups.remove(i);
								}
							}
						}
					}

					if (groups.size() == 0) {
						rl_add.setVisibility(View.GONE);
						grocery_list_by_aisle.setVisibility(View.GONE);
						is_select_clicked = false;
						iv_selectall.setImageResource(R.drawable.box_empty);
						tv_message.setText("No Aisle Found!");
						tv_message.setVisibility(View.VISIBLE);
					}
				}
				// The in-memory lists already hold the result, so the adapter refresh below needs
				// no further database reads.
				mSqLiteDatabase.close();

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(
						et_addtolist.getWindowToken(), 0);
				// Empty and whitespace-only input both just show a toast; the field is still
				// cleared below.
				if (TextUtils.isEmpty(et_addtolist.getText())) {
					Toast.makeText(getActivity(), "Please enter some text",
							Toast.LENGTH_SHORT).show();
				} else if (et_addtolist.getText().toString().trim().isEmpty()) {
					Toast.makeText(getActivity(), "Please enter some text",
							Toast.LENGTH_SHORT).show();
				} else {
					db = new DBHandler(getActivity());
					SQLiteDatabase mSqLiteDatabase = db.getWritableDatabase();

					ContentValues values = new ContentValues();
					// The same id, title and aisle are written for every added item, so it appears
					// under the "Added By You" group in both views.
					values.put("id", "20000");
					values.put("title", "Added By You");
					values.put("aisle_title", "Added By You");
					values.put("ingredient_title", et_addtolist.getText()
							.toString().trim());
					mSqLiteDatabase.insert("GroceryList", null, values);
					mSqLiteDatabase.close();

					// The in-memory list is updated by hand instead of reloading from the
					// database; only mRecipeList is touched, so the aisle view picks the item up
					// when rb_aisle reloads it.
					if (mRecipeList.size() == 0) {
						Parent parent = new Parent();
						ArrayList<Child> child = new ArrayList<Child>();
						parent.setIcon(R.drawable.box_empty);
						parent.setTitle("Added By You");

						Child ingredient = new Child();
						ingredient.setmChildIcon(R.drawable.box_empty);
						ingredient.setmChildTitle(et_addtolist.getText().toString()
								.trim());

						child.add(ingredient);
						parent.setChildren(child);

						// The first item added to an empty list must undo the empty-state layout
						// set by displayData or the delete handler.
						layout6.setVisibility(View.VISIBLE);
						grocery_list_by_recipe.setVisibility(View.VISIBLE);
						tv_message.setVisibility(View.GONE);
						mRecipeList.add(parent);

					} else {
						boolean isadded = false;
						for (Parent node : mRecipeList) {
							// The item is appended to each existing "Added By You" group, and the
							// group is unticked so that a delete removes only ticked items rather
							// than the whole group with the new item.
							if (node.getTitle().equals("Added By You")) {
								isadded = true;
								Child ingredient = new Child();
								ingredient.setmChildIcon(R.drawable.box_empty);
								ingredient.setmChildTitle(et_addtolist.getText()
										.toString().trim());
								node.setIcon(R.drawable.box_empty);
								node.getChildren().add(ingredient);
							}
						}

						// No such group exists yet, so one is created with the item as its only
						// child.
						if (!isadded) {
							Parent parent = new Parent();
							ArrayList<Child> child = new ArrayList<Child>();
							parent.setIcon(R.drawable.box_empty);
							parent.setTitle("Added By You");
							Child ingredient = new Child();
							ingredient.setmChildIcon(R.drawable.box_empty);
							ingredient.setmChildTitle(et_addtolist.getText()
									.toString().trim());
							child.add(ingredient);
							parent.setChildren(child);
							mRecipeList.add(parent);
						}
					}

					// Select-all is cleared because the new item is unticked.
					is_select_clicked = false;
					iv_selectall.setImageResource(R.drawable.box_empty);
				}

				et_addtolist.setText("");

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		et_addtolist.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the keyboard and consumes the key; it does not add the text,
				// which still needs btn_add.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					imm.hideSoftInputFromWindow(
							et_addtolist.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		return mRootView;
	}

	/**
	 * Must run after mRootView is inflated; every view field used by the handlers and the loaders
	 * is set here.
	 */
	public void initialise() {
		mainLayout = (RelativeLayout) mRootView.findViewById(R.id.mainLayout);
		rb_recipes = (RadioButton) mRootView.findViewById(R.id.rb_recipes);
		rb_aisle = (RadioButton) mRootView.findViewById(R.id.rb_aisle);
		rl_add = (RelativeLayout) mRootView.findViewById(R.id.add);
		et_addtolist = (EditText) mRootView.findViewById(R.id.et_addtolist);
		btn_add = (Button) mRootView.findViewById(R.id.btn_add);
		layout6 = (RelativeLayout) mRootView.findViewById(R.id.layout6);
		iv_selectall = (ImageView) mRootView.findViewById(R.id.iv_selectall);
		iv_delete = (ImageView) mRootView.findViewById(R.id.iv_delete);
		tv_message = (TextView) mRootView.findViewById(R.id.tv_message);
		black_overlay = (RelativeLayout) mRootView
				.findViewById(R.id.black_overlay);
		grocery_list_by_recipe = (ExpandableListView) mRootView
				.findViewById(R.id.grocery_list_by_recipe);
		grocery_list_by_aisle = (ExpandableListView) mRootView
				.findViewById(R.id.grocery_list_by_aisle);
	}

	/**
	 * Builds one Parent per distinct title, ordered by id, each holding its distinct ingredient
	 * titles as box_empty Children. It runs one ingredient query per title, so a table with N
	 * titles costs N+1 queries, and as a side effect it sets the empty or filled layout for the
	 * by-recipe view.
	 */
	public ArrayList<Parent> displayData() {
		ArrayList<Parent> dataList = new ArrayList<>();

		db = new DBHandler(getActivity());
		SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();

		Cursor mCursor = sqLiteDatabase.rawQuery(
				"Select distinct title from GroceryList order by id ", null);

		// A null cursor is handled like an empty table.
		if (mCursor == null) {
			rl_add.setVisibility(View.VISIBLE);
			grocery_list_by_recipe.setVisibility(View.GONE);
			grocery_list_by_aisle.setVisibility(View.GONE);
			is_select_clicked = false;
			iv_selectall.setImageResource(R.drawable.box_empty);
			tv_message.setText("No Ingredient Found");
			tv_message.setVisibility(View.VISIBLE);
		} else if (mCursor.moveToFirst()) {
			do {
				Parent parent = new Parent();
				ArrayList<Child> child = new ArrayList<Child>();
				parent.setTitle(mCursor.getString(0));
				parent.setIcon(R.drawable.box_empty);

				// String.valueOf turns a null title into the text "null", so a null title matches
				// only rows whose title is literally that string.
				Cursor mChildCursor = sqLiteDatabase
						.rawQuery(
								"Select distinct ingredient_title from GroceryList where title = ?",
								new String[] { String.valueOf(mCursor.getString(0)) });
				if (mChildCursor.moveToFirst()) {
					do {
						Child ingredient = new Child();
						ingredient.setmChildTitle(mChildCursor.getString(0));
						ingredient.setmChildIcon(R.drawable.box_empty);
						child.add(ingredient);
					} while (mChildCursor.moveToNext());
				}
				mChildCursor.close();

				parent.setChildren(child);
				dataList.add(parent);
			} while (mCursor.moveToNext());
		}
		// Everything is copied into dataList, so the cursor and database are not needed after this.
		if (mCursor != null) {
			mCursor.close();
		}
		sqLiteDatabase.close();

		// The empty result is reported here rather than by the caller, so every caller gets the
		// empty-state layout.
		if (dataList.size() == 0) {
			rl_add.setVisibility(View.VISIBLE);
			grocery_list_by_recipe.setVisibility(View.GONE);
			grocery_list_by_aisle.setVisibility(View.GONE);
			is_select_clicked = false;
			iv_selectall.setImageResource(R.drawable.box_empty);
			tv_message.setText("No Ingredient Found");
			tv_message.setVisibility(View.VISIBLE);
		} else {
			rl_add.setVisibility(View.VISIBLE);
			tv_message.setVisibility(View.GONE);
		}

		return dataList;
	}

	/**
	 * Same build as displayData but grouped by aisle_title; the add box is hidden in both outcomes
	 * because adding is offered only in the by-recipe view.
	 */
	public ArrayList<Parent> displayAisleData() {
		ArrayList<Parent> dataList = new ArrayList<>();

		db = new DBHandler(getActivity());
		SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();

		Cursor mCursor = sqLiteDatabase
				.rawQuery(
						"Select distinct aisle_title from GroceryList order by id ",
						null);

		if (mCursor == null) {
			rl_add.setVisibility(View.GONE);
			grocery_list_by_recipe.setVisibility(View.GONE);
			grocery_list_by_aisle.setVisibility(View.GONE);
			is_select_clicked = false;
			iv_selectall.setImageResource(R.drawable.box_empty);
			tv_message.setText("No Aisle Found");
			tv_message.setVisibility(View.VISIBLE);
		} else if (mCursor.moveToFirst()) {
			do {
				Parent parent = new Parent();
				ArrayList<Child> child = new ArrayList<Child>();
				parent.setTitle(mCursor.getString(0));
				parent.setIcon(R.drawable.box_empty);

				Cursor mChildCursor = sqLiteDatabase
						.rawQuery(
								"Select distinct ingredient_title from GroceryList where aisle_title = ?",
								new String[] { String.valueOf(mCursor.getString(0)) });
				if (mChildCursor.moveToFirst()) {
					do {
						Child ingredient = new Child();
						ingredient.setmChildTitle(mChildCursor.getString(0));
						ingredient.setmChildIcon(R.drawable.box_empty);
						child.add(ingredient);
					} while (mChildCursor.moveToNext());
				}
				mChildCursor.close();

				parent.setChildren(child);
				dataList.add(parent);
			} while (mCursor.moveToNext());
		}
		if (mCursor != null) {
			mCursor.close();
		}
		sqLiteDatabase.close();

		if (dataList.size() == 0) {
			rl_add.setVisibility(View.GONE);
			grocery_list_by_recipe.setVisibility(View.GONE);
			grocery_list_by_aisle.setVisibility(View.GONE);
			is_select_clicked = false;
			iv_selectall.setImageResource(R.drawable.box_empty);
			tv_message.setText("No Aisle Found");
			tv_message.setVisibility(View.VISIBLE);
		} else {
			rl_add.setVisibility(View.GONE);
			tv_message.setVisibility(View.GONE);
		}

		return dataList;
	}

	/**
	 * RESULT_OK reloads the by-recipe list; any other result leaves the lists as they are and
	 * shows a sign-in message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The overlay is hidden whatever the result is.
		black_overlay.setVisibility(View.GONE);

		switch (resultCode) {
		case Activity.RESULT_OK:
			mainLayout.setVisibility(View.VISIBLE);
			tv_message.setVisibility(View.GONE);
			mRecipeList = displayData();

			if (mRecipeList != null) {
				mAdapter = new GroceryListByRecipe(getActivity(), mRecipeList);
				grocery_list_by_recipe.setAdapter(mAdapter);
			}

			break;
		default:
			tv_message.setText("Sign In First For Ingredients");
			tv_message.setVisibility(View.VISIBLE);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
