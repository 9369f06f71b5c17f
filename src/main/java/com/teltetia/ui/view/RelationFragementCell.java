/*
 * Inflates a row with a title, a subtitle and mark, a selection icon and a divider, and lets its
 * owner set the title, store the row's position and toggle the extra views. Selection compares the
 * position given to setSelected with the stored clickPosition, so callers set clickPosition before
 * calling setSelected with this row's position. positionId is only stored for the caller to read
 * back.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetia.R;

public class RelationFragementCell extends RelativeLayout {

    private TextView tvRelation;
    private TextView tvSubTitle;
    private TextView tvMark;
    private View divider;
    private ImageView ivSelected;
    private int positionId;
    /**
     * Starts at 1, so before setClickPosition is called the icon shows only for setSelected(1).
     */
    private int clickPosition = 1;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.relation_fragment_cell, this);
        tvRelation = (TextView) findViewById(R.id.tvRelation);
        tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        tvMark = (TextView) findViewById(R.id.tvMark);
        ivSelected = (ImageView) findViewById(R.id.ivSelect);
        divider = findViewById(R.id.vDivider);
    }

    public RelationFragementCell(Context context) {
        super(context);
        initView(context);
    }

    public RelationFragementCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RelationFragementCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    /**
     * Leaves the subtitle, mark, divider and icon as they were, so a reused cell keeps the state
     * earlier calls set.
     */
    public void bindData(String relation, int position) {

        tvRelation.setText(relation);

        positionId = position;

    }

    /**
     * There is no matching method to show the divider again.
     */
    public void hideDividerGone() {
        divider.setVisibility(View.GONE);
    }

    /**
     * Shows both views together; nothing here hides them again.
     */
    public void showMark() {
        tvSubTitle.setVisibility(View.VISIBLE);
        tvMark.setVisibility(View.VISIBLE);
    }

    public int getPositionId() {
        return positionId;
    }

    /**
     * Overloads, rather than overrides, View.setSelected(boolean). For example, with clickPosition
     * 3, setSelected(3) shows the icon and setSelected(2) removes it from layout with GONE.
     */
    public void setSelected(int position) {
        if (position == clickPosition) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            ivSelected.setVisibility(View.GONE);
        }
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public int getClickPosition() {
        return clickPosition;
    }
}
