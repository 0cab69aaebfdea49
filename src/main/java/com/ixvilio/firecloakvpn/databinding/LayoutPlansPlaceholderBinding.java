// Generated-style view binding for res/layout/layout_plans_placeholder.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ixvilio.firecloakvpn.R;

/**
 * Wraps the root LinearLayout of layout_plans_placeholder, which has no child views referenced by
 * id, so the binding holds only that root.
 */
public final class LayoutPlansPlaceholderBinding {
  private final LinearLayout rootView;

  private LayoutPlansPlaceholderBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutPlansPlaceholderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutPlansPlaceholderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the layout's root as the result; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.layout_plans_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutPlansPlaceholderBinding bind(View rootView) {
    // Without this check, a null root would pass the cast below and yield a binding whose getRoot
    // returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutPlansPlaceholderBinding((LinearLayout) rootView);
  }
}
