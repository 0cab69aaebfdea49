// Generated-style view binding for res/layout/placeholder_main_buttons.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ixvilio.firecloakvpn.R;

/**
 * Wraps the root LinearLayout of placeholder_main_buttons, which has no child views referenced by
 * id, so the binding holds only that root.
 */
public final class PlaceholderMainButtonsBinding {
  private final LinearLayout rootView;

  private PlaceholderMainButtonsBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PlaceholderMainButtonsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlaceholderMainButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false returns the layout's root rather than parent, which still supplies its layout params.
    View root = inflater.inflate(R.layout.placeholder_main_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlaceholderMainButtonsBinding bind(View rootView) {
    // Rejects null explicitly because the cast below would accept it and store a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PlaceholderMainButtonsBinding((LinearLayout) rootView);
  }
}
