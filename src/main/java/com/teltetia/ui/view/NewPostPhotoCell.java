/*
 * Relative layout that exposes its photo editor child and remove button as public fields for other
 * code to fill and wire.
 */
package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltetia.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public class NewPostPhotoCell extends RelativeLayout {
    public PhotoEditorView imageView;
    public ImageView removeButton;

    public NewPostPhotoCell(Context context) {
        super(context);
    }

    public NewPostPhotoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewPostPhotoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are set only once inflation finishes, so they stay null before
        // onFinishInflate or when the cell is built in code without children; the imageView child
        // must be a PhotoEditorView for the cast to succeed.
        imageView = (PhotoEditorView) findViewById(R.id.imageView);
        removeButton = (ImageView) findViewById(R.id.removeButton);
    }
}
