// Generated-style view binding for res/layout/activity_main.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds typed references to the main screen's views, built once by bind. MainActionListener closes
 * the drawer through the drawerLayout field after a menu pick.
 */
public final class ActivityMainBinding {
  /**
   * This is the same object as drawerLayout, kept separately so getRoot returns the root with its
   * exact type.
   */
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;

  public final FrameLayout adContainer;

  public final FrameLayout btnBackground;

  public final MaterialButton btnConnect;

  public final MaterialCardView cvChatBubble;

  public final MaterialCardView cvServer;

  public final TextView download;

  public final ImageView ivChatBubbleTriangle;

  public final ImageView ivFlag;

  public final ImageView ivLogoOpenEyes;

  public final ImageView ivLogoSleepEyes;

  public final ImageView ivMenu;

  public final ImageView ivOffline;

  public final LinearLayout lytLoading;

  public final LinearLayout lytServer;

  public final LinearLayout lytServerSelect;

  /**
   * The drawer's contents come from an included layout, so this field is a nested binding rather
   * than a view.
   */
  public final LayoutNavigationViewBinding navigationView;

  public final LinearLayout notificationLayout;

  public final TextView notificationText;

  /**
   * This is also a nested binding, for the included placeholder buttons layout. Its inner lookups
   * happen in PlaceholderMainButtonsBinding.bind.
   */
  public final PlaceholderMainButtonsBinding placeholderMainButtons;

  public final LinearProgressIndicator progressIndicator;

  public final TextView tvCity;

  public final TextView tvCountry;

  public final TextView tvIpAddress;

  public final TextView tvOffline;

  public final TextView tvPremium;

  public final TextView tvProtection;

  public final TextView tvRefreshing;

  public final TextView tvServerId;

  public final TextView tvStatus;

  public final TextView upload;

