/*
 * Supplies the inflated fragment_two layout as this fragment's view; bind_var leaves that view
 * untouched, binding nothing.
 */
package com.obdelia.business;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Tab 1 of BaseTabActivity.
 */
public class FragmentTwo extends BaseFragment {

    @Override
    protected View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_two, null);
    }

    @Override
    protected void bind_var(View v) {
    }
}
