/*
 * Lists the user's support tickets, fetched with one Retrofit call when the screen is created.
 * Tapping an open ticket starts ChatActivity with the ticket id as the string extra "ticket".
 * Tapping a ticket whose closed flag equals 1 only shows a toast. The floating button opens
 * NewTicketActivity. Both navigations finish this activity, and errors are shown through
 * WarningDialog.
 */
package com.braledor.data_net.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braledor.data_net.Adapters.CustomAdapterTickets;
import com.braledor.data_net.ChatItems.TicketsModel;
import com.braledor.data_net.CustomDialog.WarningDialog;
import com.braledor.data_net.NetworkService.APIService;
import com.braledor.data_net.NetworkService.ApiUtils;
import com.braledor.data_net.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TicketsActivity extends AppCompatActivity {

    ListView list_tickets;
    WarningDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);

        list_tickets = findViewById(R.id.list_tickets);
        dialog = new WarningDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title keeps the toolbar free of the default app label.
        getSupportActionBar().setTitle("");

        getTicketsList();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(TicketsActivity.this , NewTicketActivity.class));
                // Finishing keeps this list from staying behind the new screen.
                finish();
            }
        });
    }

    private void getTicketsList() {

        // Uses the default Gson converter, which is stricter than the lenient one in the
        // daily-usage page.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUtils.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);
        Call<TicketsModel> call = service.getTicketList("Bearer " + ApiUtils.KEY);


        call.enqueue(new Callback<TicketsModel>() {
            @Override
            public void onResponse(Call<TicketsModel> call, Response<TicketsModel> response) {

                // A reply outside the 2xx range shows its HTTP status message in the warning
                // dialog.
                if (!response.isSuccessful()) {

                    dialog.showDialog(getString(R.string.something_went_wrong), response.message());

                }else {

                    // The listener keeps this same model, so position indexes the same list the
                    // adapter shows.
                    TicketsModel ticketsModel = response.body();
                    CustomAdapterTickets adapter = new CustomAdapterTickets(TicketsActivity.this , R.layout.custom_ticket_item , ticketsModel.getData());
                    list_tickets.setAdapter(adapter);

                    list_tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Only a closed value of exactly 1 blocks opening; any other value is
                            // treated as open.
                            if (ticketsModel.getData().get(position).getClosed() == 1){

                                Toast.makeText(TicketsActivity.this , R.string.closed_ticket , Toast.LENGTH_SHORT).show();
                            }else {

                                Intent i = new Intent(TicketsActivity.this , ChatActivity.class);
                                // The numeric id is sent as a string extra under the key "ticket".
                                i.putExtra("ticket" , String.valueOf(ticketsModel.getData().get(position).getId()));
                                startActivity(i);
                                finish();

                            }

                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<TicketsModel> call, Throwable t) {

                // Called when no response is received, such as on a connection error; a generic
                // connection message is shown.
                dialog.showDialog(getString(R.string.err_to_connect));
            }
        });
    }

    /**
     * Finishes this activity and calls nothing else.
     */
    @Override
    public void onBackPressed() {

        finish();
    }



}
