/*
 * Builds the rows of a daily follow-up list, one per Suivi, where each row shows a child's name, a
 * presence switch, meal and feces scores, nap times and a comment, and lets the user edit them.
 * Every edit takes the same path: the Suivi in mDataSource is changed first, then a request goes
 * out through the shared RestClient, and a refused or failed request is handed to the hosting
 * activity. All listeners are attached again on each getView call and capture that call's
 * position, so they act on the item currently bound to the row. The activity passed in must be a
 * SuiviActivity, because errors are routed through it.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.ui.activity.SuiviActivity;
import com.teltetia.data.model.DailyLog;
import com.teltetia.data.model.Suivi;
import com.teltetia.global.Global;
import com.teltetia.service.Client.RestClient;
import com.teltetia.util.JsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuiviAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private RestClient restClient;
    /**
     * The host activity supplies the nap picker's strings and fragment manager and receives update
     * errors.
     */
    Activity acti;

    private ArrayList<Suivi> mDataSource;


    /**
     * The inflater and the client are fetched once here and reused for every row.
     */
    public SuiviAdapter(Context context, ArrayList<Suivi> suivi,Activity act) {
        mContext = context;
        mDataSource = suivi;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The client comes from the app-wide Global instance, so every row sends through the same
        // RestClient.
        restClient = Global.getInstance().getRestClient();
        this.acti=act;
    }

    /** A refused or lost update is shown and the screen reloads, as for the whole section. */
    private void showUpdateError() {
        ((SuiviActivity) acti).showUpdateError();
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Suivi getItem(int i) {
        return mDataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        try {
            // Uses the Suivi's string id as a number when the position is in range, e.g. id "42"
            // gives 42; an id that fails to parse, or a position out of range, falls back to the
            // position itself.
            return mDataSource != null && i >= 0 && i < mDataSource.size() ? Long.parseLong(mDataSource.get(i).getId())
                    : i;
        } catch (Exception e) {
            Log.e("Erreur parsing", "String id can't be cast to long ");
            return i;
        } catch (Throwable e) {
            return i;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get view for row item
        View rowView;

        // A recycled row is reused as is; all of its children are looked up and rebound below.
        if (convertView == null) {

            rowView = mInflater.inflate(R.layout.suivi_child_cell, null);

        } else {

            rowView = convertView;


        }
        Suivi s = getItem(position);
        // The holder is built anew on every call and never stored on the row, so it only groups
        // this call's lookups.
        SuiviHolder holder = new SuiviHolder();

        holder.meal= (ImageView) rowView.findViewById(R.id.mealImageView);
        holder.feces= (ImageView) rowView.findViewById(R.id.fecesImageView);
        holder.name= (TextView) rowView.findViewById(R.id.nameTextview);
        holder.time= (TextView) rowView.findViewById(R.id.addTime2);
        holder.comment=(TextView) rowView.findViewById(R.id.addCommentary);
        holder.commentImage = (ImageView) rowView.findViewById(R.id.commentImage);
        holder.spinnermeal=(Spinner) rowView.findViewById(R.id.spinnerRepas);
        holder.spinnerselles=(Spinner) rowView.findViewById(R.id.spinnerSelles);
        holder.details=(LinearLayout) rowView.findViewById(R.id.details);
        holder.present=(Switch) rowView.findViewById(R.id.switchPresent);
        holder.presence=(TextView) rowView.findViewById(R.id.presence);
        holder.nape=(LinearLayout) rowView.findViewById(R.id.napeLayout);
        holder.commentLayout =(LinearLayout) rowView.findViewById(R.id.comment_layout);
        holder.name.setText(s.getChildName());

        // A non-null commentary shows the comment icon and clears the text; a null one hides the
        // icon and shows the label again, as on a new row.
        if(s.getCommentary() != null) {
            holder.commentImage.setVisibility(View.VISIBLE);
            holder.comment.setText("");
        } else {
            holder.commentImage.setVisibility(View.GONE);
            holder.comment.setText(R.string.suivi_comment);
        }

        // Nap text is set only when both times are non-zero and the combined text is present and
        // not "0"; otherwise the row shows the "Sieste" label, as a new row does.
        if (!"0".equals(s.getNapStartTime())&&!"0".equals(s.getNapEndTime())&&s.getNapTimesWithPeriods()!=null&&!s.getNapTimesWithPeriods().equals("0"))
            holder.time.setText(s.getNapTimesWithPeriods());
        else
            holder.time.setText(R.string.nap);

        // Resource ids in spinner order: index 0 green, 1 orange, 2 red, matching the score values
        // used for meal and feces further down.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(R.drawable.smiley_green);
        colors.add(R.drawable.smiley_orange);
        colors.add(R.drawable.smiley_red);

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each click, prefilled with the item's current
                // comment.
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.info_dialog);
                final Button bt=(Button) dialog.findViewById(R.id.dialoc_submit);
                Button annuler=(Button) dialog.findViewById(R.id.dialog_cancel);
                final EditText comment=(EditText) dialog.findViewById(R.id.dialof_comment);
                comment.setText(mDataSource.get(position).getComment());

                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The local item changes before the request; a failed request shows an
                        // error and reloads the list from the server.
                        mDataSource.get(position).setComment(comment.getText().toString());
                        // Rebinding refreshes the visible rows from the changed list before the
                        // server replies.
                        notifyDataSetChanged();
                        JsonBuilder body = new JsonBuilder().put("comment",comment.getText().toString());

                        // Only the comment field is sent, and the item is addressed by its string
                        // id.
                        restClient.updateMealOrFeces(mDataSource.get(position).getId(), body.toJson()).enqueue(new Callback<DailyLog>() {
                            @Override
                            public void onResponse(Call<DailyLog> call, Response<DailyLog> response) {
                                // Any status outside the 2xx range counts as a refusal; the
                                // response body is not read.
                                if (!response.isSuccessful())
                                    showUpdateError();
                            }

                            @Override
                            public void onFailure(Call<DailyLog> call, Throwable t) {
                                showUpdateError();
                            }
                        });

                        // The dialog closes as soon as the request is queued, without waiting for
                        // the reply.
                        dialog.dismiss();

                    }
                });

                annuler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Being cancelable, the dialog can be closed with back without saving; only the
                // submit button writes anything.
                dialog.setCancelable(true);
                dialog.show();

            }
        });
        holder.nape.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                Calendar now = Calendar.getInstance();
                // The picker opens at the current hour and minute, the false argument asks for a
                // 12-hour display, and the callback receives both a start and an end time.
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {

                                // Each part is zero-padded to two digits, so a nap from 9:05 to
                                // 13:30 is stored as "09h05", "13h30" and "09h05-13h30".
                                String hod = hourOfDay < 10 ? "0"+hourOfDay : ""+hourOfDay;
                                String min = minute < 10 ? "0"+minute : ""+minute;
                                String hodE = hourOfDayEnd < 10 ? "0"+hourOfDayEnd : ""+hourOfDayEnd;
                                String minE = minuteEnd < 10 ? "0"+minuteEnd : ""+minuteEnd;
                                mDataSource.get(position).setNapStartTime(hod + "h" + min);
                                mDataSource.get(position).setNapEndTime(hodE + "h" + minE);
                                mDataSource.get(position).setNapTimesWithPeriods(hod+"h"+min+"-"+hodE+"h"+minE);
                                // After this the row shows the combined nap text, since both
                                // stored times are no longer "0".
                                notifyDataSetChanged();
                                // Today's local date is sent as year/month/day separated by
                                // slashes, alongside the two nap bounds.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                                String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                JsonBuilder body = new JsonBuilder().put("date",currentDateandTime);




                                // Each bound is today's date with the picked hour and minute and
                                // the seconds zeroed; dividing getTimeInMillis() by 1000 sends it
                                // as whole seconds since the epoch.
                                Calendar start = Calendar.getInstance();
                                start.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                start.set(Calendar.MINUTE, minute);
                                start.set(Calendar.SECOND, 0);
                                start.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Calendar end = Calendar.getInstance();
                                end.set(Calendar.HOUR_OF_DAY, hourOfDayEnd);
                                end.set(Calendar.MINUTE, minuteEnd);
                                end.set(Calendar.SECOND, 0);
                                end.setTimeZone(TimeZone.getTimeZone("GMT"));

                                body.put("nap_start_time",start.getTimeInMillis()/1000L);
                                body.put("nap_end_time",end.getTimeInMillis()/1000L);
                                restClient.updateMealOrFeces(mDataSource.get(position).getId(), body.toJson()).enqueue(new Callback<DailyLog>() {
                                    @Override
                                    public void onResponse(Call<DailyLog> call, Response<DailyLog> response) {
                                        if (!response.isSuccessful())
                                            showUpdateError();
                                    }

                                    @Override
                                    public void onFailure(Call<DailyLog> call, Throwable t) {
                                        showUpdateError();
                                    }
                                });


                            }
                        },
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        false

                );
                // The title and the two tab labels are read from the host activity's resources.
                tpd.setTitle(acti.getResources().getString(R.string.nap));
                tpd.setTabIndicators(acti.getResources().getString(R.string.suivi_start),acti.getResources().getString(R.string.suivi_end));

                // The picker is shown through the activity's framework fragment manager, so acti
                // has to be attached when the row is tapped.
                tpd.show(acti.getFragmentManager(), "Timepickerdialog");
            }
        });
        // One adapter instance serves both spinners, so they show the same three faces.
        SpinnerAdapter adapter = new SpinnerAdapter(mContext,colors);
        holder.spinnermeal.setAdapter(adapter);
        holder.spinnerselles.setAdapter(adapter);
        holder.spinnermeal.setSelected(false);
        holder.spinnerselles.setSelected(false);

        // An absent child gets the presence label and has the detail block hidden; a present child
        // sees the details at full opacity. The switch mirrors the stored value in both cases.
        if(!s.getPresence()){
            holder.presence.setVisibility(View.VISIBLE);
            holder.details.setAlpha(0.2f);
            holder.details.setVisibility(View.GONE);
            holder.present.setChecked(false);
        }else{
            holder.presence.setVisibility(View.GONE);
            holder.details.setAlpha(1);
            holder.details.setVisibility(View.VISIBLE);
            holder.present.setChecked(true);
        }

        // Scores 0, 1 and 2 select green, orange and red; any other value leaves whatever image
        // the recycled row already had.
        if(s.getMeal()==0)
            holder.meal.setImageResource(R.drawable.smiley_green);
        else if(s.getMeal()==1)
            holder.meal.setImageResource(R.drawable.smiley_orange);
        else if(s.getMeal()==2)
            holder.meal.setImageResource(R.drawable.smiley_red);
        if(s.getFeces()==0)
            holder.feces.setImageResource(R.drawable.smiley_green);
        else if(s.getFeces()==1)
            holder.feces.setImageResource(R.drawable.smiley_orange);
        else if(s.getFeces()==2)
            holder.feces.setImageResource(R.drawable.smiley_red);


        // The false argument selects without animation; the touch flags below keep selections made
        // here from being sent to the server.
        holder.spinnermeal.setSelection(s.getMeal(),false);
        holder.spinnerselles.setSelection(s.getFeces(),false);


        // A touch marks the item as being edited by the user, and returning false lets the spinner
        // still handle the touch and open normally.
        holder.spinnerselles.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mDataSource.get(position).setCurrentlyUpdatedFeces(true);
                return false;
            }
        });

        holder.spinnermeal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mDataSource.get(position).setCurrentlyUpdatedMeal(true);
                return false;
            }
        });

        holder.spinnerselles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only a selection that follows a touch is saved. The flag is cleared first so
                // that later selections not started by a touch are ignored, then index i is stored
                // and sent as a string, e.g. index 2 sends "2".
                if(mDataSource.get(position).isCurrentlyUpdatedFeces()) {
                    mDataSource.get(position).setCurrentlyUpdatedFeces(false);
                    mDataSource.get(position).setFeces(i);
                    JsonBuilder body = new JsonBuilder();
                    body.put("feces_score_cd", i + "");
                    restClient.updateMealOrFeces(mDataSource.get(position).getId(), body.toJson()).enqueue(new Callback<DailyLog>() {
                        @Override
                        public void onResponse(Call<DailyLog> call, Response<DailyLog> response) {
                            if (!response.isSuccessful())
                                showUpdateError();
                        }

                        @Override
                        public void onFailure(Call<DailyLog> call, Throwable t) {
                            showUpdateError();
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        holder.spinnermeal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as for feces, using the meal flag and the meal_score_cd field.
                if(mDataSource.get(position).isCurrentlyUpdatedMeal()) {
                    mDataSource.get(position).setCurrentlyUpdatedMeal(false);
                    mDataSource.get(position).setMeal(i);
                    JsonBuilder body = new JsonBuilder();
                    body.put("meal_score_cd", i + "");
                    restClient.updateMealOrFeces(mDataSource.get(position).getId(), body.toJson()).enqueue(new Callback<DailyLog>() {
                        @Override
                        public void onResponse(Call<DailyLog> call, Response<DailyLog> response) {
                            if (!response.isSuccessful())
                                showUpdateError();
                        }

                        @Override
                        public void onFailure(Call<DailyLog> call, Throwable t) {
                            showUpdateError();
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



                // Toggles the stored presence and sends 1 for present or 0 for absent; the rebind
                // at the end then shows or hides the detail block.
                holder.present.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(mDataSource.get(position).getPresence() == false) {
                            mDataSource.get(position).setPresence(true);
                            //call api passer a present
                            JsonObject body = new JsonObject();
                            body.addProperty("presence", 1);
                            // The presence update goes to its own endpoint with a Gson JsonObject
                            // body, not through updateMealOrFeces.
                            Call<JsonElement> call = restClient.isPresent(mDataSource.get(position).getId(), body);
                            call.enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (!response.isSuccessful())
                                        showUpdateError();
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    showUpdateError();
                                }
                            });


                        }
                        else{
                            mDataSource.get(position).setPresence(false);
                            //call api passer a absent
                            JsonObject body = new JsonObject();
                            body.addProperty("presence", 0);
                            Call<JsonElement> call = restClient.isPresent(mDataSource.get(position).getId(), body);
                            call.enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (!response.isSuccessful())
                                        showUpdateError();
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    showUpdateError();
                                }
                            });

                        }
                        // Runs after either branch and before any reply arrives, so the row
                        // changes immediately.
                        notifyDataSetChanged();

                    }
                });





        return rowView;

    }

    /**
     * Groups one row's views while getView binds them.
     */
    static class SuiviHolder {
        TextView name, presence,comment,time;
        Spinner spinnerselles, spinnermeal;
        ImageView meal, feces,commentImage;
        LinearLayout details,nape,commentLayout;
        Switch present;
    }

}
