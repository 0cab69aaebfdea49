// Generated-style view binding for res/layout/activity_split_tunneling.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds typed references to the views of the activity_split_tunneling layout, including a nested
 * binding for an included loading layout. bind checks the seven children in order and wraps the
 * loadingIndicator view in its own LayoutLoadingBinding. Because of that nesting, a failure can
 * come from either level.
 */
public final class ActivitySplitTunnelingBinding {
  /**
   * bind casts the passed view to FrameLayout, so a different root type fails with
   * ClassCastException.
   */
  private final FrameLayout rootView;

  public final ImageView actionButton;

  public final ImageView backButton;

  public final TextView emptyText;

  public final MaterialCheckBox hideSystemAppsCheckBox;

  /**
   * A binding, not a view: its getRoot returns the included view, and its lytLoading field holds
   * the frame inside it.
   */
  public final LayoutLoadingBinding loadingIndicator;

  public final RecyclerView recyclerView;

  public final EditText searchInput;

  private ActivitySplitTunnelingBinding(FrameLayout rootView,
      ImageView actionButton,
      ImageView backButton,
      TextView emptyText,
      MaterialCheckBox hideSystemAppsCheckBox,
      LayoutLoadingBinding loadingIndicator,
      RecyclerView recyclerView,
      EditText searchInput) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.backButton = backButton;
    this.emptyText = emptyText;
    this.hideSystemAppsCheckBox = hideSystemAppsCheckBox;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivitySplitTunnelingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySplitTunnelingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the return value the layout's root; attaching with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_split_tunneling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySplitTunnelingBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.actionButton;
      ImageView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = rootView.findViewById(id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.hideSystemAppsCheckBox;
      MaterialCheckBox hideSystemAppsCheckBox = rootView.findViewById(id);
      if (hideSystemAppsCheckBox == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      // Looked up as a plain View because only the nested binding needs the concrete type.
      View loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }
      // LayoutLoadingBinding.bind searches this subtree for lytLoading and casts the view to
      // FrameLayout; if lytLoading is absent it throws its own NullPointerException naming that
      // id, so the message below is skipped.
      LayoutLoadingBinding binding_loadingIndicator = LayoutLoadingBinding.bind(loadingIndicator);

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      return new ActivitySplitTunnelingBinding((FrameLayout) rootView, actionButton, backButton, emptyText, hideSystemAppsCheckBox, binding_loadingIndicator, recyclerView, searchInput);
    }
    // id holds the first missing id in lookup order, turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
