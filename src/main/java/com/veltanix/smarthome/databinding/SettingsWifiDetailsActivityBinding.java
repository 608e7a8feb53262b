/*
 * Binds the views of the network-details layout, which has an action bar, TextView pairs whose ids
 * end in Text and Value, a password EditText, a progress indicator, a button and seven
 * LinearLayouts. bind looks up all 24 child ids in a fixed order and passes them to the private
 * constructor. The inflate methods only produce the root view and delegate to bind. A missing id
 * stops the sequence at the first gap and throws with that id's resource name, so callers never
 * see a partially filled binding.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

/**
 * Every public field is final and set once in the constructor, so the references stay fixed for
 * the binding's lifetime even though the views they point to stay mutable.
 */
public final class SettingsWifiDetailsActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomActionBar actionBar;

  /**
   * The Text and Value fields come in pairs sharing a prefix (bssid, channel, encryptiontype,
   * frequency, password, signalstrength, ssid). Only passwordValue is typed as an EditText; every
   * other Value field is a TextView.
   */
  @NonNull
  public final TextView bssidText;

  @NonNull
  public final TextView bssidValue;

  @NonNull
  public final TextView channelText;

  @NonNull
  public final TextView channelValue;

  @NonNull
  public final Button connectDisconnectButton;

  @NonNull
  public final TextView encryptiontypeText;

  @NonNull
  public final TextView encryptiontypeValue;

  @NonNull
  public final TextView frequencyText;

  @NonNull
  public final TextView frequencyValue;

  @NonNull
  public final TextView passwordText;

  @NonNull
  public final EditText passwordValue;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextView signalstrengthText;

  @NonNull
  public final TextView signalstrengthValue;

  @NonNull
  public final TextView ssidText;

  @NonNull
  public final TextView ssidValue;

  /**
   * Each of the seven wifiDetailsLine fields is bound from the matching wifiDetailsLine id and
   * typed as a LinearLayout.
   */
  @NonNull
  public final LinearLayout wifiDetailsLine01;

  @NonNull
  public final LinearLayout wifiDetailsLine02;

  @NonNull
  public final LinearLayout wifiDetailsLine03;

  @NonNull
  public final LinearLayout wifiDetailsLine04;

  @NonNull
  public final LinearLayout wifiDetailsLine05;

  @NonNull
  public final LinearLayout wifiDetailsLine06;

  @NonNull
  public final LinearLayout wifiDetailsLine07;

  /**
   * The parameter order must match the argument order of the single call in bind. Several
   * neighbouring parameters share a type, so a swap would still compile but would assign views to
   * the wrong fields.
   */
  private SettingsWifiDetailsActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomActionBar actionBar, @NonNull TextView bssidText,
      @NonNull TextView bssidValue, @NonNull TextView channelText, @NonNull TextView channelValue,
      @NonNull Button connectDisconnectButton, @NonNull TextView encryptiontypeText,
      @NonNull TextView encryptiontypeValue, @NonNull TextView frequencyText,
      @NonNull TextView frequencyValue, @NonNull TextView passwordText,
      @NonNull EditText passwordValue, @NonNull LinearProgressIndicator progressBar,
      @NonNull TextView signalstrengthText, @NonNull TextView signalstrengthValue,
      @NonNull TextView ssidText, @NonNull TextView ssidValue, @NonNull LinearLayout wifiDetailsLine01,
      @NonNull LinearLayout wifiDetailsLine02, @NonNull LinearLayout wifiDetailsLine03,
      @NonNull LinearLayout wifiDetailsLine04, @NonNull LinearLayout wifiDetailsLine05,
      @NonNull LinearLayout wifiDetailsLine06, @NonNull LinearLayout wifiDetailsLine07) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bssidText = bssidText;
    this.bssidValue = bssidValue;
    this.channelText = channelText;
    this.channelValue = channelValue;
    this.connectDisconnectButton = connectDisconnectButton;
    this.encryptiontypeText = encryptiontypeText;
    this.encryptiontypeValue = encryptiontypeValue;
    this.frequencyText = frequencyText;
    this.frequencyValue = frequencyValue;
    this.passwordText = passwordText;
    this.passwordValue = passwordValue;
    this.progressBar = progressBar;
    this.signalstrengthText = signalstrengthText;
    this.signalstrengthValue = signalstrengthValue;
    this.ssidText = ssidText;
    this.ssidValue = ssidValue;
    this.wifiDetailsLine01 = wifiDetailsLine01;
    this.wifiDetailsLine02 = wifiDetailsLine02;
    this.wifiDetailsLine03 = wifiDetailsLine03;
    this.wifiDetailsLine04 = wifiDetailsLine04;
    this.wifiDetailsLine05 = wifiDetailsLine05;
    this.wifiDetailsLine06 = wifiDetailsLine06;
    this.wifiDetailsLine07 = wifiDetailsLine07;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsWifiDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true, addView is called on it.
   */
  @NonNull
  public static SettingsWifiDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent fixed at false makes inflate return the layout root. Passing
    // true here would return the parent instead, and bind would then look for the ids under the
    // wrong view.
    View root = inflater.inflate(R.layout.settings_wifi_details_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsWifiDetailsActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The ids are checked in declaration order, and the first gap decides the message. For
    // example, if both passwordValue and ssidValue are absent, the exception names passwordValue,
    // because it is looked up earlier.
    missingId: {
      id = R.id.action_bar;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view with the right id but an incompatible class throws ClassCastException here rather
      // than breaking to the missing-view path.
      CustomActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.bssidText;
      TextView bssidText = ViewBindings.findChildViewById(rootView, id);
      if (bssidText == null) {
        break missingId;
      }

      id = R.id.bssidValue;
      TextView bssidValue = ViewBindings.findChildViewById(rootView, id);
      if (bssidValue == null) {
        break missingId;
      }

      id = R.id.channelText;
      TextView channelText = ViewBindings.findChildViewById(rootView, id);
      if (channelText == null) {
        break missingId;
      }

      id = R.id.channelValue;
      TextView channelValue = ViewBindings.findChildViewById(rootView, id);
      if (channelValue == null) {
        break missingId;
      }

      id = R.id.connect_disconnect_button;
      Button connectDisconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectDisconnectButton == null) {
        break missingId;
      }

      id = R.id.encryptiontypeText;
      TextView encryptiontypeText = ViewBindings.findChildViewById(rootView, id);
      if (encryptiontypeText == null) {
        break missingId;
      }

      id = R.id.encryptiontypeValue;
      TextView encryptiontypeValue = ViewBindings.findChildViewById(rootView, id);
      if (encryptiontypeValue == null) {
        break missingId;
      }

      id = R.id.frequencyText;
      TextView frequencyText = ViewBindings.findChildViewById(rootView, id);
      if (frequencyText == null) {
        break missingId;
      }

      id = R.id.frequencyValue;
      TextView frequencyValue = ViewBindings.findChildViewById(rootView, id);
      if (frequencyValue == null) {
        break missingId;
      }

      id = R.id.passwordText;
      TextView passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.passwordValue;
      EditText passwordValue = ViewBindings.findChildViewById(rootView, id);
      if (passwordValue == null) {
        break missingId;
      }

      // The progress indicator's id is progress_bar, so its resource name differs from the
      // camel-case field name that holds it.
      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.signalstrengthText;
      TextView signalstrengthText = ViewBindings.findChildViewById(rootView, id);
      if (signalstrengthText == null) {
        break missingId;
      }

      id = R.id.signalstrengthValue;
      TextView signalstrengthValue = ViewBindings.findChildViewById(rootView, id);
      if (signalstrengthValue == null) {
        break missingId;
      }

      id = R.id.ssidText;
      TextView ssidText = ViewBindings.findChildViewById(rootView, id);
      if (ssidText == null) {
        break missingId;
      }

      id = R.id.ssidValue;
      TextView ssidValue = ViewBindings.findChildViewById(rootView, id);
      if (ssidValue == null) {
        break missingId;
      }

      // The seven row lookups differ only in the trailing number of the id. Adding an eighth row
      // would need a new field, a constructor parameter and a new lookup here, all kept in the
      // same order.
      id = R.id.wifiDetailsLine01;
      LinearLayout wifiDetailsLine01 = ViewBindings.findChildViewById(rootView, id);
      if (wifiDetailsLine01 == null) {
        break missingId;
      }

      id = R.id.wifiDetailsLine02;
      LinearLayout wifiDetailsLine02 = ViewBindings.findChildViewById(rootView, id);
      if (wifiDetailsLine02 == null) {
        break missingId;
      }

      id = R.id.wifiDetailsLine03;
      LinearLayout wifiDetailsLine03 = ViewBindings.findChildViewById(rootView, id);
      if (wifiDetailsLine03 == null) {
        break missingId;
      }

      id = R.id.wifiDetailsLine04;
      LinearLayout wifiDetailsLine04 = ViewBindings.findChildViewById(rootView, id);
      if (wifiDetailsLine04 == null) {
        break missingId;
      }

      id = R.id.wifiDetailsLine05;
      LinearLayout wifiDetailsLine05 = ViewBindings.findChildViewById(rootView, id);
      if (wifiDetailsLine05 == null) {
        break missingId;
      }

      id = R.id.wifiDetailsLine06;
      LinearLayout wifiDetailsLine06 = ViewBindings.findChildViewById(rootView, id);
      if (wifiDetailsLine06 == null) {
        break missingId;
      }

      id = R.id.wifiDetailsLine07;
      LinearLayout wifiDetailsLine07 = ViewBindings.findChildViewById(rootView, id);
      if (wifiDetailsLine07 == null) {
        break missingId;
      }

      // Reached only after all 24 lookups returned non-null. The root is cast to ConstraintLayout,
      // so a layout with another root type fails with ClassCastException at this point.
      return new SettingsWifiDetailsActivityBinding((ConstraintLayout) rootView, actionBar,
          bssidText, bssidValue, channelText, channelValue, connectDisconnectButton,
          encryptiontypeText, encryptiontypeValue, frequencyText, frequencyValue, passwordText,
          passwordValue, progressBar, signalstrengthText, signalstrengthValue, ssidText, ssidValue,
          wifiDetailsLine01, wifiDetailsLine02, wifiDetailsLine03, wifiDetailsLine04,
          wifiDetailsLine05, wifiDetailsLine06, wifiDetailsLine07);
    }
    // The id reported is whichever one was assigned last before the break, which is always the
    // lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
