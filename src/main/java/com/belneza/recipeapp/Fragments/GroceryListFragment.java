/*
 * Shows a stored grocery list in one of two views, a flat list of distinct ingredient titles or an
 * expandable list of aisles with their ingredients, and lets the user add, tick, tick all and
 * delete entries. Each view is rebuilt from the GroceryList table whenever its radio button is
 * clicked. After that, the in-memory lists mRecipeList and groups are edited alongside the
 * database, so the screen matches without another query. Every add, delete or load opens its own
 * database handle and closes it before it returns. The aisle spinner is filled from a fixed set of
 * names plus the stored ones, and ends with a placeholder entry. initialise must run before the
 * load methods, because they change the visibility of the views it looks up.
 */
package com.belneza.recipeapp.Fragments;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belneza.recipeapp.Adapters.ExpandableListAdapter;
import com.belneza.recipeapp.Adapters.GroceryListAdapter;
import com.belneza.recipeapp.Adapters.SpinnerAdapterWithTitle;
import com.belneza.recipeapp.Database.DBHandler;
import com.belneza.recipeapp.Extras.Child;
import com.belneza.recipeapp.Extras.Parent;
import com.belneza.recipeapp.Extras.RecipeParent;
import com.belneza.recipeapp.Preferences.MyPreferences;
import com.belneza.recipeapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All state and every handler are set up in onCreateView. The two radio-button flags decide which
 * list the delete handler works on.
 */
public class GroceryListFragment extends Fragment {
    /**
     * These are public static, so the tick-all icon and its flag can be reached without a fragment
     * instance. onCreateView resets both flags to false each time the view is created.
     */
    public static ImageView iv_selectall;
    public static boolean activitystart, is_select_clicked;
    ExpandableListAdapter adapter;
    TextView tv_recipe_title, tv_message;
    ListView grocery_list_by_recipe;
    RadioButton rb_recipes, rb_aisle;
    EditText et_addtolist, etaddtolist;
    RelativeLayout layout6, layout5, layout7, mainLayout;
    ImageView iv_delete;
    Button btnadd, btn_add, btn_aisle_title;
    /**
     * Holds the spinner entries. populateSpinnerList refills it in place, and it always ends with
     * the "Select Aisle" placeholder.
     */
    ArrayList<String> aisle_title_list = new ArrayList<>();
    /**
     * Model for the aisle view. It stays empty until the aisle radio button is first clicked, so
     * tick all and delete over it do nothing before then.
     */
    ArrayList<Parent> groups = new ArrayList<>();
    DBHandler db;
    String aisle_title;
    Spinner aisle_title_spinner;
    ExpandableListView expandableListView;
    MyPreferences mPrefs;
    /**
     * Model for the recipe view, holding the distinct non-empty ingredient titles. An icon equal
     * to box_tick marks an entry as selected for deletion.
     */
    ArrayList<RecipeParent> mRecipeList = new ArrayList<>();
    GroceryListAdapter mAdapter;
    /**
     * Shows which view is on screen, and exactly one of the two is set true by each radio handler.
     * The delete handler reads them to choose between blanking ingredient titles and deleting
     * aisle rows.
     */
    boolean isrbrecipes, isrbaisle;
    private LayoutInflater mInflater;
    private View mRootView;
    InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen starts in the recipe view.
        isrbrecipes = true;
        isrbaisle = false;

        mPrefs = new MyPreferences(getActivity());
        mInflater = LayoutInflater.from(getActivity());
        is_select_clicked = false;
        activitystart = false;

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The view is inflated with attachToRoot false and returned at the end, so the framework
        // attaches it.
        mRootView = mInflater.inflate(R.layout.grocery_list_header, container, false);

        // The spinner list needs only the database. initialise, however, must come before
        // displayData below, which writes to the views it looks up.
        populateSpinnerList();
        initialise();

