/*
 * Shows one poll's details. The poll, and optionally a separate option list, come from the
 * launching intent. A header shows the question, vote count, active state and up to four options
 * with percentage bars. Below it, a filterable list of voters is loaded from the server. onCreate
 * binds the views, fills the header and starts the first load, and pull-to-refresh repeats that
 * load. The network callback only stops the refresh spinner and passes the received data to the
 * adapter's addAll. The search field drives the adapter's filter.
 */
package com.teltetia.ui.activity.sondage;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltetia.R;
import com.teltetia.accesor.SondageAccessor;
import com.teltetia.data.model.Sondage.Sondage;
import com.teltetia.data.model.Sondage.SondageOption;
import com.teltetia.data.model.Sondage.SondageResult;
import com.teltetia.ui.activity.BaseActivity;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.adapter.sondage.SondageVotantAdapter;
import com.teltetia.util.VibratorStyle;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SondageDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	TextView titlep;
	TextView date;
	TextView share;
	ProgressBar progressBar1;
	ProgressBar progressBar2;
	ProgressBar progressBar3;
	ProgressBar progressBar4;
	TextView pourcent1;
	TextView pourcent2;
	TextView pourcent3;
	TextView pourcent4;
	TextView option1;
	TextView option2;
	TextView option3;
	TextView option4;
	ConstraintLayout option3layout;
	ConstraintLayout option4layout;
	Switch actif;
	ImageView edit;
	ConstraintLayout constraintLayout;
	TextView nbvote;
	RecyclerView recyclerView;
	SondageVotantAdapter adapter;
	SearchView searchView3;
	SwipeRefreshLayout swipeRefresh;
	Sondage sondage;
	/**
	 * Both submit and each text change forward the text to the adapter's filter, so the list
	 * narrows while typing. Returning false leaves the SearchView's default handling in place.
	 */
	SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			adapter.getFilter().filter(query);
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			adapter.getFilter().filter(newText);
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sondage_detail_activity);
		initCustomActionBar(getResources().getString(R.string.pool_votes), true, this);
		// The extra is unwrapped with Parceler. sondage stays unset when the extra is absent, and
		// setOptions, bindView and getData all read it afterwards.
		if (getIntent().getExtras().getParcelable("sondage") != null) {
			sondage = Parcels.unwrap(getIntent().getExtras().getParcelable("sondage"));
		}
		// An option list passed as its own extra replaces the poll's options. Without it, the
		// options carried inside the poll are kept.
		ArrayList<SondageOption> sondageOptions = getIntent().getParcelableArrayListExtra("sondageoptions");
		if (sondageOptions != null) {
			sondage.setOptions(sondageOptions);
		}

		// Order matters: bindView creates the views and adapter that fillheader writes to and that
		// the callback started by getData uses.
		bindView();
		fillheader();
		swipeRefresh.setRefreshing(true);
		getData();
	}

	/**
	 * Parses the current school id string from MainActivity and wraps it in a one-element list,
	 * then requests this poll's answers. The result arrives asynchronously in callback.
	 * Integer.parseInt throws NumberFormatException for a non-numeric id.
	 */
	private void getData() {
		Integer schoolId = 0;
		schoolId = Integer.parseInt(MainActivity.getCurrentSchoolId(SondageDetailActivity.this));
		ArrayList<Integer> schoolIds = new ArrayList<>();
		if (schoolId != null) {
			schoolIds.add(schoolId);
			SondageAccessor.getSondageAnwserList("" + sondage.getId(), schoolIds, callback);
		}

	}


	private void bindView() {
		titlep = (TextView) findViewById(R.id.titlep);
		date = (TextView) findViewById(R.id.date);
		share = (TextView) findViewById(R.id.share);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);
		pourcent1 = (TextView) findViewById(R.id.pourcent1);
		pourcent2 = (TextView) findViewById(R.id.pourcent2);
		pourcent3 = (TextView) findViewById(R.id.pourcent3);
		pourcent4 = (TextView) findViewById(R.id.pourcent4);
		option1 = (TextView) findViewById(R.id.option1);
		option2 = (TextView) findViewById(R.id.option2);
		option3 = (TextView) findViewById(R.id.option3);
		option4 = (TextView) findViewById(R.id.option44);
		option3layout = (ConstraintLayout) findViewById(R.id.option3layout);
		option4layout = (ConstraintLayout) findViewById(R.id.option4layout);
		actif = (Switch) findViewById(R.id.etat);
		edit = (ImageView) findViewById(R.id.edit);
		constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
		nbvote = (TextView) findViewById(R.id.nbvote);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter is built with the poll question, which is read from sondage at bind time.
		adapter = new SondageVotantAdapter(this, sondage.question);
		recyclerView.setAdapter(adapter);
		searchView3 = (SearchView) findViewById(R.id.searchView3);
		searchView3.setOnQueryTextListener(onQueryTextListener);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefresh.setOnRefreshListener(this);
	}

	/**
	 * Does nothing unless the poll and its option list are present, and fills option rows only
	 * when there are at least two options. The third and fourth rows are shown only when that
	 * option exists and its name is longer than one character; otherwise the row is set to GONE.
	 */
	private void fillheader() {

		if (sondage != null && sondage.getOptions() != null) {
			if (sondage.enabled) {
				actif.setText(getResources().getString(R.string.pool_active));
				actif.setChecked(true);
			} else {
				actif.setChecked(false);
				actif.setText(getResources().getString(R.string.pool_inactive));
			}
			titlep.setText(sondage.question);
			nbvote.setText(sondage.answers + " " + getResources().getString(R.string.pool_vote));
			if (sondage.getOptions().size() >= 2) {
				SondageOption option1 = sondage.getOptions().get(0);
				SondageOption option22 = sondage.getOptions().get(1);
				titlep.setText(sondage.question);
				this.option1.setText(option1.getName());
				option2.setText(option22.getName());
				SondageOption option33 = null;
				SondageOption option44 = null;
				if (sondage.getOptions().size() > 2) {
					option33 = sondage.getOptions().get(2);
					if (option3 != null && option33.getName() != null && option33.getName().length() > 1) {
						option3layout.setVisibility(View.VISIBLE);
						option3.setText(option33.getName());
					} else {
						option3layout.setVisibility(View.GONE);
					}
					if (sondage.getOptions().size() > 3) {
						option44 = sondage.getOptions().get(3);
						if (option4 != null && option44.getName() != null && option44.getName().length() > 1) {
							option4layout.setVisibility(View.VISIBLE);
							option4.setText(option44.getName());
						} else {
							option4layout.setVisibility(View.GONE);
						}
					} else {
						option4layout.setVisibility(View.GONE);
					}
				} else {
					option3layout.setVisibility(View.GONE);
					option4layout.setVisibility(View.GONE);
				}
				// Each percentage is an integer division of an option's answers by the poll's
				// total, truncated. For example, with 7 answers split 3 and 4, the bars read 42%
				// and 57%, so the shown values can sum below 100. A zero total skips the division
				// and leaves every bar at 0, and options 3 and 4 stay 0 when absent.
				int sum = sondage.answers;
				int pourcent1 = 0;
				int pourcent2 = 0;
				int pourcent3 = 0;
				int pourcent4 = 0;
				if (sum > 0) {
					pourcent1 = (option1.getAnswers() * 100) / sum;
					pourcent2 = (option22.getAnswers() * 100) / sum;
					if (option33 != null) {
						pourcent3 = (option33.getAnswers() * 100) / sum;
					}
					if (option44 != null) {
						pourcent4 = (option44.getAnswers() * 100) / sum;
					}
				}
				progressBar1.setProgress(pourcent1);
				progressBar2.setProgress(pourcent2);
				progressBar3.setProgress(pourcent3);
				progressBar4.setProgress(pourcent4);
				this.pourcent1.setText(pourcent1 + "%");
				this.pourcent2.setText(pourcent2 + "%");
				this.pourcent3.setText(pourcent3 + "%");
				this.pourcent4.setText(pourcent4 + "%");
			}
		}
	}

	/**
	 * Every menu item, including the up arrow, leads to back navigation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pull-to-refresh vibrates, keeps the spinner showing and requests the voter list again.
	 */
	@Override
	public void onRefresh() {
		VibratorStyle.refreshVibration(recyclerView);
		swipeRefresh.setRefreshing(true);
		getData();
	}

	/**
	 * Each outcome stops the spinner first. Unsuccessful HTTP codes, empty bodies, a null data
	 * field and network failures all leave the list untouched and show nothing to the user.
	 */
	Callback<SondageResult> callback = new Callback<SondageResult>() {
		@Override
		public void onResponse(Call<SondageResult> call, Response<SondageResult> response) {
			swipeRefresh.setRefreshing(false);
			if (!response.isSuccessful()) {
				return;
			}
			if (response.body() == null || response.body().data == null) {
				return;
			}

			adapter.addAll(response.body().data);

		}

		@Override
		public void onFailure(Call<SondageResult> call, Throwable t) {
			swipeRefresh.setRefreshing(false);

		}
	};
}
