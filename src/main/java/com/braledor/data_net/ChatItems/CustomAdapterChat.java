/*
 * Renders chat messages as list rows, choosing a layout for each row. A message with manager
 * details uses the admin layout and its views, and one without uses the user layout. Each row
 * shows the message text and creation time of the Message at that position.
 */
package com.braledor.data_net.ChatItems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braledor.data_net.R;

import java.util.List;

public class CustomAdapterChat extends ArrayAdapter<Message> {
    Context myContext;
    List<Message> mydata;
    /**
     * Holds the layout chosen by the latest getView call and is overwritten for every row.
     */
    int resource;
    int user_resource;
    int admin_resource;

    public CustomAdapterChat(Context myContext,List<Message> mydata,int admin_resource,int user_resource) {
        // The admin layout is given to the superclass only as its default resource, since getView
        // inflates its own choice.
        super(myContext,admin_resource,mydata);
        this.myContext = myContext;
        this.mydata = mydata;
        this.admin_resource = admin_resource;
        this.user_resource = user_resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(myContext);
        Message message = mydata.get(position);
        if(mydata.get(position).getManagerDetails()==null){
            resource = user_resource;
        }
        else {
            resource = admin_resource;
        }
        // A fresh view is inflated for every row and convertView is not reused, so a row never
        // receives a view built from the other layout.
        convertView = inflater.inflate(resource,null);
        // Repeats the null check above, so the ids looked up always match the layout just
        // inflated.
        if (mydata.get(position).getManagerDetails()==null){
            TextView txtMessage = convertView.findViewById(R.id.txt_user_message);
            TextView txt_date = convertView.findViewById(R.id.txt_date_user);
            txt_date.setText(message.getCreatedAt());
            txtMessage.setText(message.getMessage());
        }

        else {
            TextView txtMessage = convertView.findViewById(R.id.txt_admin_message);
            TextView txt_date = convertView.findViewById(R.id.txt_date_admin);
            txt_date.setText(message.getCreatedAt());
            txtMessage.setText(message.getMessage());

        }

        return convertView;
    }
}
