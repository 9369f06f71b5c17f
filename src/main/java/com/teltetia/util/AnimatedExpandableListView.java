/*
 * Animates the rows of a group as it opens in an expandable list. onGroupExpanded marks the group.
 * While it stays marked, each child row built in getChildView gets a fade-and-slide animation
 * delayed by its position. The mark clears once the last child is built or the group collapses.
 * getChildrenCount and getChildView are final, so subclasses supply their rows through the getReal
 * methods.
 */
package com.teltetia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * An ExpandableListView whose adapter, an AnimatedExpandableListAdapter, slides and fades a
 * group's rows in when the group opens.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Each row animates for 250 ms. ROW_DELAY staggers the starts by 40 ms per row, so row 3
     * starts after 120 ms.
     */
    private static final long ANIMATION_DURATION = 250;
    private static final long ROW_DELAY = 40;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses give their rows through getRealChildView and getRealChildrenCount; this class
     * shows them and animates the rows of a group that has just been expanded, once each.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Group positions whose children animate on their next build. A group is added on expand
         * and removed when its last child is built or when it collapses.
         */
        private final Set<Integer> opening = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (opening.contains(groupPosition)) {
                view.startAnimation(buildRowAnimation(childPosition));
                // Clearing only on the last child lets every row of the group animate once. A
                // group with no children stays marked until it collapses.
                if (isLastChild) {
                    opening.remove(groupPosition);
                }
            }
            return view;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
            opening.add(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
            opening.remove(groupPosition);
        }

        private static Animation buildRowAnimation(int childPosition) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            // Slides the row down from half its own height above its place while fading it from
            // transparent to opaque.
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f));
            set.setDuration(ANIMATION_DURATION);
            set.setStartOffset(childPosition * ROW_DELAY);
            return set;
        }
    }
}
