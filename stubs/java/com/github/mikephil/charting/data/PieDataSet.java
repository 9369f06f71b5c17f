// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): a small replacement written for this project.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Slices in order; slice i takes colour i, the colours repeating when there are fewer. */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
