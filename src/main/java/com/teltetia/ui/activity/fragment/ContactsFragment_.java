/*
 * Subclass that inflates fragment_contacts, binds the view fields by id and then calls init, using
 * AndroidAnnotations' view-change notifier. onCreate makes its own notifier current while init_
 * registers this fragment, then restores the previous one. onViewCreated fires that notifier,
 * which calls onViewChanged; that method looks up each view through internalFindViewById on
 * contentView_ and runs init. onDestroyView clears contentView_ and the bound fields, and the
 * builder creates instances that carry arguments.
 */
package com.teltetia.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltetia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsFragment_
    extends ContactsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this fragment as a listener; it is registered during onCreate and fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener registers on whichever notifier is current, so this one is
        // swapped in first and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups made then
        // return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent call returns no view unless a parent class overrides it, so the layout is
        // normally inflated here, with attachToRoot false because the fragment manager attaches
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed view hierarchy be released; the next onViewChanged
        // binds them again to the new views.
        contentView_ = null;
        listview = null;
        swipeRefresh = null;
        menuLayout = null;
        buttonsLayout = null;
        phoneCall = null;
        phoneCallT = null;
        sendMessage = null;
        progressBar = null;
        searchView = null;
        contactPageBg = null;
        emptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after every view creation, so the bindings and init run again each
        // time the view is rebuilt.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ContactsFragment_.FragmentBuilder_ builder() {
        return new ContactsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listview = (RecyclerView) hasViews.internalFindViewById(R.id.listview);
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefresh));
        menuLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.menuLayout));
        buttonsLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.buttonsLayout));
        phoneCall = ((Button) hasViews.internalFindViewById(R.id.phoneCall));
        phoneCallT = ((Button) hasViews.internalFindViewById(R.id.phoneCallT));
        sendMessage = ((Button) hasViews.internalFindViewById(R.id.sendMessage));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        searchView = ((SearchView) hasViews.internalFindViewById(R.id.searchView));
        contactPageBg = ((RelativeLayout) hasViews.internalFindViewById(R.id.contactPageBg));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        // init runs last because it uses the fields assigned just above.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactsFragment_.FragmentBuilder_, ContactsFragment>
    {


        @Override
        public ContactsFragment build() {
            // Builds the subclass but returns it typed as ContactsFragment, with the arguments
            // collected by FragmentBuilder attached.
            ContactsFragment_ fragment_ = new ContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
