// Generated-style view binding for res/layout/layout_navigation_view.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.material.navigation.NavigationView;
import com.ixvilio.firecloakvpn.R;

/**
 * Wraps the root NavigationView of layout_navigation_view, which has no child views referenced by
 * id, so the binding holds only that root.
 */
public final class LayoutNavigationViewBinding {
  private final NavigationView rootView;

  private LayoutNavigationViewBinding(NavigationView rootView) {
    this.rootView = rootView;
  }

  public NavigationView getRoot() {
    return rootView;
  }

  public static LayoutNavigationViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutNavigationViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_navigation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutNavigationViewBinding bind(View rootView) {
    // Needed because nothing else here dereferences rootView, and a null cast to NavigationView
    // succeeds, so without this check a null root would be stored silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    return new LayoutNavigationViewBinding((NavigationView) rootView);
  }
}