        final SpinnerAdapterWithTitle dataAdapter = new SpinnerAdapterWithTitle(getActivity(), aisle_title_list, android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aisle_title_spinner.setAdapter(dataAdapter);
        // A position equal to the adapter's count is what the ingredient add handler treats as no
        // aisle chosen.
        aisle_title_spinner.setSelection(dataAdapter.getCount());

        // When the user id is empty, the whole list area is hidden, only the message shows, and no
        // list is loaded.
        if (mPrefs.getUserId().equals("")) {
            mainLayout.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            tv_message.setVisibility(View.GONE);

            mRecipeList = displayData();
            // displayData may already have hidden the list and shown a message if it found no
            // titles.
            if (mRecipeList != null) {
                mAdapter = new GroceryListAdapter(getActivity(), mRecipeList);
                grocery_list_by_recipe.setAdapter(mAdapter);
            }
        }

        rb_recipes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isrbrecipes = true;
                isrbaisle = false;
                expandableListView.setVisibility(View.GONE);
                grocery_list_by_recipe.setVisibility(View.VISIBLE);
                layout5.setVisibility(View.VISIBLE);
                layout7.setVisibility(View.GONE);
                et_addtolist.setText("");

                // The list is reloaded from the database on every switch, so any ticks set in the
                // other view are dropped, and "select all" with them.
                is_select_clicked = false;
                iv_selectall.setImageResource(R.drawable.box_empty);
                mRecipeList = displayData();
                if (mRecipeList != null) {
                    mAdapter = new GroceryListAdapter(getActivity(), mRecipeList);
                    grocery_list_by_recipe.setAdapter(mAdapter);
                }
                // The spinner list is rebuilt so that aisles added in the aisle view appear in it.
                // The same adapter is then set again and reset to the placeholder.
                populateSpinnerList();
                aisle_title_spinner.setAdapter(dataAdapter);
                aisle_title_spinner.setSelection(dataAdapter.getCount());
            }
        });

        rb_aisle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isrbrecipes = false;
                isrbaisle = true;
                expandableListView.setVisibility(View.VISIBLE);
                grocery_list_by_recipe.setVisibility(View.GONE);
                et_addtolist.setText("");
                layout5.setVisibility(View.GONE);
                layout7.setVisibility(View.VISIBLE);
                // Both the aisles and their children are rebuilt from the database, all unticked,
                // so "select all" is cleared too.
                is_select_clicked = false;
                iv_selectall.setImageResource(R.drawable.box_empty);
                // displayAisleData also shows or hides layout6 and the message, depending on
                // whether any aisle was found.
                groups = displayAisleData();
                if (groups != null) {
                    adapter = new ExpandableListAdapter(getActivity(), groups);
                    expandableListView.setAdapter(adapter);
                }
            }
        });

        iv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles between ticking and clearing every entry in both lists. A switch of view
                // reloads the list unticked and clears this again.
                if (!is_select_clicked) {
                    is_select_clicked = true;

                    iv_selectall.setImageResource(R.drawable.box_tick);

                    for (RecipeParent mParent : mRecipeList) {
                        mParent.setmIcon(R.drawable.box_tick);
                    }

                    // Ticking an aisle sets only the aisle's own icon and leaves its children's
                    // icons as they were. Deleting a ticked aisle still removes all of its rows.
                    for (Parent parent : groups) {
                        parent.setIcon(R.drawable.box_tick);
                    }
                } else if (is_select_clicked) {
                    is_select_clicked = false;

                    iv_selectall.setImageResource(R.drawable.box_empty);

                    for (RecipeParent mParent : mRecipeList) {
                        mParent.setmIcon(R.drawable.box_empty);
                    }

                    // Clearing also resets every child, so no single ingredient stays ticked once
                    // tick all is turned off.
                    for (Parent parent : groups) {
                        parent.setIcon(R.drawable.box_empty);
                        List<Child> child = parent.getChildren();
                        for (Child data : child) {
                            data.setmChildIcon(R.drawable.box_empty);
                        }
                    }
                }
                // Both adapters are told to redraw, because both lists were changed no matter
                // which one is showing.
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One writable handle serves the whole pass and is closed after either branch.
                db = new DBHandler(getActivity());
                SQLiteDatabase mSqLiteDatabase = db.getWritableDatabase();

                // In the recipe view a ticked title is not deleted. It is blanked in every row
                // that holds it, so those rows survive and still feed the aisle view, while
                // displayData skips the empty title.
                if (isrbrecipes) {
                    // The loop walks backwards so that removing index i does not shift entries not
                    // yet visited. Example: [A, B, C] with A and C ticked removes C at 2, keeps B
                    // at 1 and removes A at 0, leaving [B].
                    for (int i = mRecipeList.size() - 1; i >= 0; i--) {
                        RecipeParent parent = mRecipeList.get(i);
                        if (parent.getmIcon() == R.drawable.box_tick) {

                            mSqLiteDatabase.execSQL("Update GroceryList set ingredient_title = ? where ingredient_title = ?", new Object[]{"", parent.getmTitle()});
                            mRecipeList.remove(i);
                        }
                    }
                    // Once the last entry is gone, the list and layout6 are hidden, tick all is
                    // cleared and the empty message is shown.
                    if (mRecipeList.size() == 0) {
                        layout6.setVisibility(View.GONE);
                        grocery_list_by_recipe.setVisibility(View.GONE);
                        is_select_clicked = false;
                        iv_selectall.setImageResource(R.drawable.box_empty);
                        tv_message.setText("No Ingredient Found!!!");
                        tv_message.setVisibility(View.VISIBLE);
                    }
                } else if (isrbaisle) {
                    for (int i = groups.size() - 1; i >= 0; i--) {
                        Parent parent = groups.get(i);
                        // A ticked aisle deletes every row carrying that aisle title, its
                        // ingredients included, whatever the children's icons are.
                        if (parent.getIcon() == R.drawable.box_tick) {

                            mSqLiteDatabase.execSQL("Delete from GroceryList where aisle_title = ?", new Object[]{parent.getTitle()});
                            groups.remove(i);
                        } else if (parent.getIcon() == R.drawable.box_empty) {
                            // An unticked aisle with no children is left alone, even one that was
                            // added empty.
                            if (parent.getChildren().size() > 0) {
                                // The children are also walked backwards, so that removing index j
                                // keeps the earlier indexes valid.
                                for (int j = parent.getChildren().size() - 1; j >= 0; j--) {
                                    Child data = parent.getChildren().get(j);
                                    if (data.getmChildIcon() == R.drawable.box_tick) {
                                        // Only the rows pairing this ingredient with this aisle
                                        // are deleted, so the same ingredient stays under any
                                        // other aisle.
                                        mSqLiteDatabase.execSQL("Delete from GroceryList where ingredient_title = ? AND aisle_title = ?", new Object[]{data.getmChildTitle(), parent.getTitle()});
                                        parent.getChildren().remove(j);
                                    }
                                }
                                // When the last child is removed, the aisle's remaining rows, such
                                // as an aisle-only row with an empty ingredient title, are deleted
                                // and the group is dropped. Example: aisle Oil with children X and
                                // Y, both ticked, loses both and then the group itself.
                                if (parent.getChildren().size() == 0) {
                                    mSqLiteDatabase.execSQL("Delete from GroceryList where aisle_title = ?", new Object[]{parent.getTitle()});
                                    groups.remove(i);
                                }
                            }
                        }
                    }
                    if (groups.size() == 0) {
                        layout6.setVisibility(View.GONE);
                        expandableListView.setVisibility(View.GONE);
                        is_select_clicked = false;
                        iv_selectall.setImageResource(R.drawable.box_empty);
                        tv_message.setText("No Aisle Found!!!");
                        tv_message.setVisibility(View.VISIBLE);
                    }
                }
                // The handle is closed before the adapters redraw, since they read only the
                // in-memory lists.
                mSqLiteDatabase.close();
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        btn_aisle_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the spinner's drop-down from the button. The selection listener below then
                // writes the chosen name onto the button.
                aisle_title_spinner.performClick();
            }
        });

        aisle_title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The button text follows the selection, including the placeholder.
                btn_aisle_title.setText(aisle_title_spinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(et_addtolist.getWindowToken(), 0);
                // Two checks run here, one for empty text and one for text that is only
                // whitespace. Both show the same toast and insert nothing.
                if (TextUtils.isEmpty(et_addtolist.getText())) {
                    Toast.makeText(getActivity(), "Please enter some text!!!", Toast.LENGTH_SHORT).show();
                } else if (et_addtolist.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter some text!!!", Toast.LENGTH_SHORT).show();
                } else {
                    db = new DBHandler(getActivity());
                    SQLiteDatabase mSqLiteDatabase = db.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // id and title are stored as empty strings for an ingredient typed in by hand.
                    values.put("id", "");
                    values.put("title", "");
                    values.put("ingredient_title", et_addtolist.getText().toString().trim());
                    // The "Select Aisle" placeholder is still selected: fall back to the first aisle
                    if (aisle_title_spinner.getSelectedItemPosition() == dataAdapter.getCount()) {
                        // Selecting position 0 first makes getSelectedItem return the first entry,
                        // which populateSpinnerList always sets to "Others".
                        aisle_title_spinner.setSelection(0);
                        values.put("aisle_title", aisle_title_spinner.getSelectedItem().toString());
                    } else {
                        values.put("aisle_title", aisle_title_spinner.getSelectedItem().toString());
                    }
                    mSqLiteDatabase.insert("GroceryList", null, values);
                    mSqLiteDatabase.close();

                    // Only the recipe-view list is updated in memory, and the aisle view shows the
                    // new row after its next reload. No duplicate check is made here. The next
                    // reload selects distinct titles, so each title then shows once.
                    RecipeParent addingredient = new RecipeParent();
                    addingredient.setmTitle(et_addtolist.getText().toString().trim());
                    addingredient.setmIcon(R.drawable.box_empty);
                    // If the list was empty, the views hidden by the empty state are shown again
                    // before the entry is added.
                    if (mRecipeList.size() == 0) {
                        layout6.setVisibility(View.VISIBLE);
                        grocery_list_by_recipe.setVisibility(View.VISIBLE);
                        tv_message.setVisibility(View.GONE);
                    }
                    // The new entry is unticked, so not everything is ticked any more and tick all
                    // is cleared.
                    is_select_clicked = false;
                    iv_selectall.setImageResource(R.drawable.box_empty);
                    mRecipeList.add(addingredient);
                }
                // This also runs after rejected input: the field is cleared and the spinner goes
                // back to the placeholder.
                et_addtolist.setText("");
                aisle_title_spinner.setSelection(dataAdapter.getCount());
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(etaddtolist.getWindowToken(), 0);
                if (TextUtils.isEmpty(etaddtolist.getText())) {
                    Toast.makeText(getActivity(), "Please enter some text!!!", Toast.LENGTH_SHORT).show();
                } else if (etaddtolist.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter some text!!!", Toast.LENGTH_SHORT).show();
                } else {
                    db = new DBHandler(getActivity());
                    SQLiteDatabase mSqLiteDatabase = db.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // This is an aisle-only row. Its empty ingredient title keeps it out of the
                    // recipe view and out of the aisle's children, yet the aisle still appears in
                    // the aisle view and in the spinner.
                    values.put("id", "");
                    values.put("title", "");
                    values.put("ingredient_title", "");
                    values.put("aisle_title", etaddtolist.getText().toString().trim());
                    // The row is inserted before the duplicate check below, so a repeated name
                    // adds another row. The distinct queries still yield a single aisle for it.
                    mSqLiteDatabase.insert("GroceryList", null, values);
                    mSqLiteDatabase.close();

                    boolean isalready = false;
                    // The first group also brings back the views that the empty state hid.
                    if (groups.size() == 0) {
                        Parent p = new Parent();
                        ArrayList<Child> child = new ArrayList<>();
                        p.setIcon(R.drawable.box_empty);
                        p.setTitle(etaddtolist.getText().toString().trim());
                        p.setChildren(child);
                        layout6.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.VISIBLE);
                        tv_message.setVisibility(View.GONE);
                        groups.add(p);
                    } else {
                        // Each group is compared by exact trimmed title. A match shows the toast
                        // and no group is added.
                        for (Parent parent : groups) {
                            if (parent.getTitle().equals(etaddtolist.getText().toString().trim())) {
                                isalready = true;
                                Toast.makeText(getActivity(), "Already Exist!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (!isalready) {
                            Parent p = new Parent();
                            ArrayList<Child> child = new ArrayList<>();
                            p.setIcon(R.drawable.box_empty);
                            p.setTitle(etaddtolist.getText().toString().trim());
                            p.setChildren(child);
                            groups.add(p);
                        }
                    }
                    is_select_clicked = false;
                    iv_selectall.setImageResource(R.drawable.box_empty);
                }
                etaddtolist.setText("");
                // The spinner is reset to the placeholder after an aisle is added as well.
                aisle_title_spinner.setSelection(dataAdapter.getCount());
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        etaddtolist.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Enter on key down only hides the keyboard and returns true, which consumes that
                // event. Other keys, and the key up, are left to the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    imm.hideSoftInputFromWindow(etaddtolist.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        et_addtolist.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // The ingredient field gets the same Enter handling as the aisle field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    imm.hideSoftInputFromWindow(et_addtolist.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        return mRootView;
    }

    /**
     * Looks up every view from mRootView. It must run after inflation and before any handler or
     * loader touches these fields.
     */
    public void initialise() {
        mainLayout = (RelativeLayout) mRootView.findViewById(R.id.mainLayout);
        layout6 = (RelativeLayout) mRootView.findViewById(R.id.layout6);
        layout5 = (RelativeLayout) mRootView.findViewById(R.id.layout5);
        layout7 = (RelativeLayout) mRootView.findViewById(R.id.layout7);
        tv_message = (TextView) mRootView.findViewById(R.id.tv_message);

        rb_recipes = (RadioButton) mRootView.findViewById(R.id.rb_recipes);
        rb_aisle = (RadioButton) mRootView.findViewById(R.id.rb_aisle);
        tv_recipe_title = (TextView) mRootView.findViewById(R.id.tv_recipe_title);
        et_addtolist = (EditText) mRootView.findViewById(R.id.et_addtolist);
        etaddtolist = (EditText) mRootView.findViewById(R.id.etaddtolist);
        btn_add = (Button) mRootView.findViewById(R.id.btn_add);
        btnadd = (Button) mRootView.findViewById(R.id.btnadd);
        iv_selectall = (ImageView) mRootView.findViewById(R.id.iv_selectall);
        iv_delete = (ImageView) mRootView.findViewById(R.id.iv_delete);
        aisle_title_spinner = (Spinner) mRootView.findViewById(R.id.aisle_title_spinner);
        grocery_list_by_recipe = (ListView) mRootView.findViewById(R.id.grocery_list_by_recipe);
        expandableListView = (ExpandableListView) mRootView.findViewById(R.id.expandableListView);
        btn_aisle_title = (Button) mRootView.findViewById(R.id.btn_aisle_title);
    }

    /**
     * Builds the recipe view from distinct ingredient titles and drops the empty ones left by
     * aisle-only rows and by recipe-view deletion. Every entry starts unticked. When nothing is
     * found it hides both lists and layout6 and shows the message, but it does not reveal them
     * again when titles are found.
     */
    public ArrayList<RecipeParent> displayData() {
        ArrayList<RecipeParent> recipeParents = new ArrayList<>();
        RecipeParent parent;

        db = new DBHandler(getActivity());
        SQLiteDatabase mSqLiteDatabase = db.getReadableDatabase();
        // Because of distinct, an ingredient stored under two aisles appears here once.
        Cursor mCursor = mSqLiteDatabase.rawQuery("Select distinct ingredient_title from GroceryList", null);
        if (mCursor == null) {
            layout6.setVisibility(View.GONE);
            grocery_list_by_recipe.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            GroceryListFragment.is_select_clicked = false;
            iv_selectall.setImageResource(R.drawable.box_empty);
            tv_message.setText("No Ingredients Found!!!");
            tv_message.setVisibility(View.VISIBLE);
        } else if (mCursor.moveToFirst()) {
            do {
                parent = new RecipeParent();
                parent.setmIcon(R.drawable.box_empty);
                parent.setmTitle(mCursor.getString(0));
                if (!parent.getmTitle().equals(""))
                    recipeParents.add(parent);
            } while (mCursor.moveToNext());
        }
        if (mCursor != null)
            mCursor.close();
        mSqLiteDatabase.close();
        // Example: rows titled "", "" and "Salt" give one entry. Rows that are all "" give an
        // empty list and the message.
        if (recipeParents.size() == 0) {
            layout6.setVisibility(View.GONE);
            grocery_list_by_recipe.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            GroceryListFragment.is_select_clicked = false;
            iv_selectall.setImageResource(R.drawable.box_empty);
            tv_message.setText("No Ingredient Found!!!");
            tv_message.setVisibility(View.VISIBLE);
        }

        return recipeParents;
    }

    /**
     * Builds one group per distinct aisle title, each with its non-empty ingredient titles as
     * unticked children. The aisle cursor stays open while each child query runs on the same
     * handle.
     */
    public ArrayList<Parent> displayAisleData() {
        ArrayList<Parent> list = new ArrayList<Parent>();
        Parent parent;

        db = new DBHandler(getActivity());
        SQLiteDatabase mSqLiteDatabase = db.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.rawQuery("Select distinct aisle_title from GroceryList ", null);
        Cursor mChildCursor;
        Child data;
        if (mCursor == null) {
            layout6.setVisibility(View.GONE);
            grocery_list_by_recipe.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            GroceryListFragment.is_select_clicked = false;
            iv_selectall.setImageResource(R.drawable.box_empty);
            tv_message.setText("No Aisle Found!!!");
            tv_message.setVisibility(View.VISIBLE);
        } else if (mCursor.moveToFirst()) {
            do {
                parent = new Parent();
                ArrayList<Child> child = new ArrayList<>();
                parent.setTitle(mCursor.getString(0));
                parent.setIcon(R.drawable.box_empty);

                // One query per aisle. The children are the distinct ingredient titles stored
                // under that aisle name, less the empty ones of aisle-only rows and deleted
                // ingredients.
                mChildCursor = mSqLiteDatabase.rawQuery("Select distinct ingredient_title from GroceryList where aisle_title = ?", new String[]{String.valueOf(mCursor.getString(0))});
                if (mChildCursor.moveToFirst()) {
                    do {
                        data = new Child();
                        data.setmChildTitle(mChildCursor.getString(0));
                        data.setmChildIcon(R.drawable.box_empty);
                        if (!data.getmChildTitle().equals(""))
                            child.add(data);
                    } while (mChildCursor.moveToNext());
                }
                mChildCursor.close();

                // An aisle whose rows all have empty titles is still added, with no children.
                parent.setChildren(child);
                list.add(parent);
            } while (mCursor.moveToNext());
        }
        if (mCursor != null)
            mCursor.close();
        mSqLiteDatabase.close();
        // layout6 and the message are switched both ways here, unlike in displayData.
        if (list.size() == 0) {
            layout6.setVisibility(View.GONE);
            grocery_list_by_recipe.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);
            GroceryListFragment.is_select_clicked = false;
            iv_selectall.setImageResource(R.drawable.box_empty);
            tv_message.setText("No Aisle Found!!!");
            tv_message.setVisibility(View.VISIBLE);
        } else {
            layout6.setVisibility(View.VISIBLE);
            tv_message.setVisibility(View.GONE);
        }

        return list;
    }

    /**
     * Rebuilds the spinner entries: eleven fixed aisle names first, then the stored aisles, then
     * the placeholder. The list is cleared first, so calling it again does not pile up entries.
     */
    public void populateSpinnerList() {
        aisle_title_list.clear();
        aisle_title_list.add("Others");
        aisle_title_list.add("Dairy Products");
        aisle_title_list.add("Chocolate");
        aisle_title_list.add("Continental");
        aisle_title_list.add("Ethnic Food");
        aisle_title_list.add("Dry Fruits");
        aisle_title_list.add("Flour");
        aisle_title_list.add("Vegetables");
        aisle_title_list.add("Spices");
        aisle_title_list.add("Oil");
        aisle_title_list.add("Fruits");
        db = new DBHandler(getActivity());
        SQLiteDatabase mSqLiteDatabase = db.getWritableDatabase();
        // Stored aisle names not already in the list are appended in query order, so a stored name
        // equal to a fixed one is not repeated.
        Cursor c = mSqLiteDatabase.rawQuery("Select distinct aisle_title from GroceryList", null);
        if (c.moveToFirst()) {
            do {
                if (!aisle_title_list.contains(c.getString(0)))
                    aisle_title_list.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        mSqLiteDatabase.close();
        // The placeholder always comes last. Example: stored aisles Oil and Bakery give the eleven
        // fixed names, then Bakery, then "Select Aisle", thirteen entries in all.
        aisle_title_list.add("Select Aisle");
    }
}
