/*
 * Shows the log entries stored under one id in the Firebase Realtime Database as a list, newest
 * first. onCreate reads the id from the launching intent and attaches a value listener under
 * messages, the package name with dots turned to underscores, and that id. Every snapshot rebuilds
 * the shared list, sorts it and binds a fresh adapter. The listener handle is kept in a field so
 * onDestroy can detach that same registration.
 */
package com.braledor.data_net.Activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.braledor.data_net.Adapters.CustomAdapterLogs;
import com.braledor.data_net.Models.LogModel;
import com.braledor.data_net.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ActivityLogs extends AppCompatActivity {
    ListView listView;
    List<LogModel> list_models ;
    FirebaseDatabase database;
    DatabaseReference myRef;
    String ID;
    /**
     * Scratch values for the comparator below, holding the parsed send times of the pair currently
     * being compared.
     */
    Date date1,date2;
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);

        listView=findViewById(R.id.list_data);
        ID = getIntent().getStringExtra("id");
        list_models = new ArrayList<>();
        database = FirebaseDatabase.getInstance();
        // Firebase keys may not contain '.', so a package named a.b.c becomes the key a_b_c,
        // giving the path messages/a_b_c/<id>.
        myRef = database.getReference("messages").child(getPackageName().replace(".","_")).child(ID);
        listener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                list_models.clear();


                // Each child node is mapped onto LogModel by field name, and the list was cleared
                // just above, so a repeated callback replaces the entries instead of appending
                // duplicates.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    LogModel upload = ds.getValue(LogModel.class);
                    list_models.add(upload);
                }
                try {
                    // Sorts ascending by time_sent parsed as yyyy-MM-dd HH:mm:ss; for two entries
                    // on the same day sent at 10:00:00 and 09:30:00, the 09:30:00 one comes first.
                    // Any exception thrown while sorting is caught so the list is still shown.
                    Collections.sort(list_models, new Comparator<LogModel>() {
                        public int compare(LogModel o1, LogModel o2) {
                            try {
                                date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o1.getTime_sent());
                                date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o2.getTime_sent());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return date1.compareTo(date2);
                        }

                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Reversing the ascending order puts the newest entry at index 0, so it appears at
                // the top of the list.
                Collections.reverse(list_models);
                CustomAdapterLogs customAdapter = new CustomAdapterLogs(ActivityLogs.this, R.layout.custom_log_item, list_models );
                listView.setAdapter(customAdapter);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops database callbacks from reaching this activity after it is
        // gone.
        myRef.removeEventListener(listener);
    }
}
