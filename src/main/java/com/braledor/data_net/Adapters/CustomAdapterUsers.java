/*
 * Binds a list of SavedUsersModel items to rows that show each saved username.
 */
package com.braledor.data_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.data_net.Models.SavedUsersModel;
import com.braledor.data_net.R;

import java.util.List;

public class CustomAdapterUsers extends ArrayAdapter<SavedUsersModel> {

    Context myContext;
    List<SavedUsersModel> mydata;
    int resource;

    /**
     * The layout resource must contain txt_user; the list is kept by reference.
     */
    public CustomAdapterUsers(Context context, int resource, List<SavedUsersModel> objects) {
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

        TextView txt_user = view.findViewById(R.id.txt_user);

        SavedUsersModel su = mydata.get(position);

        // A null username leaves whatever text the row layout declares.
        if (su.getUsername() != null)
            txt_user.setText(su.getUsername());

        return view;
    }
}
