/*
 * Supplies a ViewPager2 with a page count fixed at construction, and every page is a fresh
 * FragmentPage whatever its position.
 */
package com.welronix.weather;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class FragmentPageAdapter extends FragmentStateAdapter {

    int fragmentNumber;


    public FragmentPageAdapter(FragmentActivity activity, int fragmentNumber) {
        super(activity);
        this.fragmentNumber = fragmentNumber;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // The position is ignored, so each page starts from the same newInstance state.
        return FragmentPage.newInstance();

    }

    @Override
    public int getItemCount() {

        return fragmentNumber;


    }
}
