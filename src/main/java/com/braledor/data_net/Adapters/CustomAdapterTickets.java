/*
 * Binds a list of TicketsData items to rows with subject and creation time. A closed label and a
 * solved image appear depending on the item's flags.
 */
package com.braledor.data_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braledor.data_net.ChatItems.TicketsData;
import com.braledor.data_net.R;

import java.util.List;

public class CustomAdapterTickets extends ArrayAdapter<TicketsData> {

    Context myContext;
    List<TicketsData> mydata;
    int resource;

    /**
     * The layout resource must contain txt_subject, txt_date, txt_closed, img_solved and
     * img_response.
     */
    public CustomAdapterTickets(Context context, int resource, List<TicketsData> objects) {
        super(context, resource, objects);

        myContext = context;
        mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(myContext);
        // A fresh row is inflated on every call, so each row starts with the visibility its layout
        // declares.
        View view = mLayoutInflater.inflate(resource, null);

        TextView txt_subject = view.findViewById(R.id.txt_subject);
        TextView txt_date = view.findViewById(R.id.txt_date);
        TextView txt_closed = view.findViewById(R.id.txt_closed);
        ImageView img_solved = view.findViewById(R.id.img_solved);
        ImageView img_response = view.findViewById(R.id.img_response);

        TicketsData tc = mydata.get(position);

        txt_subject.setText(tc.getSubject());
        txt_date.setText(tc.getCreatedAt());

        // Only a flag of exactly 1 shows the label; any other value keeps the layout's own
        // visibility.
        if (tc.getClosed() == 1)
            txt_closed.setVisibility(View.VISIBLE);

        // Same rule for the solved image: only 1 makes it visible.
        if (tc.getSolved() == 1)
            img_solved.setVisibility(View.VISIBLE);

        return view;
    }
}
