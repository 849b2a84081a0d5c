/*
 * Builds a two-tab screen: it inflates the layout, ties the TabLayout to the ViewPager, and fills
 * the pager through a ViewPagerAdapter with a daily-usage page and a payments page, titled from
 * string resources.
 */
package com.braledor.data_net.Activities.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.braledor.data_net.Adapters.ViewPagerAdapter;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.R;

public class DataUsageFragment extends Fragment {

    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_data_usage, container, false);
        viewPager = v.findViewById(R.id.view_pager);
        tabLayout = v.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Clears the shared payload before the child pages start, so the daily page's wait loop
        // finds null until a new payload is produced.
        ApiUtils.PAYLOAD = null;
    
        adapter.addFragment(new DialyUsageFragment(), getString(R.string.data_usage));
        adapter.addFragment(new PaymentsFragment() , getString(R.string.payments));
        viewPager.setAdapter(adapter);

        return v;
    }


}
