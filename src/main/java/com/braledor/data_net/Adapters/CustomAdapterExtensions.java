/*
 * Binds a list of ExtensionsData items to rows that show the name, description, price with a
 * currency label, and id.
 */
package com.braledor.data_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.data_net.Models.ExtensionsData;
import com.braledor.data_net.R;

import java.util.List;

public class CustomAdapterExtensions extends ArrayAdapter<ExtensionsData> {

    Context myContext;
    List<ExtensionsData> mydata;
    int resource;

    /**
     * The layout resource must contain profile_name, profile_description, profile_price and
     * profile_id.
     */
    public CustomAdapterExtensions(Context context, int resource, List<ExtensionsData> objects) {
        super(context, resource, objects);

        myContext = context;
        mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(myContext);
        // A fresh row is inflated on every call and convertView is not reused.
        View view = mLayoutInflater.inflate(resource, null);

        TextView txt_name = view.findViewById(R.id.profile_name);
        TextView txt_description = view.findViewById(R.id.profile_description);
        TextView txt_price = view.findViewById(R.id.profile_price);
        TextView txt_id = view.findViewById(R.id.profile_id);

        ExtensionsData sc = mydata.get(position);

        txt_name.setText(sc.getName());
        txt_description.setText(sc.getDescription());
        // The price is followed by a space and the pound string from resources.
        txt_price.setText(sc.getPrice() + " " + myContext.getString(R.string.pound));
        // The id is turned into a String so setText shows the number rather than treating it as a
        // resource id.
        txt_id.setText(String.valueOf(sc.getId()));

        return view;
    }
}
