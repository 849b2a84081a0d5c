/*
 * Binds a list of DataForChart items to rows of a given layout, showing each entry's used amount
 * next to its date.
 */
package com.braledor.data_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.data_net.Models.DataForChart;
import com.braledor.data_net.R;

import java.util.List;

public class CustomAdapterDialyUsage extends ArrayAdapter<DataForChart> {

    Context myContext;
    List<DataForChart> mydata;
    int resource;

    /**
     * The layout resource must contain txt_used_giga and txt_date; the list is kept by reference.
     */
    public CustomAdapterDialyUsage(Context context, int resource, List<DataForChart> objects) {
        super(context, resource, objects);

        myContext = context;
        mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(myContext);
        // A fresh row is inflated on every call and convertView is not reused; the row is filled
        // from the item at position.
        View view = mLayoutInflater.inflate(resource, null);

        TextView txt_used_giga = view.findViewById(R.id.txt_used_giga);
        TextView txt_date = view.findViewById(R.id.txt_date);

        DataForChart dfc = mydata.get(position);

        txt_used_giga.setText(dfc.getUsedCota());
        txt_date.setText(dfc.getDate());

        return view;
    }
}
