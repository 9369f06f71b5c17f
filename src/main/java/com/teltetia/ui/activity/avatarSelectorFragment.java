/*
 * One page of a ViewPager of children. The owner calls init() with the child list, position, host
 * activity and pager. onCreateView then shows that child's avatar, first name and section. Tapping
 * a page that is not current scrolls the pager to it, while tapping the current page opens an
 * image picker for a new avatar. refreshAvatar stores a new URL in the child and redraws the
 * image.
 */
package com.teltetia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;

import droidninja.filepicker.FilePickerBuilder;

import java.util.ArrayList;

public class avatarSelectorFragment extends Fragment {
    public boolean changeAvatar = false;
    /**
     * Static, so every instance shares one value; setBeforechangeAvatar writes it through an
     * instance.
     */
    public static boolean BeforechangeAvatar = false;
    private static final int REQUEST_CODE_IMPORT_IMAGE = 1000;
    ViewGroup rootView;
    ImageView avatar;
    TextView name, section;
    Child child;
    Activity activity;
    ViewPager pager;


    Integer position;
    FragmentActivity context;
    public boolean isChangeAvatar() {
        return changeAvatar;
    }

    public void setChangeAvatar(boolean changeAvatar) {
        this.changeAvatar = changeAvatar;
    }
    public boolean isBeforechangeAvatar() {
        return BeforechangeAvatar;
    }

    public void setBeforechangeAvatar(boolean BeforechangeAvatar) {
        this.BeforechangeAvatar = BeforechangeAvatar;
    }
    public avatarSelectorFragment() {
    }

    /**
     * Stores someInt and someTitle in the arguments; the activity parameter is not kept, and
     * child, pager and position still need init().
     */
    public static avatarSelectorFragment newInstance(int someInt, String someTitle, Activity activity) {
        avatarSelectorFragment fragmentFirst = new avatarSelectorFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Does nothing until init() has set child. If the view exists, it redraws with Picasso and
     * RoundedPicasso, whereas onCreateView uses Glide with circleCrop.
     */
    public void refreshAvatar(Context context, String url){
        if (child != null){
            child.setAvatarUrl(url);
            if (rootView != null){
                ImageView img = rootView.findViewById(R.id.imageView82);
                if (img != null) {
                    Picasso.get().load(url).transform(new RoundedPicasso()).into(img);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(
                R.layout.avatar_selector_item, container, false);

        avatar = rootView.findViewById(R.id.imageView82);
        name = rootView.findViewById(R.id.name);
        section = rootView.findViewById(R.id.section);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager != null) {
                    // position is unboxed here; init() sets it together with pager, so the null
                    // check above also covers it.
                    if (pager.getCurrentItem() == position){
                        updateAvatar();
                    }else{
                        pager.setCurrentItem(position);
                    }
                }
            }
        });
        // Without a prior init(), the view keeps its layout defaults.
        if (child != null) {

            Glide.with(getContext())
                    .load(child.getAvatarUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.avatar_3))
                    .apply(new RequestOptions().circleCrop())
                    .into(avatar);
            name.setText(child.getFirstname());
            section.setText(child.getSectionName());
        }
        return rootView;
    }

    public void init(ArrayList<Child> children, int pos, FragmentActivity context, ViewPager pager){
        // pos must be a valid index into children, or get throws.
        this.child = children.get(pos);
        this.context = context;
        this.position = pos;
        this.pager = pager;
    }

    public void updateAvatar(){
        // Picks one image, camera allowed, from the activity given to init() under request code
        // 1000, so the pick result is delivered to that activity rather than to this fragment.
        FilePickerBuilder.getInstance().setMaxCount(1)
                .enableVideoPicker(false)
                .enableImagePicker(true)
                .enableCameraSupport(true)
                .setActivityTheme(R.style.Theme_AppCompat_NoActionBar)
                .pickPhoto(context, REQUEST_CODE_IMPORT_IMAGE);
    }



}
