/*
 * Shows one row per guardian of a poll: full name, the answer's date and chosen option or a
 * no-vote state, and a rounded avatar. The adapter keeps its own list, starting empty, and addAll
 * replaces everything in it. When a guardian has no avatar, or a default one, an initials avatar
 * URL is built from the name, with a background color picked from a resource array by id.
 */
package com.teltetia.ui.adapter.sondage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.data.model.Sondage.Answer;
import com.teltetia.data.model.Sondage.SondageGuardian;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> implements AdapterInterface {
    Context context;
    ArrayList<SondageGuardian> guardians;
    /**
     * The color array is read once in the constructor, and its entries are read as strings for the
     * avatar background parameter.
     */
    TypedArray colors;

    public AnswerAdapter(Context context ) {
        this.context = context;
        guardians = new ArrayList<>();
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.answer_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView avatar;
        ImageView response;
        TextView responset;
        TextView date;

        public ViewHolder(View v) {
            super(v);

            responset = v.findViewById(R.id.response);
            date = v.findViewById(R.id.date);
            name = v.findViewById(R.id.name);
            avatar = v.findViewById(R.id.parent1);
            response = v.findViewById(R.id.choice1);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        final SondageGuardian guardian = guardians.get(i);

        holder.name.setText(guardian.getFirstname() + " " + guardian.getLastname());


        Answer answer = guardian.getAnswer();

        if (answer != null ) {
            // Keeps only the text before the first "T" of the ISO 8601 timestamp, which is the
            // date part; a null createdAt would throw here.
            String time = answer.getCreatedAt().split("T")[0];
            holder.date.setText(time);
            holder.response.setImageDrawable(context.getResources().getDrawable(R.drawable.vote));
            holder.responset.setText(answer.getOption());
            // Both branches set the typeface, color, icon and text, because rows are recycled and
            // must not keep the previous guardian's look.
            holder.responset.setTypeface(Typeface.DEFAULT_BOLD);

            holder.responset.setTextColor(context.getResources().getColor(R.color.black));

        } else {
            holder.date.setText(" -- ");
            holder.response.setImageDrawable(context.getResources().getDrawable(R.drawable.no_vote));
            holder.responset.setTypeface(Typeface.DEFAULT);
            holder.responset.setTextColor(context.getResources().getColor(R.color.textdefault));
            holder.responset.setText(context.getResources().getString(R.string.pool_no_votes));
        }

        String avatarurl = null;
        // A null avatar, or one whose path contains "_default", gets a generated URL: the
        // URL-encoded first and last names, background color at index id % 10 (for example id 27
        // gives 7), and white text.
        if (guardian.getAvatar() == null || guardian.getAvatar().contains("_default")) {
            avatarurl = "https://ui-avatars.com/api/?name=" + Uri.encode(guardian.getFirstname()) + "+" + Uri.encode(guardian.getLastname()) + "&background="+ colors.getString(guardian.getId()%10) + "&color=ffffff";
        } else {
            avatarurl = guardian.getAvatar();
        }
        // fit() scales the image to the ImageView's size, and the placeholder shows while the
        // image loads or when it fails.
        Picasso.get().load(avatarurl).fit().transform(new RoundedPicasso()).placeholder(R.drawable.avatar_default_rounded).into(holder.avatar);

    }


    @Override
    public int getItemCount() {
        return guardians.size();
    }

    @Override
    public void clear() {
        guardians.clear();
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        guardians.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void addAll(List list) {
        // Replaces the current guardians rather than appending, so each call shows exactly the
        // given list.
        guardians.clear();
        guardians.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void remove(Object item) {
        guardians.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public List getsArrayList() {
        // Returns the live list, so edits made through it bypass the notify calls.
        return guardians;
    }

}
