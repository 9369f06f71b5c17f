// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): a small replacement written for this project.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
