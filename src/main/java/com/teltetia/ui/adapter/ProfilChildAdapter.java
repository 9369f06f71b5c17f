/*
 * Lists a user's children in a RecyclerView, with name, section, code, birth date and a round
 * avatar, and lets a tap on an avatar start picking a new one. The tap first stores the child's id
 * in ProfilActivity.currentID and the row index in position. It then opens a single-photo picker
 * with request code 1000, provided the storage permission check passes, and the host Activity can
 * read the row back through getPosition. Avatars whose URL contains _default are replaced by a
 * generated one from an external avatar service, built from the child's name and a colour from
 * colorsArray. Of the AdapterInterface methods, only clear and getsArrayList act on the list.
 */
package com.teltetia.ui.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.ui.activity.ProfilActivity;
import com.teltetia.ui.adapter.Interface.AdapterInterface;
import com.teltetia.util.PermissionUtil;

import droidninja.filepicker.FilePickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class ProfilChildAdapter extends RecyclerView.Adapter<ProfilChildAdapter.ViewHolder> implements AdapterInterface{

    Activity context;
    /**
     * Kept by reference; getItemCount and clear replace a null list with an empty one.
     */
    ArrayList<Child> childrenArraylist;
    /**
     * Row index of the last tapped avatar; stays 0 until a tap.
     */
    Integer position = 0;
    private static final int REQUEST_CODE_IMPORT_IMAGE = 1000;
    /**
     * Colour strings from colorsArray; only the first ten entries are ever used, since the index
     * is taken modulo 10.
     */
    TypedArray colors;

    public int getPosition(){
        return position;
    }

    public ProfilChildAdapter(Activity context, ArrayList<Child> childrenArraylist) {
        this.context = context;
        this.childrenArraylist = childrenArraylist;
        colors = context.getResources().obtainTypedArray(R.array.colorsArray);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.child,parent,false);

        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout childLayout;
        TextView name, school, birthdate, key;
        ImageView child_avatar;

        public ViewHolder(View itemView){
            super(itemView);
            childLayout = itemView.findViewById(R.id.childLayout);
            name = itemView.findViewById(R.id.childname);
            school = itemView.findViewById(R.id.school);
            birthdate = itemView.findViewById(R.id.birth);
            child_avatar = itemView.findViewById(R.id.child_avatar);
            key = itemView.findViewById(R.id.key);
        }
    }

    @Override
    public void onBindViewHolder(final ProfilChildAdapter.ViewHolder holder, final int pos){

        final Child child = childrenArraylist.get(pos);

        String finalUrl = child.getAvatarUrl();
        if(child.getAvatarUrl() != null && child.getAvatarUrl().contains("_default"))
        {

            // Needs a name; the colour index is the numeric child id modulo 10, e.g. id 23 picks
            // entry 3, and a non-numeric id makes parseInt throw NumberFormatException.
            if(child.getName() != null)
                finalUrl = "https://ui-avatars.com/api/?name="+Uri.encode(child.getName())+"&background="+ colors.getString((Integer.parseInt(child.getId())) % 10)+"&color=ffffff";
        }

        // Circle-cropped whatever the source, so default and custom avatars look alike.
        Glide.with(context).load(finalUrl).apply(RequestOptions.circleCropTransform()).into(holder.child_avatar);
        holder.key.setText(child.getCode());

        // A three-part date such as 2015-04-09 is shown as "né le 09-04-2015". Anything else is
        // shown as it is, and strings of two characters or fewer leave the field empty.
        holder.birthdate.setText("");
        if(child.getBirthday() != null && child.getBirthday().length() > 2){
            String[] results = child.getBirthday().split("-");
            if(results.length == 3){
                String year = results[0];
                String month = results[1];
                String day = results[2];
                StringBuilder builder = new StringBuilder();
                builder.append("né le "+ day);
                builder.append("-"+ month);
                builder.append("-"+ year);
                holder.birthdate.setText(builder);
            }else{
                holder.birthdate.setText(child.getBirthday());
            }
        }

        holder.name.setText(child.getFullName());
        holder.school.setText(child.getSectionName());

        holder.child_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are stored before the picker opens; they are the only link from this
                // tap to the chosen child.
                ProfilActivity.currentID = child.getId();
                position = pos;
                updateAvatar();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Does nothing unless PermissionUtil.checkSDPermission returns true. The picker allows one
     * photo, camera on and videos off, and its result goes to the Activity under
     * REQUEST_CODE_IMPORT_IMAGE.
     */
    public void updateAvatar(){

        Log.e("updateAvatar","updateAVATAR");

        if(PermissionUtil.checkSDPermission(context)) {
            FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .enableVideoPicker(false)
                    .enableImagePicker(true)
                    .enableCameraSupport(true)
                    .setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                    .pickPhoto(context, REQUEST_CODE_IMPORT_IMAGE);
        }
    }

    /**
     * A null list is replaced so the count is 0 instead of a NullPointerException.
     */
    @Override
    public int getItemCount() {

        if(childrenArraylist == null)
            childrenArraylist = new ArrayList<>();

        return childrenArraylist.size();
    }

    /**
     * Empties the list without notifying RecyclerView.
     */
    @Override
    public void clear() {

        if(childrenArraylist == null)
            childrenArraylist = new ArrayList<>();

        childrenArraylist.clear();
    }

    @Override
    public void remove(int position) {

    }

    @Override
    public void remove(Object object) {

    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    public List getsArrayList() {
        return childrenArraylist;
    }

    @Override
    public void addAll(List collection) {

    }
}
