/*
 * Binds a list of SavedCardsModel items to rows of a given layout, showing each item's card text
 * and its date.
 */
package com.braledor.data_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.data_net.Models.SavedCardsModel;
import com.braledor.data_net.R;

import java.util.List;

public class CustomAdapterCards extends ArrayAdapter<SavedCardsModel> {

    Context myContext;
    List<SavedCardsModel> mydata;
    int resource;

    /**
     * The layout resource must contain txt_saved_card and txt_date; the list is kept by reference,
     * not copied here.
     */
    public CustomAdapterCards(Context context, int resource, List<SavedCardsModel> objects) {
        super(context, resource, objects);

        myContext = context;
        mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(myContext);
        // A fresh row is inflated on every call and convertView is not reused; position must index
        // into mydata.
        View view = mLayoutInflater.inflate(resource, null);

        TextView txt_saved_card = view.findViewById(R.id.txt_saved_card);
        TextView txt_date = view.findViewById(R.id.txt_date);

        SavedCardsModel sc = mydata.get(position);

        txt_saved_card.setText(sc.getCard());
        txt_date.setText(sc.getDate());

        return view;
    }
}
