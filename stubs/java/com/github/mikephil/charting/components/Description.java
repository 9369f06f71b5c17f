// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart): a small replacement written for this project.
package com.github.mikephil.charting.components;

/** The text a chart writes in its bottom-right corner; empty text writes nothing. */
public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
