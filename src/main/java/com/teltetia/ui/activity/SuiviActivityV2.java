/*
 * Shows a fixed list of seven child names in a vertical RecyclerView through SuiviRecyclerAdapter,
 * with a fixed action bar title and the new-post actions menu. The names are written into the
 * code, so nothing is requested from a server.
 */
package com.teltetia.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.ui.adapter.SuiviRecyclerAdapter;

import java.util.ArrayList;

public class SuiviActivityV2 extends BaseActivity {

    RecyclerView recyclerView;
    SuiviRecyclerAdapter adapter;

    ImageView addAll;

    LinearLayout allLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suivi_quotidien_activity);
        // Must run before initAdapter, which sets the layout manager and adapter on the
        // recyclerView found here.
        biding();
        initAdapter();
        initCustomActionBar("Nom de la section", true, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_new_post_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }



    /**
     * The names appear in the order they are added.
     */
    private void initAdapter() {
        ArrayList<String> childName = new ArrayList<>();
        childName.add("Lucie Moreau");
        childName.add("Lucas Girard");
        childName.add("Hugo Lambert");
        childName.add("Lucas Roux");
        childName.add("Emma Faure");
        childName.add("Louis Perrin");
        childName.add("Chloe Marchand");

        adapter = new SuiviRecyclerAdapter(childName, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void biding() {
        addAll = (ImageView)findViewById(R.id.add);
        allLayout = (LinearLayout) findViewById(R.id.action);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

    }

}
