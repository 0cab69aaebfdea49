// Generated-style view binding for res/layout/layout_custom_dialog.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.material.button.MaterialButton;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds the button and the dialogCustomOneButton frame of layout_custom_dialog, together with the
 * root FrameLayout. bind looks both up and reports the first one missing by its resource name.
 */
public final class LayoutCustomDialogBinding {
  private final FrameLayout rootView;

  public final MaterialButton button;

  public final FrameLayout dialogCustomOneButton;

  private LayoutCustomDialogBinding(FrameLayout rootView,
      MaterialButton button,
      FrameLayout dialogCustomOneButton) {
    this.rootView = rootView;
    this.button = button;
    this.dialogCustomOneButton = dialogCustomOneButton;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutCustomDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutCustomDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false returns the layout's root instead of parent; attaching with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_custom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutCustomDialogBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // button is checked before dialogCustomOneButton, so it is the id reported when both are
    // absent.
    missingId: {
      id = R.id.button;
      MaterialButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.dialogCustomOneButton;
      // findViewById also checks rootView itself, so if the root carries this id, the field and
      // getRoot refer to the same view.
      FrameLayout dialogCustomOneButton = rootView.findViewById(id);
      if (dialogCustomOneButton == null) {
        break missingId;
      }

      return new LayoutCustomDialogBinding((FrameLayout) rootView, button, dialogCustomOneButton);
    }
    // id holds whichever lookup failed, given as its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
