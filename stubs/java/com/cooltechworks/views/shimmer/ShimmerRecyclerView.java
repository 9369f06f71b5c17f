// Stand-in for ShimmerRecyclerView (com.github.sharish:ShimmerRecyclerView): a small replacement written for this project.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While the shimmer is shown the list holds pulsing grey placeholder rows; an adapter set in the
 * meantime is kept and put in place by hideShimmerAdapter().
 */
public class ShimmerRecyclerView extends RecyclerView {
    private static final int PLACEHOLDER_ROWS = 10;

    private Adapter actualAdapter;
    private boolean shimmering;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    /**
     * Shimmer attributes in attrs are ignored here, where the library reads them for its demo
     * layout and row count.
     */
    public ShimmerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        shimmering = true;
        super.setAdapter(new PlaceholderAdapter());
    }

    public void hideShimmerAdapter() {
        if (!shimmering) return;
        shimmering = false;
        super.setAdapter(actualAdapter);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmering) super.setAdapter(adapter);
    }

    private static class PlaceholderAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            View row = new View(parent.getContext());
            row.setBackgroundColor(Color.rgb(224, 224, 224));
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * density));
            params.setMargins((int) (8 * density), (int) (8 * density), (int) (8 * density), 0);
            row.setLayoutParams(params);
            // This is a fading pulse on plain grey rows, where the library sweeps a shimmer
            // gradient across a demo layout.
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.4f);
            pulse.setDuration(800);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            row.startAnimation(pulse);
            return new ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS;
        }
    }
}
