// Stand-in for DropIndicator (com.github.ulez:dropindicator): a small replacement written for this project.
package comulez.github.droplibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The app only holds a reference to it; nothing sets it up, so it draws nothing. */
public class DropIndicator extends View {
    public DropIndicator(Context context) {
        super(context);
    }

    public DropIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
