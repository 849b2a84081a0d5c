/*
 * Backs a fragment pager with two parallel lists: fragments added in order become pages by index,
 * and titles added alongside them supply the tab labels.
 */
package com.braledor.data_net.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The index in this list is the page position used by getItem and counted by getCount.
     */
    private final List<Fragment> FragmentsArray = new ArrayList<>();
    private final List<String> Tab_Titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentsArray.get(position);
    }

    @Override
    public int getCount() {
        return FragmentsArray.size();
    }

    public void addFragment(Fragment fragment) {
        FragmentsArray.add(fragment);
    }

    public void addFragment(Fragment fragment, String title) {
        FragmentsArray.add(fragment);
        Tab_Titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions run up to getCount, which counts fragments, so a title must have been added
        // with each fragment for this lookup to find one.
        return Tab_Titles.get(position);
    }
}
