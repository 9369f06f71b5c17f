/*
 * Binds AboutFragment's view fields and starts its init. onCreate registers this instance with its
 * own notifier while super.onCreate runs. onCreateView inflates fragment_about when the parent
 * returns no view. onViewCreated then notifies that notifier, whose onViewChanged looks up the
 * views and runs init. onDestroyView clears the stored view and the bound fields, which
 * AboutFragment's network callback checks. FragmentBuilder_ creates instances that carry the
 * builder's arguments.
 */
package com.teltetia.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltetia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutFragment_
        extends AboutFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the register call in init_ attach this fragment to
        // onViewChangedNotifier_; the previous notifier is put back afterwards so other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then leave the
        // fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // BaseFragment's onCreateView is tried first; fragment_about is inflated only when it
            // gives null, and it is not attached to container here.
            contentView_ = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets a late response in AboutFragment see a null progressBar and stop;
        // filter stays set.
        contentView_ = null;
        textView = null;
        versionTextView = null;
        progressBar = null;
        cguPRO = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutFragment_.FragmentBuilder_ builder() {
        return new AboutFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        versionTextView = ((TextView) hasViews.internalFindViewById(R.id.versionTextView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        cguPRO = ((LinearLayout) hasViews.internalFindViewById(R.id.cguPRO));
        // init runs after every view binding, so each recreated view sends a new about request
        // through reload.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<AboutFragment_.FragmentBuilder_, AboutFragment>
    {


        @Override
        public AboutFragment build() {
            AboutFragment_ fragment_ = new AboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