  private ActivityMainBinding(DrawerLayout rootView,
      DrawerLayout drawerLayout,
      FrameLayout adContainer,
      FrameLayout btnBackground,
      MaterialButton btnConnect,
      MaterialCardView cvChatBubble,
      MaterialCardView cvServer,
      TextView download,
      ImageView ivChatBubbleTriangle,
      ImageView ivFlag,
      ImageView ivLogoOpenEyes,
      ImageView ivLogoSleepEyes,
      ImageView ivMenu,
      ImageView ivOffline,
      LinearLayout lytLoading,
      LinearLayout lytServer,
      LinearLayout lytServerSelect,
      LayoutNavigationViewBinding navigationView,
      LinearLayout notificationLayout,
      TextView notificationText,
      PlaceholderMainButtonsBinding placeholderMainButtons,
      LinearProgressIndicator progressIndicator,
      TextView tvCity,
      TextView tvCountry,
      TextView tvIpAddress,
      TextView tvOffline,
      TextView tvPremium,
      TextView tvProtection,
      TextView tvRefreshing,
      TextView tvServerId,
      TextView tvStatus,
      TextView upload) {
    // The constructor only stores references, and all checking happens in bind.
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.adContainer = adContainer;
    this.btnBackground = btnBackground;
    this.btnConnect = btnConnect;
    this.cvChatBubble = cvChatBubble;
    this.cvServer = cvServer;
    this.download = download;
    this.ivChatBubbleTriangle = ivChatBubbleTriangle;
    this.ivFlag = ivFlag;
    this.ivLogoOpenEyes = ivLogoOpenEyes;
    this.ivLogoSleepEyes = ivLogoSleepEyes;
    this.ivMenu = ivMenu;
    this.ivOffline = ivOffline;
    this.lytLoading = lytLoading;
    this.lytServer = lytServer;
    this.lytServerSelect = lytServerSelect;
    this.navigationView = navigationView;
    this.notificationLayout = notificationLayout;
    this.notificationText = notificationText;
    this.placeholderMainButtons = placeholderMainButtons;
    this.progressIndicator = progressIndicator;
    this.tvCity = tvCity;
    this.tvCountry = tvCountry;
    this.tvIpAddress = tvIpAddress;
    this.tvOffline = tvOffline;
    this.tvPremium = tvPremium;
    this.tvProtection = tvProtection;
    this.tvRefreshing = tvRefreshing;
    this.tvServerId = tvServerId;
    this.tvStatus = tvStatus;
    this.upload = upload;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not resolved against any container.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned root is the layout's own
    // DrawerLayout. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up 30 child views in a fixed order. The drawer needs no lookup, because it is the root
   * passed in.
   */
  public static ActivityMainBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a DrawerLayout fails with a
      // ClassCastException instead of the missing-view NullPointerException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.adContainer;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btnBackground;
      FrameLayout btnBackground = rootView.findViewById(id);
      if (btnBackground == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      MaterialButton btnConnect = rootView.findViewById(id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.cvChatBubble;
      MaterialCardView cvChatBubble = rootView.findViewById(id);
      if (cvChatBubble == null) {
        break missingId;
      }

      id = R.id.cvServer;
      MaterialCardView cvServer = rootView.findViewById(id);
      if (cvServer == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      id = R.id.ivChatBubbleTriangle;
      ImageView ivChatBubbleTriangle = rootView.findViewById(id);
      if (ivChatBubbleTriangle == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = rootView.findViewById(id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.ivLogoOpenEyes;
      ImageView ivLogoOpenEyes = rootView.findViewById(id);
      if (ivLogoOpenEyes == null) {
        break missingId;
      }

      id = R.id.ivLogoSleepEyes;
      ImageView ivLogoSleepEyes = rootView.findViewById(id);
      if (ivLogoSleepEyes == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      ImageView ivMenu = rootView.findViewById(id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ivOffline;
      ImageView ivOffline = rootView.findViewById(id);
      if (ivOffline == null) {
        break missingId;
      }

      id = R.id.lytLoading;
      LinearLayout lytLoading = rootView.findViewById(id);
      if (lytLoading == null) {
        break missingId;
      }

      id = R.id.lytServer;
      LinearLayout lytServer = rootView.findViewById(id);
      if (lytServer == null) {
        break missingId;
      }

      id = R.id.lytServerSelect;
      LinearLayout lytServerSelect = rootView.findViewById(id);
      if (lytServerSelect == null) {
        break missingId;
      }

      // findViewById searches the whole tree under the root, so ids must be unique for each lookup
      // to reach the intended view. With duplicate ids, the first match is returned.
      id = R.id.navigationView;
      View navigationView = rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }
      LayoutNavigationViewBinding binding_navigationView = LayoutNavigationViewBinding.bind(navigationView);

      id = R.id.notificationLayout;
      LinearLayout notificationLayout = rootView.findViewById(id);
      if (notificationLayout == null) {
        break missingId;
      }

      id = R.id.notificationText;
      TextView notificationText = rootView.findViewById(id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.placeholderMainButtons;
      // The lookup uses the id given on the include, which replaces the id of the included
      // layout's own root.
      View placeholderMainButtons = rootView.findViewById(id);
      if (placeholderMainButtons == null) {
        break missingId;
      }
      PlaceholderMainButtonsBinding binding_placeholderMainButtons = PlaceholderMainButtonsBinding.bind(placeholderMainButtons);

      id = R.id.progressIndicator;
      // Here progressIndicator is a LinearProgressIndicator found directly. In the about screen's
      // binding, the same id names an included layout.
      LinearProgressIndicator progressIndicator = rootView.findViewById(id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.tvCity;
      TextView tvCity = rootView.findViewById(id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = rootView.findViewById(id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvIpAddress;
      TextView tvIpAddress = rootView.findViewById(id);
      if (tvIpAddress == null) {
        break missingId;
      }

      id = R.id.tvOffline;
      TextView tvOffline = rootView.findViewById(id);
      if (tvOffline == null) {
        break missingId;
      }

      id = R.id.tvPremium;
      TextView tvPremium = rootView.findViewById(id);
      if (tvPremium == null) {
        break missingId;
      }

      id = R.id.tvProtection;
      TextView tvProtection = rootView.findViewById(id);
      if (tvProtection == null) {
        break missingId;
      }

      id = R.id.tvRefreshing;
      TextView tvRefreshing = rootView.findViewById(id);
      if (tvRefreshing == null) {
        break missingId;
      }

      id = R.id.tvServerId;
      TextView tvServerId = rootView.findViewById(id);
      if (tvServerId == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = rootView.findViewById(id);
      if (upload == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly. rootView appears twice, as the root
      // and as drawerLayout, and each nested binding goes in its include's position.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, adContainer, btnBackground, btnConnect, cvChatBubble, cvServer, download, ivChatBubbleTriangle, ivFlag, ivLogoOpenEyes, ivLogoSleepEyes, ivMenu, ivOffline, lytLoading, lytServer, lytServerSelect, binding_navigationView, notificationLayout, notificationText, binding_placeholderMainButtons, progressIndicator, tvCity, tvCountry, tvIpAddress, tvOffline, tvPremium, tvProtection, tvRefreshing, tvServerId, tvStatus, upload);
    }
    // Reached only through a break, with id naming the first missing view. For example, if
    // lytLoading is absent, the 13th lookup breaks, the message names lytLoading, and lytServer
    // and every later view are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
