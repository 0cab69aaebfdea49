// Generated-style view binding for res/layout/activity_connection_report.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds typed references to the eleven views of the connection report screen. They are set once by
 * bind, and every field is final.
 */
public final class ActivityConnectionReportBinding {
  private final LinearLayout rootView;

  /**
   * Only the container itself is bound, and no view inside it is looked up here.
   */
  public final FrameLayout adContainer;

  public final ImageView backButton;

  public final TextView cityText;

  public final TextView countryText;

  public final TextView durationText;

  public final TextView fastestDownloadText;

  public final TextView fastestUploadText;

  public final ImageView flagImage;

  public final TextView serverIdText;

  public final TextView totalDownloadText;

  public final TextView totalUploadText;

  private ActivityConnectionReportBinding(LinearLayout rootView,
      FrameLayout adContainer,
      ImageView backButton,
      TextView cityText,
      TextView countryText,
      TextView durationText,
      TextView fastestDownloadText,
      TextView fastestUploadText,
      ImageView flagImage,
      TextView serverIdText,
      TextView totalDownloadText,
      TextView totalUploadText) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.backButton = backButton;
    this.cityText = cityText;
    this.countryText = countryText;
    this.durationText = durationText;
    this.fastestDownloadText = fastestDownloadText;
    this.fastestUploadText = fastestUploadText;
    this.flagImage = flagImage;
    this.serverIdText = serverIdText;
    this.totalDownloadText = totalDownloadText;
    this.totalUploadText = totalUploadText;
  }

  /**
   * Returns the same LinearLayout that bind cast from the inflated root.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityConnectionReportBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityConnectionReportBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The one-argument inflate passes a null parent, so the root's layout_ attributes have nothing
    // to resolve against. Passing a parent lets them resolve even though attaching waits for
    // addView.
    View root = inflater.inflate(R.layout.activity_connection_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Reports only the first missing view, because the labelled break leaves the block as soon as
   * any lookup returns null.
   */
  public static ActivityConnectionReportBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.adContainer;
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth of the layout.
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cityText;
      TextView cityText = rootView.findViewById(id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.countryText;
      TextView countryText = rootView.findViewById(id);
      if (countryText == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.fastestDownloadText;
      TextView fastestDownloadText = rootView.findViewById(id);
      if (fastestDownloadText == null) {
        break missingId;
      }

      id = R.id.fastestUploadText;
      TextView fastestUploadText = rootView.findViewById(id);
      if (fastestUploadText == null) {
        break missingId;
      }

      id = R.id.flagImage;
      ImageView flagImage = rootView.findViewById(id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.serverIdText;
      TextView serverIdText = rootView.findViewById(id);
      if (serverIdText == null) {
        break missingId;
      }

      id = R.id.totalDownloadText;
      TextView totalDownloadText = rootView.findViewById(id);
      if (totalDownloadText == null) {
        break missingId;
      }

      id = R.id.totalUploadText;
      TextView totalUploadText = rootView.findViewById(id);
      if (totalUploadText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed, and the cast assumes the layout root is a
      // LinearLayout.
      return new ActivityConnectionReportBinding((LinearLayout) rootView, adContainer, backButton, cityText, countryText, durationText, fastestDownloadText, fastestUploadText, flagImage, serverIdText, totalDownloadText, totalUploadText);
    }
    // For example, if adContainer through countryText are present and durationText is missing, the
    // fifth lookup breaks. id still equals R.id.durationText and the message names it, and the six
    // later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
