// Generated-style view binding for res/layout/activity_subscription_plan.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds typed references to the views of the activity_subscription_plan layout, where four of the
 * ten children are included layouts carried as their own bindings. bind finds each child in order,
 * passes each included view to its binding's bind, and stops at the first absent id. The object
 * does not change once it is built.
 */
public final class ActivitySubscriptionPlanBinding {
  /**
   * bind casts the passed view to FrameLayout, so any other root type fails with
   * ClassCastException.
   */
  private final FrameLayout rootView;

  public final MaterialButton BTSubscribeBiWeek;

  public final MaterialButton BTSubscribeMonth;

  public final MaterialButton BTSubscribeWeek;

  /**
   * A binding despite the TV prefix; its getRoot returns a LinearLayout, not a TextView.
   */
  public final LayoutConnectionStatusBinding TVConnectionStatus;

  public final TextView TVError;

  public final ImageView backButton;

  public final LayoutCustomDialogBinding layoutCustomDialog;

  public final LayoutLoadingBinding loadingBinding;

  public final LayoutPlansPlaceholderBinding placeholderBinding;

  public final RecyclerView recyclerViewPlans;

  private ActivitySubscriptionPlanBinding(FrameLayout rootView,
      MaterialButton BTSubscribeBiWeek,
      MaterialButton BTSubscribeMonth,
      MaterialButton BTSubscribeWeek,
      LayoutConnectionStatusBinding TVConnectionStatus,
      TextView TVError,
      ImageView backButton,
      LayoutCustomDialogBinding layoutCustomDialog,
      LayoutLoadingBinding loadingBinding,
      LayoutPlansPlaceholderBinding placeholderBinding,
      RecyclerView recyclerViewPlans) {
    this.rootView = rootView;
    this.BTSubscribeBiWeek = BTSubscribeBiWeek;
    this.BTSubscribeMonth = BTSubscribeMonth;
    this.BTSubscribeWeek = BTSubscribeWeek;
    this.TVConnectionStatus = TVConnectionStatus;
    this.TVError = TVError;
    this.backButton = backButton;
    this.layoutCustomDialog = layoutCustomDialog;
    this.loadingBinding = loadingBinding;
    this.placeholderBinding = placeholderBinding;
    this.recyclerViewPlans = recyclerViewPlans;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivitySubscriptionPlanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySubscriptionPlanBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the layout's root as the return value; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_subscription_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySubscriptionPlanBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing child in this
    // order.
    missingId: {
      id = R.id.BTSubscribeBiWeek;
      MaterialButton BTSubscribeBiWeek = rootView.findViewById(id);
      if (BTSubscribeBiWeek == null) {
        break missingId;
      }

      id = R.id.BTSubscribeMonth;
      MaterialButton BTSubscribeMonth = rootView.findViewById(id);
      if (BTSubscribeMonth == null) {
        break missingId;
      }

      id = R.id.BTSubscribeWeek;
      MaterialButton BTSubscribeWeek = rootView.findViewById(id);
      if (BTSubscribeWeek == null) {
        break missingId;
      }

      id = R.id.TVConnectionStatus;
      View TVConnectionStatus = rootView.findViewById(id);
      if (TVConnectionStatus == null) {
        break missingId;
      }
      // LayoutConnectionStatusBinding.bind only casts this view to LinearLayout, so a different
      // type fails with ClassCastException rather than a missing-id message.
      LayoutConnectionStatusBinding binding_TVConnectionStatus = LayoutConnectionStatusBinding.bind(TVConnectionStatus);

      id = R.id.TVError;
      TextView TVError = rootView.findViewById(id);
      if (TVError == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.layoutCustomDialog;
      View layoutCustomDialog = rootView.findViewById(id);
      if (layoutCustomDialog == null) {
        break missingId;
      }
      // The nested bind looks up button and dialogCustomOneButton inside this view and throws with
      // their ids if either is absent.
      LayoutCustomDialogBinding binding_layoutCustomDialog = LayoutCustomDialogBinding.bind(layoutCustomDialog);

      id = R.id.loadingBinding;
      View loadingBinding = rootView.findViewById(id);
      if (loadingBinding == null) {
        break missingId;
      }
      // Fails with the lytLoading id if the included view lacks that frame.
      LayoutLoadingBinding binding_loadingBinding = LayoutLoadingBinding.bind(loadingBinding);

      id = R.id.placeholderBinding;
      View placeholderBinding = rootView.findViewById(id);
      if (placeholderBinding == null) {
        break missingId;
      }
      // Cast to LinearLayout inside the nested bind.
      LayoutPlansPlaceholderBinding binding_placeholderBinding = LayoutPlansPlaceholderBinding.bind(placeholderBinding);

      // The id recycler_view_plans feeds the recyclerViewPlans field.
      id = R.id.recycler_view_plans;
      RecyclerView recyclerViewPlans = rootView.findViewById(id);
      if (recyclerViewPlans == null) {
        break missingId;
      }

      return new ActivitySubscriptionPlanBinding((FrameLayout) rootView, BTSubscribeBiWeek, BTSubscribeMonth, BTSubscribeWeek, binding_TVConnectionStatus, TVError, backButton, binding_layoutCustomDialog, binding_loadingBinding, binding_placeholderBinding, recyclerViewPlans);
    }
    // Only the outer lookups reach this message; failures inside nested binds throw their own.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
