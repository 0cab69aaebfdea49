// Generated-style view binding for res/layout/activity_settings.xml (plain form, no ViewBinding interface).
package com.ixvilio.firecloakvpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.ixvilio.firecloakvpn.R;

/**
 * Holds typed references to the views of the activity_settings layout: one button, one text input,
 * and groups of image, layout, switch and text views. inflate builds the tree and defers to bind.
 * bind requires all twenty-three child views to be present and throws on the first one that is
 * missing. Every field is final and set once, so a binding reflects exactly the views found at
 * bind time.
 */
public final class ActivitySettingsBinding {
  /**
   * Exposed only through getRoot; bind casts the passed view to LinearLayout, so any other root
   * type fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final MaterialButton a;

  public final EditText ipUrlInput;

  public final ImageView d;

  public final ImageView e;

  public final LinearLayout f;

  public final LinearLayout g;

  public final LinearLayout h;

  public final LinearLayout i;

  public final LinearLayout j;

  public final LinearLayout k;

  public final LinearLayout l;

  public final LinearLayout m;

  public final MaterialSwitch n;

  public final MaterialSwitch o;

  public final MaterialSwitch p;

  public final MaterialSwitch q;

  public final MaterialSwitch r;

  public final MaterialSwitch s;

  public final TextView t;

  public final TextView u;

  public final TextView v;

  public final TextView w;

  public final TextView x;

  /**
   * Private so instances come only from bind, after every lookup has returned a non-null view.
   */
  private ActivitySettingsBinding(LinearLayout rootView,
      MaterialButton a,
      EditText ipUrlInput,
      ImageView d,
      ImageView e,
      LinearLayout f,
      LinearLayout g,
      LinearLayout h,
      LinearLayout i,
      LinearLayout j,
      LinearLayout k,
      LinearLayout l,
      LinearLayout m,
      MaterialSwitch n,
      MaterialSwitch o,
      MaterialSwitch p,
      MaterialSwitch q,
      MaterialSwitch r,
      MaterialSwitch s,
      TextView t,
      TextView u,
      TextView v,
      TextView w,
      TextView x) {
    this.rootView = rootView;
    this.a = a;
    this.ipUrlInput = ipUrlInput;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
    this.t = t;
    this.u = u;
    this.v = v;
    this.w = w;
    this.x = x;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    // A null parent means no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return the layout's root rather than parent, which still shapes the
    // root's layout params; attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingsBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step writes its id before the lookup, so after a break id names the view that was not
    // found; findViewById searches rootView and everything below it.
    missingId: {
      id = R.id.a;
      MaterialButton a = rootView.findViewById(id);
      if (a == null) {
        break missingId;
      }

      // The resource id is ip_url_input while the local and field are ipUrlInput, so searching the
      // layout for the field name will not find it.
      id = R.id.ip_url_input;
      EditText ipUrlInput = rootView.findViewById(id);
      if (ipUrlInput == null) {
        break missingId;
      }

      id = R.id.d;
      ImageView d = rootView.findViewById(id);
      if (d == null) {
        break missingId;
      }

      id = R.id.e;
      ImageView e = rootView.findViewById(id);
      if (e == null) {
        break missingId;
      }

      id = R.id.f;
      LinearLayout f = rootView.findViewById(id);
      if (f == null) {
        break missingId;
      }

      id = R.id.g;
      LinearLayout g = rootView.findViewById(id);
      if (g == null) {
        break missingId;
      }

      id = R.id.h;
      LinearLayout h = rootView.findViewById(id);
      if (h == null) {
        break missingId;
      }

      id = R.id.i;
      LinearLayout i = rootView.findViewById(id);
      if (i == null) {
        break missingId;
      }

      id = R.id.j;
      LinearLayout j = rootView.findViewById(id);
      if (j == null) {
        break missingId;
      }

      id = R.id.k;
      LinearLayout k = rootView.findViewById(id);
      if (k == null) {
        break missingId;
      }

      id = R.id.l;
      LinearLayout l = rootView.findViewById(id);
      if (l == null) {
        break missingId;
      }

      id = R.id.m;
      LinearLayout m = rootView.findViewById(id);
      if (m == null) {
        break missingId;
      }

      // Lookups run in declaration order, so when several views are absent the message names the
      // earliest one; for example, a missing n is reported even if x is also gone.
      id = R.id.n;
      MaterialSwitch n = rootView.findViewById(id);
      if (n == null) {
        break missingId;
      }

      id = R.id.o;
      MaterialSwitch o = rootView.findViewById(id);
      if (o == null) {
        break missingId;
      }

      id = R.id.p;
      MaterialSwitch p = rootView.findViewById(id);
      if (p == null) {
        break missingId;
      }

      id = R.id.q;
      MaterialSwitch q = rootView.findViewById(id);
      if (q == null) {
        break missingId;
      }

      id = R.id.r;
      MaterialSwitch r = rootView.findViewById(id);
      if (r == null) {
        break missingId;
      }

      id = R.id.s;
      MaterialSwitch s = rootView.findViewById(id);
      if (s == null) {
        break missingId;
      }

      id = R.id.t;
      TextView t = rootView.findViewById(id);
      if (t == null) {
        break missingId;
      }

      id = R.id.u;
      TextView u = rootView.findViewById(id);
      if (u == null) {
        break missingId;
      }

      id = R.id.v;
      TextView v = rootView.findViewById(id);
      if (v == null) {
        break missingId;
      }

      id = R.id.w;
      TextView w = rootView.findViewById(id);
      if (w == null) {
        break missingId;
      }

      id = R.id.x;
      TextView x = rootView.findViewById(id);
      if (x == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, and all of them are non-null
      // here.
      return new ActivitySettingsBinding((LinearLayout) rootView, a, ipUrlInput, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x);
    }
    // Only reached after a break; the resource name gives the message a readable id such as
    // com.ixvilio.firecloakvpn:id/a instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
