/*
 * Shows one SondageResponse: its first and last name as the action bar title, the optional
 * "question" extra as the heading, and its guardians in a list through AnswerAdapter.
 */
package com.teltetia.ui.activity.sondage;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.R.id;
import com.teltetia.data.model.Sondage.SondageResponse;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.adapter.sondage.AnswerAdapter;

import org.parceler.Parcels;

public class SondageAnswerActivity extends BaseActivity {

    TextView titlep;
    RecyclerView recyclerView2;
    SondageResponse response;
    AnswerAdapter awserAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sonage_answer_activity);
        // response is unwrapped whenever the "response" extra is present; "question" is optional.
        // If "response" is missing, it stays null and the title line below fails.
        if(getIntent().getExtras().getParcelable("response") != null){
        response = Parcels.unwrap(getIntent().getExtras().getParcelable("response"));
         }
        initCustomActionBar(response.getFirstname() + " " + response.getLastname(),true, this);
        // bindview must run first, because fillview and initRecycler use the views it looks up.
        bindview();
        fillview();
        initRecycler();

    }

    /**
     * The guardians are added to the adapter before it is attached, and initRecycler also relies
     * on response being non-null.
     */
    private void initRecycler() {
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        awserAdapter = new AnswerAdapter(this);
        awserAdapter.addAll(response.getGuardians());
        recyclerView2.setAdapter(awserAdapter);
    }

    private void fillview() {
        // Without the "question" extra, the heading keeps the text from the layout.
        if(getIntent().getStringExtra("question")!= null){
            titlep.setText(getIntent().getStringExtra("question"));
        }
    }

    private void bindview() {
        titlep = (TextView) findViewById(R.id.titlep);
        recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
    }
    /**
     * The up button behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }



}
