/*
 * Binds the ICS1000 settings layout, a ScrollView holding 38 required child views (ten Buttons,
 * five CheckBoxes, three EditTexts, twelve TextViews, seven plain Views and one Spinner), each
 * exposed as a public final field. Callers get an instance from inflate, which inflates the layout
 * and hands its root to bind, or call bind with a root they inflated themselves. bind looks up
 * every child by ID in a fixed order and passes them all to the private constructor at once, so an
 * instance exists only when every view was found with its declared type.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * Instances are fixed handles: the fields are final and the constructor is private, so the only
 * way to get one is bind, directly or through inflate.
 */
public final class SettingsScrollviewLayoutIcs1000Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each field type is the class bind assigns the found view to, so the view at the matching ID
   * must be that class or a subclass, otherwise bind throws ClassCastException.
   */
  @NonNull
  public final Button changeThemeButton;

  @NonNull
  public final CheckBox contrast;

  @NonNull
  public final Button elecrateBtn;

  /**
   * Typed as EditText, so bind rejects a plain TextView at R.id.electricity_cost with
   * ClassCastException, while the TextView fields, such as the label below, would also accept an
   * EditText.
   */
  @NonNull
  public final EditText electricityCost;

  @NonNull
  public final TextView electricityCostLabel;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final Button getSettingsFromWebServer;

  @NonNull
  public final Button impkwhBtn;

  @NonNull
  public final TextView impkwhLbl;

  @NonNull
  public final EditText impkwhTxt;

  @NonNull
  public final TextView locationLbl;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final TextView macAddress;

  @NonNull
  public final TextView macAddressLabel;

  @NonNull
  public final EditText name;

  @NonNull
  public final Button nameBtn;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final CheckBox remoteChk;

  @NonNull
  public final Button saveGPSBtn;

  @NonNull
  public final Button saveSSIDBtn;

  @NonNull
  public final Button saveSettingsToWebServer;

  @NonNull
  public final Button saveTimeZoneBtn;

  /**
   * The seven sep fields are typed as plain View, so any widget class placed at sep1 to sep7
   * passes bind; only their presence is checked.
   */
  @NonNull
  public final View sep1;

  @NonNull
  public final View sep2;

  @NonNull
  public final View sep3;

  @NonNull
  public final View sep4;

  @NonNull
  public final View sep5;

  @NonNull
  public final View sep6;

  @NonNull
  public final View sep7;

  @NonNull
  public final TextView serverLabel;

  /**
   * Apart from the sep views, this Spinner is the only child whose type does not descend from
   * TextView; Button, CheckBox and EditText all do.
   */
  @NonNull
  public final Spinner serverSpinner;

  @NonNull
  public final CheckBox showtipsChk;

  @NonNull
  public final CheckBox ssidChk;

  @NonNull
  public final CheckBox switchChk;

  @NonNull
  public final TextView timezoneLbl;

  @NonNull
  public final TextView versionInfo;

  @NonNull
  public final TextView wifiTxt;

  /**
   * Takes the root plus 38 views by position; many share a type, such as ten Buttons and twelve
   * TextViews, so swapping two arguments in the call inside bind still compiles but wires fields
   * to the wrong widgets.
   */
  private SettingsScrollviewLayoutIcs1000Binding(@NonNull ScrollView rootView,
      @NonNull Button changeThemeButton, @NonNull CheckBox contrast, @NonNull Button elecrateBtn,
      @NonNull EditText electricityCost, @NonNull TextView electricityCostLabel,
      @NonNull TextView email, @NonNull TextView emailLabel, @NonNull Button getSettingsFromWebServer,
      @NonNull Button impkwhBtn, @NonNull TextView impkwhLbl, @NonNull EditText impkwhTxt,
      @NonNull TextView locationLbl, @NonNull Button logoutButton, @NonNull TextView macAddress,
      @NonNull TextView macAddressLabel, @NonNull EditText name, @NonNull Button nameBtn,
      @NonNull TextView nameLabel, @NonNull CheckBox remoteChk, @NonNull Button saveGPSBtn,
      @NonNull Button saveSSIDBtn, @NonNull Button saveSettingsToWebServer,
      @NonNull Button saveTimeZoneBtn, @NonNull View sep1, @NonNull View sep2, @NonNull View sep3,
      @NonNull View sep4, @NonNull View sep5, @NonNull View sep6, @NonNull View sep7,
      @NonNull TextView serverLabel, @NonNull Spinner serverSpinner, @NonNull CheckBox showtipsChk,
      @NonNull CheckBox ssidChk, @NonNull CheckBox switchChk, @NonNull TextView timezoneLbl,
      @NonNull TextView versionInfo, @NonNull TextView wifiTxt) {
    this.rootView = rootView;
    this.changeThemeButton = changeThemeButton;
    this.contrast = contrast;
    this.elecrateBtn = elecrateBtn;
    this.electricityCost = electricityCost;
    this.electricityCostLabel = electricityCostLabel;
    this.email = email;
    this.emailLabel = emailLabel;
    this.getSettingsFromWebServer = getSettingsFromWebServer;
    this.impkwhBtn = impkwhBtn;
    this.impkwhLbl = impkwhLbl;
    this.impkwhTxt = impkwhTxt;
    this.locationLbl = locationLbl;
    this.logoutButton = logoutButton;
    this.macAddress = macAddress;
    this.macAddressLabel = macAddressLabel;
    this.name = name;
    this.nameBtn = nameBtn;
    this.nameLabel = nameLabel;
    this.remoteChk = remoteChk;
    this.saveGPSBtn = saveGPSBtn;
    this.saveSSIDBtn = saveSSIDBtn;
    this.saveSettingsToWebServer = saveSettingsToWebServer;
    this.saveTimeZoneBtn = saveTimeZoneBtn;
    this.sep1 = sep1;
    this.sep2 = sep2;
    this.sep3 = sep3;
    this.sep4 = sep4;
    this.sep5 = sep5;
    this.sep6 = sep6;
    this.sep7 = sep7;
    this.serverLabel = serverLabel;
    this.serverSpinner = serverSpinner;
    this.showtipsChk = showtipsChk;
    this.ssidChk = ssidChk;
    this.switchChk = switchChk;
    this.timezoneLbl = timezoneLbl;
    this.versionInfo = versionInfo;
    this.wifiTxt = wifiTxt;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The narrowed return type lets callers use ScrollView methods on the root without casting.
    return rootView;
  }

  @NonNull
  public static SettingsScrollviewLayoutIcs1000Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters from the XML are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsScrollviewLayoutIcs1000Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true: with true, inflate would return
    // parent rather than the layout root, and bind would then cast the parent to ScrollView. The
    // parent is still passed so that it generates LayoutParams for the root.
    View root = inflater.inflate(R.layout.settings_scrollview_layout_ics1000, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, after inflation
      // but before bind.
      parent.addView(root);
    }
    // bind runs after addView, so when bind throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static SettingsScrollviewLayoutIcs1000Binding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it still names the missing view, which
    // the error path reads.
    int id;
    // The labeled block works as a jump: every null check breaks to the code after the block and
    // skips the return, and the block cannot fall through because it ends in return.
    missingId: {
      // Lookups run in this fixed order, and the first missing ID wins: if both R.id.contrast and
      // R.id.wifi_txt are absent, the exception names contrast and the later IDs are never
      // searched.
      id = R.id.change_theme_button;
      // findChildViewById is generic, so the assignment to a Button local carries the type check;
      // a view of an unrelated class at this ID throws ClassCastException, which bypasses the
      // missing-ID path.
      Button changeThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeThemeButton == null) {
        break missingId;
      }

      id = R.id.contrast;
      CheckBox contrast = ViewBindings.findChildViewById(rootView, id);
      if (contrast == null) {
        break missingId;
      }

      id = R.id.elecrate_btn;
      Button elecrateBtn = ViewBindings.findChildViewById(rootView, id);
      if (elecrateBtn == null) {
        break missingId;
      }

      id = R.id.electricity_cost;
      EditText electricityCost = ViewBindings.findChildViewById(rootView, id);
      if (electricityCost == null) {
        break missingId;
      }

      id = R.id.electricity_cost_label;
      TextView electricityCostLabel = ViewBindings.findChildViewById(rootView, id);
      if (electricityCostLabel == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.getSettingsFromWebServer;
      Button getSettingsFromWebServer = ViewBindings.findChildViewById(rootView, id);
      if (getSettingsFromWebServer == null) {
        break missingId;
      }

      id = R.id.impkwh_btn;
      Button impkwhBtn = ViewBindings.findChildViewById(rootView, id);
      if (impkwhBtn == null) {
        break missingId;
      }

      id = R.id.impkwh_lbl;
      TextView impkwhLbl = ViewBindings.findChildViewById(rootView, id);
      if (impkwhLbl == null) {
        break missingId;
      }

      id = R.id.impkwh_txt;
      EditText impkwhTxt = ViewBindings.findChildViewById(rootView, id);
      if (impkwhTxt == null) {
        break missingId;
      }

      id = R.id.location_lbl;
      TextView locationLbl = ViewBindings.findChildViewById(rootView, id);
      if (locationLbl == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.mac_address;
      TextView macAddress = ViewBindings.findChildViewById(rootView, id);
      if (macAddress == null) {
        break missingId;
      }

      id = R.id.mac_address_label;
      TextView macAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (macAddressLabel == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_btn;
      Button nameBtn = ViewBindings.findChildViewById(rootView, id);
      if (nameBtn == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.remote_chk;
      CheckBox remoteChk = ViewBindings.findChildViewById(rootView, id);
      if (remoteChk == null) {
        break missingId;
      }

      // IDs here mix naming styles, such as saveGPS_btn beside impkwh_btn; each lookup uses the
      // R.id constant exactly as declared, so renaming an ID in the layout means changing the
      // constant here.
      id = R.id.saveGPS_btn;
      Button saveGPSBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveGPSBtn == null) {
        break missingId;
      }

      id = R.id.saveSSID_btn;
      Button saveSSIDBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveSSIDBtn == null) {
        break missingId;
      }

      id = R.id.saveSettingsToWebServer;
      Button saveSettingsToWebServer = ViewBindings.findChildViewById(rootView, id);
      if (saveSettingsToWebServer == null) {
        break missingId;
      }

      id = R.id.saveTimeZone_btn;
      Button saveTimeZoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveTimeZoneBtn == null) {
        break missingId;
      }

      // The sep1 to sep7 lookups are required like the rest: removing any of them from the layout
      // makes every bind call throw.
      id = R.id.sep1;
      View sep1 = ViewBindings.findChildViewById(rootView, id);
      if (sep1 == null) {
        break missingId;
      }

      id = R.id.sep2;
      View sep2 = ViewBindings.findChildViewById(rootView, id);
      if (sep2 == null) {
        break missingId;
      }

      id = R.id.sep3;
      View sep3 = ViewBindings.findChildViewById(rootView, id);
      if (sep3 == null) {
        break missingId;
      }

      id = R.id.sep4;
      View sep4 = ViewBindings.findChildViewById(rootView, id);
      if (sep4 == null) {
        break missingId;
      }

      id = R.id.sep5;
      View sep5 = ViewBindings.findChildViewById(rootView, id);
      if (sep5 == null) {
        break missingId;
      }

      id = R.id.sep6;
      View sep6 = ViewBindings.findChildViewById(rootView, id);
      if (sep6 == null) {
        break missingId;
      }

      id = R.id.sep7;
      View sep7 = ViewBindings.findChildViewById(rootView, id);
      if (sep7 == null) {
        break missingId;
      }

      id = R.id.server_label;
      TextView serverLabel = ViewBindings.findChildViewById(rootView, id);
      if (serverLabel == null) {
        break missingId;
      }

      // bind sets no adapter or listener on the Spinner; whatever it shows comes from the layout
      // or from callers.
      id = R.id.server_spinner;
      Spinner serverSpinner = ViewBindings.findChildViewById(rootView, id);
      if (serverSpinner == null) {
        break missingId;
      }

      id = R.id.showtips_chk;
      CheckBox showtipsChk = ViewBindings.findChildViewById(rootView, id);
      if (showtipsChk == null) {
        break missingId;
      }

      id = R.id.ssid_chk;
      CheckBox ssidChk = ViewBindings.findChildViewById(rootView, id);
      if (ssidChk == null) {
        break missingId;
      }

      id = R.id.switch_chk;
      CheckBox switchChk = ViewBindings.findChildViewById(rootView, id);
      if (switchChk == null) {
        break missingId;
      }

      id = R.id.timezone_lbl;
      TextView timezoneLbl = ViewBindings.findChildViewById(rootView, id);
      if (timezoneLbl == null) {
        break missingId;
      }

      id = R.id.version_info;
      TextView versionInfo = ViewBindings.findChildViewById(rootView, id);
      if (versionInfo == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 38 views were found with their declared
      // types.
      id = R.id.wifi_txt;
      TextView wifiTxt = ViewBindings.findChildViewById(rootView, id);
      if (wifiTxt == null) {
        break missingId;
      }

      // The root is cast only now, after all children are found, so a root that is not a
      // ScrollView yields ClassCastException rather than a missing-ID message; the argument order
      // must match the constructor exactly.
      return new SettingsScrollviewLayoutIcs1000Binding((ScrollView) rootView, changeThemeButton,
          contrast, elecrateBtn, electricityCost, electricityCostLabel, email, emailLabel,
          getSettingsFromWebServer, impkwhBtn, impkwhLbl, impkwhTxt, locationLbl, logoutButton,
          macAddress, macAddressLabel, name, nameBtn, nameLabel, remoteChk, saveGPSBtn, saveSSIDBtn,
          saveSettingsToWebServer, saveTimeZoneBtn, sep1, sep2, sep3, sep4, sep5, sep6, sep7,
          serverLabel, serverSpinner, showtipsChk, ssidChk, switchChk, timezoneLbl, versionInfo,
          wifiTxt);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry, so a missing
    // email view gives "Missing required view with ID: package:id/email" with the real package in
    // place of package.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, since the return type is @NonNull and every field is
    // required.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
