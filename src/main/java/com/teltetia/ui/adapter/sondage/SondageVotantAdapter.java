/*
 * Lists the respondents of a poll, each with an avatar and up to two guardian slots marked as
 * voted or not, plus an overflow marker when more guardians exist. Two lists are kept: responses
 * holds every item and responsesfiltered holds what is shown, and positions, counts and binding
 * all use the shown one. The filter rebuilds the shown list from responses by matching names.
 * Tapping a row opens the answer screen with that response and the poll question.
 */
package com.teltetia.ui.adapter.sondage;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.data.model.Sondage.SondageGuardian;
import com.teltetia.data.model.Sondage.SondageResponse;
import com.teltetia.ui.activity.sondage.SondageAnswerActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class SondageVotantAdapter extends RecyclerView.Adapter<SondageVotantAdapter.ViewHolder> implements AdapterInterface, Filterable {

    /**
     * The question is not shown in the row; it is only passed on as an extra to the activity
     * opened on click.
     */
    private final String question;
    Context context;
    ArrayList<SondageResponse> responses;
    /**
     * After filtering, this points at the list built by the filter rather than the one created
     * here.
     */
    ArrayList<SondageResponse> responsesfiltered;
    TypedArray colors;

    public SondageVotantAdapter(Context context, String question ) {
        this.question =question;
        this.context = context;
        responses = new ArrayList<>();
        responsesfiltered = new ArrayList<>();
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<SondageResponse> filteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    // performFiltering runs on a background thread, so it builds a new list that
                    // publishResults then assigns as the displayed list.
                    filteredList.addAll(responses);
                } else {
                    for ( SondageResponse response : responses ) {
                        // Matching is a case-insensitive substring test on "first last", so the
                        // query "n d" matches "Ann Doe" across the space.
                        String filter = response.getFirstname() +" " + response.getLastname() ;
                        if ( filter.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(response);
                        }
                    }


                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread and swaps the whole reference, so
                // notifyDataSetChanged is needed because item positions may all differ.
                responsesfiltered = (ArrayList<SondageResponse>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public void clear() {
        responses.clear();
        responsesfiltered.clear();
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        // The index refers to the filtered list on display; the same item is removed from the
        // full list.
        if ( position >= 0 && position < responsesfiltered.size() ) {
            SondageResponse removed = responsesfiltered.remove(position);
            responses.remove(removed);
            notifyItemRemoved(position);
        }

    }

    @Override
    public void addAll(List list) {
        // Both lists get the same items, so a filter in effect before the call is dropped until
        // the filter runs again.
        responses.clear();
        responses.addAll(list);
        responsesfiltered.clear();
        responsesfiltered.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void remove(Object item) {
        // Removes the first element equal to the item from both lists, then redraws everything,
        // since the displayed position is not known.
        responses.remove(item);
        responsesfiltered.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public List getsArrayList() {
        // Returns the displayed list, not the full one, so while a filter is active it holds only
        // the matching items.
        return responsesfiltered;
    }

    @Override
    public SondageVotantAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.sondage_result_item, viewGroup, false);
        SondageVotantAdapter.ViewHolder vh = new SondageVotantAdapter.ViewHolder(view);
        return vh;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView avatar1;
        ImageView avatar2;
        ImageView choice1;
        ImageView avatar3;
        ImageView choice2;
        RelativeLayout parent1layout;
        RelativeLayout parent2layout;
        RelativeLayout parent3layout;
        ConstraintLayout item;

        public ViewHolder(View v) {
            super(v);

            name = v.findViewById(R.id.textView79);
            avatar1 = v.findViewById(R.id.imageView14);
            avatar2 = v.findViewById(R.id.parent1);
            avatar3 = v.findViewById(R.id.parent2);
            choice1 = v.findViewById(R.id.choice1);
            choice2 = v.findViewById(R.id.choice2);
            parent1layout = v.findViewById(R.id.parent1layout);
            parent2layout = v.findViewById(R.id.parent2layout);
            parent3layout = v.findViewById(R.id.parent3layout);
            item = v.findViewById(R.id.item);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        // Binds from the filtered list, matching getItemCount.
        final SondageResponse response = responsesfiltered.get(i);

        holder.name.setText(response.getFirstname() + " " + response.getLastname());


        String avatarurl = null;

        // A respondent with no avatar, or a default one, gets a generated initials URL; the
        // background color comes from index id % 10 of the color array.
        if (response.getAvatar() == null || response.getAvatar().contains("_default")) {
            avatarurl = "https://ui-avatars.com/api/?name=" + Uri.encode(response.getFirstname()) + "+" + Uri.encode(response.getLastname())+ "&background="+ colors.getString(response.getId()%10) + "&color=ffffff";
        } else {
            avatarurl = response.getAvatar();
        }

        Picasso.get().load(avatarurl).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatar1);

        // All three guardian slots are hidden first, so a recycled row keeps none from its
        // previous respondent and only guardians present here reopen them.
        holder.parent1layout.setVisibility(View.GONE);
        holder.parent2layout.setVisibility(View.GONE);
        holder.parent3layout.setVisibility(View.GONE);

        // Counts the guardians placed so far: the first goes in slot 1, the second in slot 2, and
        // a third turns on the overflow layout and ends the loop. With three or more guardians,
        // for example, slots 1 and 2 and the overflow marker all show, while with two the overflow
        // stays hidden.
        int i1 = 0;

        // getGuardians must return a non-null list, or the loop throws a NullPointerException.
        for ( SondageGuardian guardian : response.getGuardians()) {

            if (guardian.getAvatar() == null || guardian.getAvatar().contains("_default")) {
                avatarurl = "https://ui-avatars.com/api/?name=" + Uri.encode(guardian.getFirstname()) + "+" + Uri.encode(guardian.getLastname()) + "&background=" + colors.getString(guardian.getId() % 10) + "&color=ffffff";
            } else {
                avatarurl = guardian.getAvatar();
            }


            if ( i1 == 0) {
                holder.parent1layout.setVisibility(View.VISIBLE);
                Picasso.get().load(avatarurl).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatar2);
                // The vote icon depends only on whether the guardian has an answer, not on which
                // option was chosen.
                if (guardian.getAnswer() == null) {
                    holder.choice1.setImageDrawable(context.getResources().getDrawable(R.drawable.no_vote));
                } else {
                    holder.choice1.setImageDrawable(context.getResources().getDrawable(R.drawable.vote));
                }
            }
            if ( i1 == 1) {
                holder.parent2layout.setVisibility(View.VISIBLE);
                Picasso.get().load(avatarurl).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatar3);
                if (guardian.getAnswer() == null) {
                    holder.choice2.setImageDrawable(context.getResources().getDrawable(R.drawable.no_vote));
                } else {
                    holder.choice2.setImageDrawable(context.getResources().getDrawable(R.drawable.vote));
                }
            }
            if ( i1 > 1 ) {
                holder.parent3layout.setVisibility(View.VISIBLE);
                break;
            }
            i1++;

        }



        // The loop overwrote avatarurl with guardian URLs, so the respondent's URL is rebuilt
        // before avatar1 is loaded again.
        if (response.getAvatar() == null || response.getAvatar().contains("_default")) {
            avatarurl = "https://ui-avatars.com/api/?name=" + Uri.encode(response.getFirstname()) + "+" + Uri.encode(response.getLastname())+ "&background="+ colors.getString(response.getId()%10) + "&color=ffffff";
        } else {
            avatarurl = response.getAvatar();
        }

        Picasso.get().load(avatarurl).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatar1);




        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured response is wrapped with Parcels.wrap under the key "response", and
                // the question goes in as a string extra; the activity is started from the
                // adapter's context.
                Intent intent = new Intent(context, SondageAnswerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("response", Parcels.wrap(response));
                intent.putExtra("question", question);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Counts only the shown items, so while a filter is active the count covers just the
        // matches.
        return responsesfiltered.size();
    }

}
