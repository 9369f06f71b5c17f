// Stand-in for View Binding's runtime (androidx.databinding:viewbinding): a small replacement written for this project.
package androidx.viewbinding;

import android.view.View;

/** What the layout bindings generated in Stripe's libraries implement. */
public interface ViewBinding {
    View getRoot();
}
