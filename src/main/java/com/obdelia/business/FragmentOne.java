/*
 * Supplies the inflated fragment_one layout as this fragment's view; bind_var leaves that view
 * untouched, binding nothing.
 */
package com.obdelia.business;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Tab 0 of BaseTabActivity.
 */
public class FragmentOne extends BaseFragment {

    @Override
    protected View bindLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_one, null);
    }

    @Override
    protected void bind_var(View v) {
    }
}
