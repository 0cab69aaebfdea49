// Generated-style view binding for res/layout/activity_about_us.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds typed references to the about screen's views. All of them are resolved once by bind, the
 * only caller of the private constructor.
 */
public final class ActivityAboutUsBinding {
  private final LinearLayout rootView;

  public final ImageView btnBack;

  /**
   * The included loading layout is exposed as its own nested binding, not as a plain view.
   */
  public final LayoutLoadingBinding progressIndicator;

  public final ScrollView svContent;

  public final TextView tvAppVersion;

  public final TextView tvEmail;

  public final TextView tvLegalInformation;

  private ActivityAboutUsBinding(LinearLayout rootView,
      ImageView btnBack,
      LayoutLoadingBinding progressIndicator,
      ScrollView svContent,
      TextView tvAppVersion,
      TextView tvEmail,
      TextView tvLegalInformation) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.progressIndicator = progressIndicator;
    this.svContent = svContent;
    this.tvAppVersion = tvAppVersion;
    this.tvEmail = tvEmail;
    this.tvLegalInformation = tvLegalInformation;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAboutUsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAboutUsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached means bind always receives the layout's own root, and the parent is
    // joined afterwards through addView. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAboutUsBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Views are looked up in a fixed order. The first null lookup breaks out of the labelled block
    // with id still set to that view's id, so the constructor is skipped.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      View progressIndicator = rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }
      // The include is bound only after its root was found, so its inner views are checked by
      // LayoutLoadingBinding.bind.
      LayoutLoadingBinding binding_progressIndicator = LayoutLoadingBinding.bind(progressIndicator);

      id = R.id.svContent;
      ScrollView svContent = rootView.findViewById(id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = rootView.findViewById(id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvLegalInformation;
      TextView tvLegalInformation = rootView.findViewById(id);
      if (tvLegalInformation == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, and any other root type gives a
      // ClassCastException.
      return new ActivityAboutUsBinding((LinearLayout) rootView, btnBack, binding_progressIndicator, svContent, tvAppVersion, tvEmail, tvLegalInformation);
    }
    // Reached only through a break. For example, if only tvEmail is missing, the fifth lookup
    // breaks, and this message carries tvEmail's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
