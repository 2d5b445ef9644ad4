package com.belneza.recipeapp.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter whose last entry is a title ("Select Aisle") rather than a choice. getCount
 * leaves it out of the drop-down, and setSelection(getCount()) shows it as the selection.
 */
public class SpinnerAdapterWithTitle extends ArrayAdapter<String> {

    public SpinnerAdapterWithTitle(Context context, List<String> items, int resource) {
        super(context, resource, items);
    }

    @Override
    public int getCount() {
        return super.getCount() - 1;
    }
}
