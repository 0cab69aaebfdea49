// Generated-style view binding for res/layout/layout_loading.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds the root of layout_loading and lytLoading, both FrameLayouts.
 */
public final class LayoutLoadingBinding {
  private final FrameLayout rootView;

  public final FrameLayout lytLoading;

  private LayoutLoadingBinding(FrameLayout rootView,
      FrameLayout lytLoading) {
    this.rootView = rootView;
    this.lytLoading = lytLoading;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * lytLoading is required. A missing one throws with its full resource name, even when this bind
   * runs from inside another binding's bind.
   */
  public static LayoutLoadingBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.lytLoading;
      FrameLayout lytLoading = rootView.findViewById(id);
      if (lytLoading == null) {
        break missingId;
      }

      return new LayoutLoadingBinding((FrameLayout) rootView, lytLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
