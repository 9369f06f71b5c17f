/*
 * Row view for choosing a Child: once inflated it finds its avatar and name views and registers
 * itself as its own click listener. setItem shows the child's avatar through ImageLoader along
 * with the full name, and a click on the row hands that full name to the listener set with
 * setOnChildSelectListener.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Child;
import com.teltetia.util.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class SelectChildCell extends RelativeLayout implements View.OnClickListener, ItemCell<Child> {
    /**
     * Receives the chosen child's full name, not the Child object.
     */
    public interface OnChildSelectListener {
        void onChildSelected(String childName);
    }

    private CircleImageView avatarView;
    private TextView nameField;
    private ImageView childSelected;

    private Child child;
    private boolean isSelected;
    private OnChildSelectListener listener;

    public SelectChildCell(Context context) {
        super(context);
    }
    public SelectChildCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SelectChildCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChildSelectListener(OnChildSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = (CircleImageView) findViewById(R.id.childAvatar);
        nameField = (TextView) findViewById(R.id.childName);
        childSelected = (ImageView) findViewById(R.id.chooseTag);

        // The cell is the only view this shown code attaches the listener to, so taps anywhere on
        // the row reach onClick.
        setOnClickListener(this);
    }

    public Child getItem() {
        return child;
    }

    public void setItem(Child child) {
        // A reference comparison: passing the same object again skips reloading the avatar and
        // name, while a distinct object with equal data reloads both.
        if (this.child != child) {
            this.child = child;
            ImageLoader.getInstance().displayImage(this.child.getAvatarUrl(), avatarView);
            nameField.setText(this.child.getFullName());
        }
    }

    public void onClick(View view) {
        // Clicks are dropped until a listener has been set.
        if (listener == null) {
            return;
        }

        // Only clicks on the cell itself are reported, even if this instance were registered as
        // another view's listener.
        if (view == this) {
            listener.onChildSelected(child.getFullName());
        }
    }
}
