/*
 * Shows a list of polls in a RecyclerView, with each row drawn in one of two modes chosen once per
 * adapter by isguardian. In guardian mode a row offers up to four option buttons; a tap updates
 * the row at once and sends a vote whose reply goes through voteCallback into the shared callback.
 * In the other mode a row shows results as percentages, an enable switch, an edit popup and a tap
 * that opens the detail screen. The adapter keeps a full list and a shown list; addAll, clear and
 * both remove methods change both, while the filter rebuilds only the shown one from the full one.
 */
package com.teltetia.ui.adapter.sondage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.accesor.SondageAccessor;
import com.teltetia.data.model.Post;
import com.teltetia.data.model.ShareTarget;
import com.teltetia.data.model.Sondage.Sondage;
import com.teltetia.data.model.Sondage.SondageOption;
import com.teltetia.service.NotifInstanceIDService;
import com.teltetia.ui.activity.MainActivity;
import com.teltetia.ui.activity.NewPostActivity;
import com.teltetia.ui.activity.sondage.SondageActivity;
import com.teltetia.ui.activity.sondage.SondageDetailActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.uniquestudio.library.CircleCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are indexed through sondagesFiltered everywhere, and stable ids come from getItemId, so the
 * poll id of each shown row identifies its view across full refreshes.
 */
public class SondageAdapter extends RecyclerView.Adapter<SondageAdapter.ViewHolder> implements AdapterInterface, Filterable {
    /**
     * Used to inflate rows, read resources and start activities; activity is used only for the
     * window dimming around the popup.
     */
    Context context;
    Activity activity;
    /**
     * After addAll both lists hold the same Sondage objects, so a change made through one list,
     * such as setEnabled or setAnswers, shows in the other.
     */
    ArrayList<Sondage> sondages, sondagesFiltered;
    /**
     * School id read once in the constructor; it is sent as text with votes and deletes, and
     * parsed with Integer.parseInt for activation, which is skipped while it is null.
     */
    String id;
    /**
     * Chooses the row mode for every row of this adapter.
     */
    boolean isguardian = false;
    /**
     * Static, so it is shared by every SondageAdapter instance. A vote click stores the clicked
     * row's adapter position here just before sending the vote. When the reply arrives, the row of
     * the voted poll is stored here again just before the shared callback reads it.
     */
    static int position;

