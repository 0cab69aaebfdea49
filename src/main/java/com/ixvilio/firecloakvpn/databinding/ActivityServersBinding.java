// Generated-style view binding for res/layout/activity_servers.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds typed references to the views of the activity_servers layout, so callers reach them
 * without repeated lookups. Either inflate overload builds the view tree and passes it to bind.
 * bind finds all eleven required child views by id and fails on the first one that is absent.
 * Every field is final and set once, and getRoot returns the top LinearLayout a caller attaches or
 * displays.
 */
public final class ActivityServersBinding {
  /**
   * Reached only through getRoot; bind casts the passed view to LinearLayout, so a layout whose
   * root is another type fails there with ClassCastException.
   */
  private final LinearLayout rootView;

  public final MaterialButton btnChangeLocation;

  public final MaterialButton btnFindBest;

  public final ImageView ivBack;

  public final ImageView ivLocationSettings;

  public final ImageView ivRefresh;

  public final LottieAnimationView lottieFinding;

  public final MaterialCardView lytFindBestLocation;

  public final ScrollView svFinding;

  public final TabLayout tabLayout;

  public final TextView tvProgress;

  public final ViewPager2 viewPager;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ActivityServersBinding(LinearLayout rootView,
      MaterialButton btnChangeLocation,
      MaterialButton btnFindBest,
      ImageView ivBack,
      ImageView ivLocationSettings,
      ImageView ivRefresh,
      LottieAnimationView lottieFinding,
      MaterialCardView lytFindBestLocation,
      ScrollView svFinding,
      TabLayout tabLayout,
      TextView tvProgress,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnChangeLocation = btnChangeLocation;
    this.btnFindBest = btnFindBest;
    this.ivBack = ivBack;
    this.ivLocationSettings = ivLocationSettings;
    this.ivRefresh = ivRefresh;
    this.lottieFinding = lottieFinding;
    this.lytFindBestLocation = lytFindBestLocation;
    this.svFinding = svFinding;
    this.tabLayout = tabLayout;
    this.tvProgress = tvProgress;
    this.viewPager = viewPager;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityServersBinding inflate(LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static ActivityServersBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root instead of parent, while parent
    // still supplies layout params for that root; with attachToParent true and a null parent, the
    // addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_servers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityServersBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first missing
    // view in this fixed order; findViewById searches rootView and all of its descendants.
    missingId: {
      id = R.id.btnChangeLocation;
      MaterialButton btnChangeLocation = rootView.findViewById(id);
      if (btnChangeLocation == null) {
        break missingId;
      }

      id = R.id.btnFindBest;
      MaterialButton btnFindBest = rootView.findViewById(id);
      if (btnFindBest == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivLocationSettings;
      ImageView ivLocationSettings = rootView.findViewById(id);
      if (ivLocationSettings == null) {
        break missingId;
      }

      id = R.id.ivRefresh;
      ImageView ivRefresh = rootView.findViewById(id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.lottieFinding;
      LottieAnimationView lottieFinding = rootView.findViewById(id);
      if (lottieFinding == null) {
        break missingId;
      }

      id = R.id.lytFindBestLocation;
      MaterialCardView lytFindBestLocation = rootView.findViewById(id);
      if (lytFindBestLocation == null) {
        break missingId;
      }

      id = R.id.svFinding;
      ScrollView svFinding = rootView.findViewById(id);
      if (svFinding == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded.
      return new ActivityServersBinding((LinearLayout) rootView, btnChangeLocation, btnFindBest, ivBack, ivLocationSettings, ivRefresh, lottieFinding, lytFindBestLocation, svFinding, tabLayout, tvProgress, viewPager);
    }
    // getResourceName turns the numeric id into a readable form such as
    // com.ixvilio.firecloakvpn:id/btnFindBest for the message; a null rootView would already have
    // thrown at the first findViewById call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
