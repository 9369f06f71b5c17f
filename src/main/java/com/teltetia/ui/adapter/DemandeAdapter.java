/*
 * RecyclerView adapter that lists Demande requests as cards. Each card shows the request type, the
 * participant count, the recipient's name, the start time and a coloured status badge. The menu
 * icon on a card opens a popup that can cancel the request through ScheduleAccessor after a
 * confirmation dialog, or add it to the device calendar through CalendarGesture. While the popup
 * is open, the shader view is faded in to dim the screen, and it is faded out again when the popup
 * is dismissed or the cancel call returns. A successful cancel removes the item from data and
 * refreshes the whole list.
 */
package com.teltetia.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.teltetia.R;
import com.teltetia.accesor.ScheduleAccessor;
import com.teltetia.data.model.schedule.Demande;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.CalendarGesture;
import com.teltetia.util.DateFormats;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DemandeAdapter extends RecyclerView.Adapter<DemandeAdapter.ViewHolder> implements AdapterInterface {
    ArrayList<Demande> data;
    Context context;
    /**
     * Optional dimming overlay; it may be null, and every use is null-checked.
     */
    View shader;

    public DemandeAdapter(ArrayList<Demande> data, Context context, View shader) {
        this.shader = shader;
        // A null list is replaced by an empty one, so binding and counting need no null checks.
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.demande_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Demande demande = data.get(position);
        // Views are reset to the non-denied defaults on every bind because holders are recycled;
        // without this, a denied row's red background, hidden menu and reason text would carry
        // over to a reused row.
        holder.menu.setVisibility(View.VISIBLE);
        holder.infored.setVisibility(View.INVISIBLE);
        holder.reason.setVisibility(View.GONE);
        holder.contentView.setBackground(context.getResources().getDrawable(R.drawable.white_rouded));
        // muid must be non-null, since equals is called on it. The value "videocall" shows the
        // video title and icon and hides the count; any other value shows the participant count
        // and the visit icon.
        if (demande.muid.equals("videocall")) {
            holder.title.setText(context.getResources().getString(R.string.appelvid));
            holder.number.setVisibility(View.GONE);
            holder.avatarImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.demande_video));
        } else {
            holder.title.setText(context.getResources().getString(R.string.demandeButton));
            holder.number.setVisibility(View.VISIBLE);
            holder.number.setText(demande.participantsNumber + "  "+context.getResources().getString(R.string.personne));
            holder.avatarImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.visite_ico));
        }
        // Only the four known status strings set the badge text and background; the equals call is
        // on the literal, so a null status just matches none.
        if("pending".equals(demande.status)){
            holder.status.setText(context.getResources().getString(R.string.status1));
            holder.status.setBackground(context.getResources().getDrawable(R.drawable.rounded_orange));

        }
        if("canceled".equals(demande.status)){
            holder.status.setText(context.getResources().getString(R.string.status2));
           holder.status.setBackground(context.getResources().getDrawable(R.drawable.rounded_yellow));
        }
        if("accepted".equals(demande.status)){
            holder.status.setText(context.getResources().getString(R.string.status3));
            holder.status.setBackground(context.getResources().getDrawable(R.drawable.rounded_green));
        }

        // A denied request hides the menu, so it cannot be cancelled or exported. The reason and
        // its info icon appear only when the comment is non-empty, and tapping the icon shows the
        // comment as a long toast.
        if("denied".equals(demande.status)){
            holder.menu.setVisibility(View.INVISIBLE);
            if(demande.comment != null && !demande.comment.isEmpty()){
                holder.reason.setVisibility(View.VISIBLE);
                holder.reason.setText(demande.comment);
                holder.infored.setVisibility(View.VISIBLE);
            }
            holder.infored.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, demande.comment, Toast.LENGTH_LONG).show();
                }
            });
            holder.status.setText(context.getResources().getString(R.string.status4));
            holder.status.setBackground(context.getResources().getDrawable(R.drawable.rounded_red));
            holder.contentView.setBackground(context.getResources().getDrawable(R.drawable.red_light_round));
        }

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v, demande);
            }
        });
        // getForUser() must return a non-null user, or this line throws.
        holder.to.setText(context.getResources().getString(R.string.pour)+" " + demande.getForUser().name);
        // startsAt is parsed as a full GMT timestamp; if parsing yields null, the raw string is
        // shown instead.
        Date dateX = DateFormats.parseGmtFULL(demande.startsAt);
        if(dateX != null){
            holder.date.setText(DateFormats.format24H(dateX, true));
        }else holder.date.setText(demande.startsAt);
    }

    /**
     * Hiding fades the shader to 0 over 400 ms and only sets it to GONE after the same delay, so
     * the fade stays visible. Showing makes it VISIBLE first, then fades it to 0.7.
     */
    public void hideOrShowShader(boolean hide) {
        if (hide) {
            if( shader != null){
                shader.animate().setDuration(400).alpha(0.0f).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shader.setVisibility(View.GONE);
                    }
                }, 400);
            }

        } else {
            if( shader != null){
                shader.setVisibility(View.VISIBLE);
                shader.animate().setDuration(400).alpha(0.7f).start();
            }
        }
    }

    private void showPopupMenu(View view, Demande demande) {
        // inflate menu
        View popupView = LayoutInflater.from(context).inflate(R.layout.ppw_edit_demand, null);
        // Full width, content height. Outside touches and focus let a tap outside or the back key
        // dismiss it, and that runs the dismiss listener, which hides the shader.
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        RelativeLayout layout = popupView.findViewById(R.id.addtocalendar);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        hideOrShowShader(false);
        TextView tv_delete = (TextView) popupView.findViewById(R.id.tv_delete);
        tv_delete.setText( context.getResources().getString(R.string.cancel)+" "+ context.getResources().getString(R.string.demande));
        // The popup is closed right after the dialog is shown, which also fires the dismiss
        // listener; the dialog's buttons then call hideOrShowShader(true) and dismiss again.
        tv_delete.setOnClickListener(v -> {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.delete_demand)
                    .setPositiveButton(R.string.delete, (dialogInterface, i) -> {
                        // On a successful response the request is removed from data and the whole
                        // list is redrawn. A failure or an unsuccessful response only clears the
                        // shader and popup, with no message.
                        ScheduleAccessor.cancelDemand(demande.id, new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                if(response.isSuccessful()){
                                    data.remove(demande);
                                    notifyDataSetChanged();
                                }
                                hideOrShowShader(true);
                                popupWindow.dismiss();
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                hideOrShowShader(true);
                                popupWindow.dismiss();
                            }
                        });
                    })
                    .setNegativeButton(R.string.cancel, (dialog,i) -> {
                        dialog.dismiss();
                        hideOrShowShader(true);
                        popupWindow.dismiss();
                    }).show();

            popupWindow.dismiss();
        });
        // Calendar title is "name : recipient". name starts as the video-call string and becomes
        // the visit string only for "visitation"; the start and end are parsed from the GMT
        // strings.
        layout.setOnClickListener(v -> {
            String name = context.getResources().getString(R.string.appelvid);
            if(demande.muid.equals("videocall")){
                name =  context.getResources().getString(R.string.appelvid);
            }
            if(demande.muid.equals("visitation"))name = context.getResources().getString(R.string.visite);
            CalendarGesture.saveToPersonnalCalendar(context,name+" : "+demande.getForUser().name,demande.getMuid(),DateFormats.parseGmtFULL(demande.startsAt),DateFormats.parseGmtFULL(demande.endsAt),false);
        });



        // Anchors the popup below the tapped menu icon.
        popupWindow.showAsDropDown(view);
        // Every way the popup closes passes through here, so the shader is always faded out.
        popupWindow.setOnDismissListener(() -> {
            hideOrShowShader(true);
        });
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data.size();
    }


    @Override
    public void clear() {
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }
    }

    /**
     * Notifies after adding, unlike clear(), which leaves the refresh to the caller.
     */
    @Override
    public void addAll(List list) {
        if (list != null && data != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public List getsArrayList() {
        return data;
    }

    @Override
    public void remove(int i) {

    }

    @Override
    public void remove(Object o) {

    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImageView, infored;
        TextView title, to, status, number, date, reason;
        ImageView menu;
        RelativeLayout contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            reason = itemView.findViewById(R.id.reason);
            infored = itemView.findViewById(R.id.infored);
            status = itemView.findViewById(R.id.status);
            menu = itemView.findViewById(R.id.menu);
            contentView = itemView.findViewById(R.id.contentView);
            title = itemView.findViewById(R.id.title);
            to = itemView.findViewById(R.id.to);
            date = itemView.findViewById(R.id.date);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            number = itemView.findViewById(R.id.number);
        }
    }
}
