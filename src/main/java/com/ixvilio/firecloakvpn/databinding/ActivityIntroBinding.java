// Generated-style view binding for res/layout/activity_intro.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds typed references to the intro screen's button, tab strip, text and ViewPager2, each
 * resolved once by bind.
 */
public final class ActivityIntroBinding {
  private final LinearLayout rootView;

  public final MaterialButton button;

  public final TabLayout tabLayout;

  public final TextView textView;

  public final ViewPager2 viewPager;

  private ActivityIntroBinding(LinearLayout rootView,
      MaterialButton button,
      TabLayout tabLayout,
      TextView textView,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.button = button;
    this.tabLayout = tabLayout;
    this.textView = textView;
    this.viewPager = viewPager;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityIntroBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityIntroBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached and only added to parent afterwards, so bind always sees the
    // inflated root. attachToParent set to true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityIntroBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The block exits at the first null lookup, with id left holding that view's id for the error
    // below.
    missingId: {
      id = R.id.button;
      MaterialButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached when all four views were found, and the cast assumes the layout root is a
      // LinearLayout.
      return new ActivityIntroBinding((LinearLayout) rootView, button, tabLayout, textView, viewPager);
    }
    // getResourceName turns the missing id into its full resource name. For example, a missing
    // viewPager is reported by that name after button, tabLayout and textView were already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
