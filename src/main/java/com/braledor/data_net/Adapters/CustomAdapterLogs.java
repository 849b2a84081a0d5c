/*
 * Binds a list of LogModel entries to rows with a title, message and send time. The texts come
 * from the Arabic or English fields, chosen by the app's local string resource.
 */
package com.braledor.data_net.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braledor.data_net.Models.LogModel;
import com.braledor.data_net.R;

import java.util.List;

public class CustomAdapterLogs extends ArrayAdapter<LogModel> {

    Context myContext;
    List<LogModel> mydata;
    int resource;

    /**
     * The layout resource must contain txt_title, txt_message and txt_time.
     */
    public CustomAdapterLogs(Context context, int resource, List<LogModel> objects) {
        super(context, resource, objects);

        myContext = context;
        mydata = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(myContext);
        View view = mLayoutInflater.inflate(resource, null);

        TextView txt_title = view.findViewById(R.id.txt_title);
        TextView txt_message = view.findViewById(R.id.txt_message);
        TextView txt_time = view.findViewById(R.id.txt_time);

        LogModel lg = mydata.get(position);

        // Only the exact value "ar" selects the Arabic fields; any other value uses the English
        // ones.
        if (myContext.getString(R.string.local).equals("ar")) {
            txt_title.setText(lg.getTitle_ar());
            txt_message.setText(lg.getMessage_ar());

            // The Arabic time string has its digits changed to ASCII before display.
            txt_time.setText(replaceArabicNumbers(lg.getTime_sent()));
        } else {
            txt_title.setText(lg.getTitle_en());
            txt_message.setText(lg.getMessage_en());

            txt_time.setText(lg.getTime_sent());
        }

        return view;
    }

    /**
     * Maps each Arabic-Indic digit to its ASCII digit and the Arabic decimal separator to a
     * period, so "١٢:٣٠" becomes "12:30". None of these characters are regex metacharacters, so
     * replaceAll matches them literally.
     */
    String replaceArabicNumbers(String input) {

        String modified = input.replaceAll("٠", "0");
        modified = modified.replaceAll("١", "1");
        modified = modified.replaceAll("٢", "2");
        modified = modified.replaceAll("٣", "3");
        modified = modified.replaceAll("٤", "4");
        modified = modified.replaceAll("٥", "5");
        modified = modified.replaceAll("٦", "6");
        modified = modified.replaceAll("٧", "7");
        modified = modified.replaceAll("٨", "8");
        modified = modified.replaceAll("٩", "9");
        modified = modified.replaceAll("٫", ".");

        return modified;
    }
}