    /**
     * isguardian is unboxed into the field here, so it must not be null.
     */
    public SondageAdapter(Context context, Activity activity, Boolean isguardian) {
        this.context = context;
        this.activity = activity;
        this.sondages = new ArrayList<>();
        this.sondagesFiltered = new ArrayList<>();
        // Requires getItemId to return a distinct id per shown row, which it takes from the poll
        // id.
        setHasStableIds(true);
        // Read only here, so a school chosen later is not seen by this adapter.
        id = MainActivity.getCurrentSchoolId(context);
        this.isguardian = isguardian;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.sondage_item_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only reached through voteCallback, which first points position at the voted poll's current
     * row.
     */
    Callback<JsonObject> callback = new Callback<JsonObject>() {
        @Override
        public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
            // A failed HTTP status or an empty body returns here, with no notification and no list
            // update, so the row keeps what was drawn at click time.
            if (!response.isSuccessful() || response.body() == null) return;
            // Two emoji are built from code points above the 16-bit range, so Character.toChars
            // returns surrogate pairs.
            String grin = new String(Character.toChars(0x1F603));
            String confetti = new String(Character.toChars(0x1F389));
            String notif = confetti + " " + context.getResources().getString(R.string.poll_thanks) + " " + grin;
            // A local notification thanks the user, titled with the poll string resource.
            NotifInstanceIDService.offlineSondageNotification(context, context.getResources().getString(R.string.poll), notif);

            // mark only the voted option as answered
            if (position >= 0 && position < sondagesFiltered.size()) {
                // Reads from sondagesFiltered because position is an adapter position, set to the
                // voted poll's row just before this runs.
                Sondage sondage = sondagesFiltered.get(position);
                // The reply must carry an optionId member; body.get returns null for a missing
                // member and this line then throws.
                int optionId = response.body().get("optionId").getAsInt();
                List<SondageOption> options = sondage.getOptions();
                // Resets every option to zero answers and sets only the matching one to 1, the
                // marker onBindViewHolder reads to restore a check. Example: options with ids 11,
                // 12 and 13 and optionId 12 give answers 0, 1, 0. No notify is made, so the row
                // shows the new data only on its next bind.
                for (SondageOption option : options) {
                    option.setAnswers(0);
                    if (option.getId() == optionId)
                        option.setAnswers(1);
                }
            }

        }

        // The answers were not touched, so rebinding restores the check and highlight the row had
        // before the click.
        @Override
        public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
            // rebind the row so it no longer shows an unrecorded choice
            if (position >= 0 && position < sondagesFiltered.size()) notifyItemChanged(position);
        }
    };

    /**
     * Wraps the shared vote callback so that position points at the voted poll's row when the
     * reply arrives.
     */
    private Callback<JsonObject> voteCallback(final Sondage sondage) {
        // The static position can be overwritten by a vote on another row before this reply
        // arrives, so it is recomputed with indexOf on the current shown list. If the poll is no
        // longer shown, indexOf yields -1 and the range check in the shared callback skips the
        // update.
        return new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                position = sondagesFiltered.indexOf(sondage);
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                position = sondagesFiltered.indexOf(sondage);
                callback.onFailure(call, t);
            }
        };
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call; performFiltering runs on the filter's worker thread, and
        // publishResults runs on the main thread.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Sondage> filteredList = new ArrayList<>();
                // An empty query copies the whole list. Otherwise both texts are lowercased with
                // the default locale, so the query "musée" matches the question "Sortie au Musée
                // ?".
                if (charString.isEmpty()) {
                    filteredList.addAll(sondages);
                } else {
                    for (Sondage sondage : sondages) {

                        // case-insensitive match on the question
                        if (sondage.getQuestion().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(sondage);
                        }
                    }
                    // A new list is returned. The shown list only changes when publishResults
                    // assigns it on the main thread.
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList<Sondage>; the
                // shown list is replaced, not edited, and the full list is untouched.
                sondagesFiltered = (ArrayList<Sondage>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The parameter named position hides the static field, which is why the vote handlers write
     * SondageAdapter.position explicitly.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Sondage sondage = sondagesFiltered.get(position);


        if (sondage != null) {
            // Only the text before the first "T" is shown; a value without "T" is shown whole.
            String date[] = sondage.getCreatedAt().split("T");


            if (date[0] != null) holder.date.setText(date[0]);
            else holder.date.setText(sondage.getCreatedAt());

            // Each named target adds a leading space and a trailing comma, so targets named A and
            // B give " A, B,"; targets with a null name are skipped.
            String sharewith = "";
            for (ShareTarget shareTarget : sondage.getSharedWith()) {
                if (shareTarget.getName() != null) sharewith += " " + shareTarget.getName() + ",";

            }

            // Guardians never see the edit icon or the switch. Other users see them only when the
            // poll allows edit or delete.
            if (isguardian) {
                holder.edit.setVisibility(View.INVISIBLE);
                holder.actif.setVisibility(View.INVISIBLE);
            } else {
                if (sondage.canEdit || sondage.canDelete) {
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.actif.setVisibility(View.VISIBLE);
                } else {
                    holder.edit.setVisibility(View.INVISIBLE);
                    holder.actif.setVisibility(View.INVISIBLE);
                }
            }

            holder.share.setText(context.getResources().getString(R.string.share_with) + " " + sharewith);
            // The position is read at click time, not bind time, so it stays right after rows
            // above it are removed.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the row's current adapter position at click time.
                    showPopupMenu(view, sondage, holder.getAdapterPosition());

                }
            });

            // Sets the switch state during binding; the listener set below ignores these calls
            // because it acts only while the switch is pressed.
            if (sondage.enabled) {
                holder.sondageheader.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_green));
                holder.constraintLayout.setBackground(context.getResources().getDrawable(R.drawable.border_light_empty_green));
                holder.actif.setText(context.getResources().getString(R.string.pool_active));
                holder.constraintLayout.setAlpha(1f);
                holder.actif.setChecked(true);
            } else {
                holder.constraintLayout.setAlpha(0.4f);
                holder.sondageheader.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_red));
                holder.constraintLayout.setBackground(context.getResources().getDrawable(R.drawable.border_light_empty_red));
                holder.actif.setChecked(false);
                holder.actif.setText(context.getResources().getString(R.string.pool_inactive));


            }

            // Runs after the enabled styling and replaces its backgrounds, so guardians see one
            // look whatever the enabled state; parentlayout holds the vote buttons and sondagepro
            // the results.
            if (isguardian) {
                holder.sondageheader.setBackground(context.getResources().getDrawable(R.drawable.rouded_border_primary_active));
                holder.constraintLayout.setBackground(context.getResources().getDrawable(R.drawable.border_light_empty_active));
                holder.parentlayout.setVisibility(View.VISIBLE);
                holder.sondagepro.setVisibility(View.GONE);

            } else {
                holder.parentlayout.setVisibility(View.GONE);
                holder.sondagepro.setVisibility(View.VISIBLE);
            }

            // A listener from an earlier bind is replaced here, so a recycled holder reacts only
            // for its current poll.
            holder.actif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isOnN) {
                    // react only to user toggles, not to setChecked during binding
                    if (compoundButton.isPressed()) {
                        if (isOnN) {
                            if (id != null)
                                SondageAccessor.activateSondage(sondage.getId() + "", Integer.parseInt(id), true, new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(retrofit2.Call<JsonElement> call, Response<JsonElement> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                // The poll object is shared by both lists. The
                                                // position is read when the reply arrives. Errors
                                                // are swallowed by the empty catch.
                                                sondage.setEnabled(true);
                                                notifyItemChanged(holder.getAdapterPosition());

                                            } catch (Throwable tr) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {

                                    }
                                });

                        } else {
                            if (id != null)
                                SondageAccessor.activateSondage(sondage.getId() + "", Integer.parseInt(id), false, new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(retrofit2.Call<JsonElement> call, Response<JsonElement> response) {
                                        if (response.isSuccessful()) {

                                            try {
                                                // The poll object is shared by both lists.
                                                sondage.setEnabled(false);
                                                notifyItemChanged(holder.getAdapterPosition());


                                            } catch (Throwable tr) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {

                                    }
                                });

                        }
                    }
                }

            });
            // Only non-guardians open the detail screen; the poll goes in wrapped with Parcels and
            // its options go in as a separate extra.
            if (!isguardian) {
                holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, SondageDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("sondage", Parcels.wrap(sondage));
                        intent.putParcelableArrayListExtra("sondageoptions", sondage.getOptions());
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    }
                });


            } else {
                // The four vote handlers differ only in which option index they select. Each
                // resets the row with init, checks the chosen box, dims and greys the other three,
                // stores the row position for the callback, then sends the vote. The UI changes
                // before the server answers, and a failed vote rebinds the row from its data.
                holder.prop1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        init(holder);
                        holder.check1.setVisibility(View.VISIBLE);
                        holder.check1.setChecked(true);
                        holder.option2p.setAlpha((float) 0.3);
                        holder.option3p.setAlpha((float) 0.3);
                        holder.option4p.setAlpha((float) 0.3);
                        holder.option2p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                        holder.option3p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                        holder.option4p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                        SondageAdapter.position = holder.getAdapterPosition();
                        // Option ids come by index from getOptions, so this handler relies on the
                        // poll having at least one option, and each later handler on its index
                        // existing.
                        SondageAccessor.vote("" + sondage.getId(), id, sondage.getOptions().get(0).getId(), voteCallback(sondage));

                    }
                });
                holder.prop2.setOnClickListener(view -> {
                    init(holder);
                    holder.check2.setVisibility(View.VISIBLE);
                    holder.check2.setChecked(true);
                    holder.option1p.setAlpha((float) 0.3);
                    holder.option3p.setAlpha((float) 0.3);
                    holder.option4p.setAlpha((float) 0.3);
                    holder.option1p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    holder.option3p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    holder.option4p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    SondageAdapter.position = holder.getAdapterPosition();
                    // Same steps as the first handler, for the second option.
                    SondageAccessor.vote("" + sondage.getId(), id, sondage.getOptions().get(1).getId(), voteCallback(sondage));

                });
                holder.prop3.setOnClickListener(view -> {
                    init(holder);
                    holder.check3.setVisibility(View.VISIBLE);
                    holder.check3.setChecked(true);
                    holder.option1p.setAlpha((float) 0.3);
                    holder.option2p.setAlpha((float) 0.3);
                    holder.option4p.setAlpha((float) 0.3);
                    holder.option1p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    holder.option2p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    holder.option4p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    SondageAdapter.position = holder.getAdapterPosition();
                    // Same steps for the third option; the listener is set even when the third
                    // option is hidden below.
                    SondageAccessor.vote("" + sondage.getId(), id, sondage.getOptions().get(2).getId(), voteCallback(sondage));

                });

                // prop4 is null-checked wherever it is used, while check4 and option4p are used
                // without a check.
                if (holder.prop4 != null) {
                    holder.prop4.setOnClickListener(view -> {
                        init(holder);
                        holder.check4.setVisibility(View.VISIBLE);
                        holder.check4.setChecked(true);
                        holder.option1p.setAlpha((float) 0.3);
                        holder.option2p.setAlpha((float) 0.3);
                        holder.option3p.setAlpha((float) 0.3);
                        holder.option1p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                        holder.option2p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                        holder.option3p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                        SondageAdapter.position = holder.getAdapterPosition();
                        SondageAccessor.vote("" + sondage.getId(), id, sondage.getOptions().get(3).getId(), voteCallback(sondage));

                    });
                }


            }
            // A poll must have at least two options, or get(1) throws.
            SondageOption option1 = sondage.getOptions().get(0);
            SondageOption option2 = sondage.getOptions().get(1);
            SondageOption option3 = null;
            SondageOption option4 = null;
            int percent1 = 0, percent2 = 0, percent3 = 0, percent4 = 0;


            holder.titlep.setText(sondage.question);

            holder.option1.setText(option1.getName());
            holder.option2.setText(option2.getName());

            holder.prop1.setText(option1.getName());
            holder.prop2.setText(option2.getName());

            // Holders are recycled, so every check is hidden first; otherwise a check from the
            // previous poll bound to this holder would stay visible.
            holder.check4.setVisibility(View.INVISIBLE);
            holder.check3.setVisibility(View.INVISIBLE);
            holder.check2.setVisibility(View.INVISIBLE);
            holder.check1.setVisibility(View.INVISIBLE);
            // After a vote, the shared callback leaves answers at 1 only on the chosen option, so
            // this restores that choice when the row is rebound or scrolled back into view.
            if (isguardian) {
                init(holder);
                if (option1.getAnswers() == 1) {
                    holder.check1.setVisibility(View.VISIBLE);
                    holder.check1.setChecked(true);
                    holder.option2p.setAlpha((float) 0.3);
                    holder.option3p.setAlpha((float) 0.3);
                    holder.option4p.setAlpha((float) 0.3);
                    holder.option2p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    holder.option3p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    holder.option4p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                }
                if (option2.getAnswers() == 1) {
                    holder.check2.setVisibility(View.VISIBLE);
                    holder.check2.setChecked(true);
                    holder.option1p.setAlpha((float) 0.3);
                    holder.option3p.setAlpha((float) 0.3);
                    holder.option4p.setAlpha((float) 0.3);
                    holder.option1p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    holder.option3p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                    holder.option4p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                }
            }

            // A third or fourth option is shown only when it exists and has a non-empty name;
            // otherwise its result layout and its vote button are both set to GONE.
            if (sondage.getOptions().size() > 2) {
                option3 = sondage.getOptions().get(2);


                if (option3 != null && option3.getName() != null && option3.getName().length() > 0) {
                    holder.option3p.setVisibility(View.VISIBLE);
                    holder.prop3.setText(option3.getName());
                    holder.option3layout.setVisibility(View.VISIBLE);
                    holder.option3.setText(option3.getName());
                    if (isguardian && option3.getAnswers() == 1) {
                        holder.check3.setVisibility(View.VISIBLE);
                        holder.check3.setChecked(true);
                        holder.option1p.setAlpha((float) 0.3);
                        holder.option2p.setAlpha((float) 0.3);
                        holder.option4p.setAlpha((float) 0.3);
                        holder.option1p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                        holder.option2p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                        holder.option4p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));

                    }
                } else {
                    holder.option3layout.setVisibility(View.GONE);
                    holder.option3p.setVisibility(View.GONE);
                }
                if (sondage.getOptions().size() > 3) {
                    option4 = sondage.getOptions().get(3);

                    if (option4 != null && option4.getName() != null && option4.getName().length() > 0) {
                        holder.option4layout.setVisibility(View.VISIBLE);
                        holder.option4.setText(option4.getName());
                        holder.option4p.setVisibility(View.VISIBLE);
                        if (holder.prop4 != null) {
                            holder.prop4.setText(option4.getName());
                        }

                        if (isguardian && option4.getAnswers() == 1) {
                            holder.check4.setVisibility(View.VISIBLE);
                            holder.check4.setChecked(true);
                            holder.option1p.setAlpha((float) 0.3);
                            holder.option2p.setAlpha((float) 0.3);
                            holder.option3p.setAlpha((float) 0.3);
                            holder.option1p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                            holder.option2p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));
                            holder.option3p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_light_grey));

                        }
                    } else {
                        holder.option4layout.setVisibility(View.GONE);
                        holder.option4p.setVisibility(View.GONE);
                    }
                } else {
                    holder.option4layout.setVisibility(View.GONE);
                    holder.option4p.setVisibility(View.GONE);
                }
            } else {
                holder.option3layout.setVisibility(View.GONE);
                holder.option4layout.setVisibility(View.GONE);
                holder.option4p.setVisibility(View.GONE);
                holder.option3p.setVisibility(View.GONE);
            }


            // Integer division truncates each share. Example: answers 1, 1 and 1 give total 3 and
            // 33% each, summing to 99%. A total of zero skips the division and leaves every bar at
            // 0%.
            holder.pourcent1.setVisibility(View.VISIBLE);
            holder.pourcent2.setVisibility(View.VISIBLE);
            holder.pourcent3.setVisibility(View.VISIBLE);
            holder.pourcent4.setVisibility(View.VISIBLE);
            // In guardian mode, after the shared callback has run, the answers are 1 on one option
            // and 0 elsewhere, so this total is 1 and the chosen option shows 100%.
            int total = option1.getAnswers() + option2.getAnswers();


            if (option4 != null) {

                total += option4.getAnswers();
            }
            if (option3 != null) {

                total += option3.getAnswers();
            }

            if (total > 0) {
                percent1 = (option1.getAnswers() * 100) / total;
                percent2 = (option2.getAnswers() * 100) / total;
                if (option3 != null) {

                    percent3 = (option3.getAnswers() * 100) / total;
                }
                if (option4 != null) {

                    percent4 = (option4.getAnswers() * 100) / total;
                }


            }


            // Unused bars get 0, so a recycled holder does not keep the percentages of the poll it
            // showed before.
            holder.progressBar1.setProgress(percent1);
            holder.progressBar2.setProgress(percent2);
            holder.progressBar3.setProgress(percent3);
            holder.progressBar4.setProgress(percent4);

            holder.pourcent1.setText(percent1 + "%");
            holder.pourcent2.setText(percent2 + "%");
            holder.pourcent3.setText(percent3 + "%");
            holder.pourcent4.setText(percent4 + "%");
            // Shows the summed answers, the same total the percentages were divided by.
            holder.nbvote.setText(total + " " + context.getResources().getString(R.string.pool_vote));


        }

    }

    /**
     * Brings all four option buttons back to the unselected look: no check, full alpha and the
     * primary border. Callers call it first, then mark one choice, so only one option stays
     * highlighted.
     */
    private void init(ViewHolder holder) {
        holder.check1.setVisibility(View.INVISIBLE);
        holder.check2.setVisibility(View.INVISIBLE);
        holder.check3.setVisibility(View.INVISIBLE);
        holder.check4.setVisibility(View.INVISIBLE);

        holder.check1.setVisibility(View.INVISIBLE);


        holder.option1p.setAlpha((float) 1);
        holder.option2p.setAlpha((float) 1);
        holder.option3p.setAlpha((float) 1);
        holder.option4p.setAlpha((float) 1);

        holder.option1p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_primary_empty));
        holder.option2p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_primary_empty));
        holder.option3p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_primary_empty));
        holder.option4p.setBackground(context.getResources().getDrawable(R.drawable.rounded_border_primary_empty));

    }

    /**
     * Animates the window alpha from its current value to endAlpha. Fading back in takes 600 ms
     * and dimming takes 300 ms; for example, opening the popup goes from 1 to 0.4 in 300 ms, and
     * dismissing it goes from 0.4 to 1 in 600 ms.
     */
    private void changeWndBgAlpha(float endAlpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        float startAlpha = params.alpha;
        int duration = endAlpha > startAlpha ? 600 : 300;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha);

        // The same params object is changed and set again on each frame, so the window follows the
        // animated value.
        valueAnimator.addUpdateListener(animation -> {
            params.alpha = (float) animation.getAnimatedValue();
            activity.getWindow().setAttributes(params);
        });
        valueAnimator.setDuration(duration).start();
    }

    /**
     * position is the adapter position at the time of the click on the edit icon, and it is passed
     * on to deletSondage.
     */
    private void showPopupMenu(View view, Sondage sondage, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.ppw_edit_newsfeed, null);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View v_divider = popupView.findViewById(R.id.v_divider);
        TextView tv_modify = popupView.findViewById(R.id.tv_modify);
        if (sondage != null) {
            // editing is only offered while nobody has answered yet
            if (!sondage.canEdit || sondage.getAnswers() > 0) {
                tv_modify.setVisibility(View.GONE);
                v_divider.setVisibility(View.GONE);
            } else {
                tv_modify.setVisibility(View.VISIBLE);
                v_divider.setVisibility(View.VISIBLE);
            }
            // Here the poll goes into the bundle as a Parcelable itself, unlike the detail screen,
            // which wraps it with Parcels.
            tv_modify.setOnClickListener(v1 -> {

                Intent i = new Intent(context, NewPostActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("sondage", sondage);
                i.putParcelableArrayListExtra("sondageoptions", sondage.getOptions());

                // A Post carrying only the poll's share targets is added so the editor gets the
                // current audience.
                Post post = new Post();
                post.setSharings(sondage.getSharedWith());
                i.putExtra("post", post);

                i.putExtras(bundle);

                popupWindow.dismiss();
                changeWndBgAlpha(1f);
                context.startActivity(i);
            });
        }
        // Delete is offered whether or not the edit entry is shown; the confirmation dialog comes
        // from deletSondage.
        popupView.findViewById(R.id.tv_delete).setOnClickListener(v1 -> {
            popupWindow.dismiss();
            changeWndBgAlpha(1f);
            deletSondage(sondage, position);
        });


        // The window is dimmed before the popup shows, and the listener below restores it on any
        // dismissal, including an outside tap, since the popup is outside-touchable.
        changeWndBgAlpha(0.4f);
        popupWindow.showAsDropDown(view);
        popupWindow.setOnDismissListener(() -> changeWndBgAlpha(1f));
    }

    /**
     * Asks for confirmation before deleting. On a successful reply, the row at position is
     * removed. A non-success reply or a network failure shows a toast and keeps the row.
     */
    public void deletSondage(Sondage sondage, Integer position) {
        // The dialog's positive button is what sends the delete; cancelling only dismisses the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.confirm)
                .setMessage(R.string.sure_to_delete_news)
                .setPositiveButton(R.string.delete, (dialog, which) -> SondageAccessor.deleteSondage(sondage.getId(), id, new Callback<JsonElement>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            // Removes the row at the position captured when the popup opened;
                            // remove checks the index range first.
                            remove(position.intValue());
                        } else
                            Toast.makeText(context, "La supression a echoué, merci de ré-essayer", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {

                        Toast.makeText(context, "La supression a echoué, merci de ré-essayer", Toast.LENGTH_LONG).show();
                    }
                }))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Backs setHasStableIds: the poll id for a shown row, and the base adapter's value
     * (RecyclerView.NO_ID) for an index out of range.
     */
    @Override
    public long getItemId(int position) {
        if (sondagesFiltered != null && position >= 0 && position < sondagesFiltered.size())
            return sondagesFiltered.get(position).getId();
        else return super.getItemId(position);

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter that matches nothing gives an empty list without
        // clearing the data.
        return sondagesFiltered.size();
    }

    /**
     * Both lists are emptied; unlike remove(int), this does not signal the empty state to
     * SondageActivity.
     */
    @Override
    public void clear() {
        sondages.clear();
        sondagesFiltered.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the shown row at index i, and the same poll from the full list.
     * Once nothing is left, the activity is told to show its empty state, even if nothing was
     * removed.
     */
    @Override
    public void remove(int i) {
        if (i >= 0 && i < sondagesFiltered.size()) {
            // sondagesFiltered.remove(i) returns the removed poll, which is then removed from the
            // full list by equals, so both lists stay in step.
            sondages.remove(sondagesFiltered.remove(i));
            notifyItemRemoved(i);
        }
        if (getItemCount() == 0) {
            // Static call, so it reaches SondageActivity without holding a reference to it.
            SondageActivity.noSondage();
        }
    }

    /**
     * Takes a raw List; both lists get the same elements, which resets the shown list to the full
     * one even if a query was active.
     */
    @Override
    public void addAll(List sondages) {
        this.sondages.clear();
        sondagesFiltered.clear();
        this.sondages.addAll(sondages);
        sondagesFiltered.addAll(sondages);
        notifyDataSetChanged();
    }

    /**
     * Removes the poll from both lists by equals and redraws everything; the empty state is not
     * signalled here.
     */
    @Override
    public void remove(Object sondage) {
        sondages.remove(sondage);
        sondagesFiltered.remove(sondage);
        notifyDataSetChanged();

    }

    @Override
    public List getsArrayList() {
        return sondages;
    }

    /**
     * Each view is looked up once per holder and reused on every bind of a recycled row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titlep;
        TextView date;
        TextView share;
        ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
        TextView pourcent1, pourcent2, pourcent3, pourcent4;
        TextView option1, option2, option3, option4;
        ConstraintLayout option3layout, option4layout;
        Switch actif;
        ImageView edit;
        ConstraintLayout constraintLayout;
        RelativeLayout sondageheader;
        LinearLayout parentlayout;
        TextView nbvote;
        ConstraintLayout sondagepro;
        TextView prop1, prop2, prop3, prop4;

        RelativeLayout option1p, option3p, option4p, option2p;

        CircleCheckBox check1, check2, check3, check4;

        public ViewHolder(View itemView) {
            super(itemView);
            titlep = (TextView) itemView.findViewById(R.id.titlep);
            date = (TextView) itemView.findViewById(R.id.date);
            share = (TextView) itemView.findViewById(R.id.share);
            progressBar1 = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            progressBar2 = (ProgressBar) itemView.findViewById(R.id.progressBar2);
            progressBar3 = (ProgressBar) itemView.findViewById(R.id.progressBar3);
            progressBar4 = (ProgressBar) itemView.findViewById(R.id.progressBar4);
            pourcent1 = (TextView) itemView.findViewById(R.id.pourcent1);
            pourcent2 = (TextView) itemView.findViewById(R.id.pourcent2);
            pourcent3 = (TextView) itemView.findViewById(R.id.pourcent3);
            pourcent4 = (TextView) itemView.findViewById(R.id.pourcent4);
            option1 = (TextView) itemView.findViewById(R.id.option1);
            option2 = (TextView) itemView.findViewById(R.id.option2);
            option3 = (TextView) itemView.findViewById(R.id.option3);
            // The fourth option's result text is looked up under the id option44.
            option4 = (TextView) itemView.findViewById(R.id.option44);
            option3layout = (ConstraintLayout) itemView.findViewById(R.id.option3layout);
            option4layout = (ConstraintLayout) itemView.findViewById(R.id.option4layout);
            actif = (Switch) itemView.findViewById(R.id.etat);
            edit = (ImageView) itemView.findViewById(R.id.edit);
            constraintLayout = (ConstraintLayout) itemView.findViewById(R.id.constraintLayout);
            sondageheader = (RelativeLayout) itemView.findViewById(R.id.sondageheader);
            parentlayout = (LinearLayout) itemView.findViewById(R.id.parentlayout);
            nbvote = (TextView) itemView.findViewById(R.id.nbvote);
            sondagepro = (ConstraintLayout) itemView.findViewById(R.id.sondagepro);
            prop1 = (TextView) itemView.findViewById(R.id.prop1);
            prop2 = (TextView) itemView.findViewById(R.id.prop2);
            prop3 = (TextView) itemView.findViewById(R.id.prop3);
            // May be null when the layout has no view with this id, which is why its uses are
            // null-checked.
            prop4 = (TextView) itemView.findViewById(R.id.prop4);
            option1p = (RelativeLayout) itemView.findViewById(R.id.option1p);
            option3p = (RelativeLayout) itemView.findViewById(R.id.option3p);
            option4p = (RelativeLayout) itemView.findViewById(R.id.option4p);
            option2p = (RelativeLayout) itemView.findViewById(R.id.option2p);
            check1 = (CircleCheckBox) itemView.findViewById(R.id.check1);
            check2 = (CircleCheckBox) itemView.findViewById(R.id.check2);
            check3 = (CircleCheckBox) itemView.findViewById(R.id.check3);
            check4 = (CircleCheckBox) itemView.findViewById(R.id.check4);


        }
    }
}
