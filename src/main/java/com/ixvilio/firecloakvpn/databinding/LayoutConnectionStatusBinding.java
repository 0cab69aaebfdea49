// Generated-style view binding for res/layout/layout_connection_status.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ixvilio.firecloakvpn.R;

/**
 * Wraps the root LinearLayout of layout_connection_status, which has no child views referenced by
 * id, so the binding holds only that root.
 */
public final class LayoutConnectionStatusBinding {
  private final LinearLayout rootView;

  private LayoutConnectionStatusBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutConnectionStatusBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutConnectionStatusBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_connection_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutConnectionStatusBinding bind(View rootView) {
    // The explicit check is needed because no findViewById call runs here, and casting null
    // succeeds in Java, so a null root would otherwise produce a binding whose getRoot returns
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutConnectionStatusBinding((LinearLayout) rootView);
  }
}
