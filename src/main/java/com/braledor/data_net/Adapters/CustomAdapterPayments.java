/*
 * Binds a list of PaymentsDataModel items to rows that show the amount with a currency label and
 * the creation time.
 */
package com.braledor.data_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.data_net.Models.PaymentsDataModel;
import com.braledor.data_net.R;

import java.util.List;

public class CustomAdapterPayments extends ArrayAdapter<PaymentsDataModel> {

    Context myContext;
    List<PaymentsDataModel> mydata;
    int resource;

    /**
     * The layout resource must contain txt_money and txt_date; the list is kept by reference.
     */
    public CustomAdapterPayments(Context context, int resource, List<PaymentsDataModel> objects) {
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

        TextView txt_money = view.findViewById(R.id.txt_money);
        TextView txt_date = view.findViewById(R.id.txt_date);

        PaymentsDataModel payments = mydata.get(position);

        // The amount is followed by a space and the pound string from resources.
        txt_money.setText(payments.getAmount() + " " + myContext.getString(R.string.pound));
        txt_date.setText(payments.getCreatedAt());

        return view;
    }
}
