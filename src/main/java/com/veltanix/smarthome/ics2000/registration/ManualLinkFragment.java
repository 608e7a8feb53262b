/*
 * Shows a single-choice list of gateway MAC addresses and reports the picked gateway to the host
 * through Callback. Row 0 is reserved for a MAC address typed by hand: it holds a placeholder text
 * until a valid address is entered in a dialog. The rows below it are rebuilt from each
 * discovered-gateway set delivered to update() while the fragment is registered with the
 * activity's scanner between onResume and onPause. selectedMacAddress is kept across rebuilds and
 * saved state, so a selection survives a fresh discovery list.
 */
package com.veltanix.smarthome.ics2000.registration;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Keyboard;
import com.veltanix.smarthome.commons.utils.ViewUtils;
import com.veltanix.smarthome.commons.views.input.CharacterInputFilter;
import com.veltanix.smarthome.commons.views.input.MacAddressWatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManualLinkFragment extends DebuggableListFragment {

    /**
     * Placeholder shown in row 0 until a valid address is entered; showEnterMacDialog compares row
     * 0 against this text to tell whether an address was already typed.
     */
    public static final int CUSTOM_ITEM_TEXT = R.string.enter_a_mac_address;
    public static final String EXTRA_CUSTOM_MAC_ADDRESS = "EXTRA_CUSTOM_ADDRESS";
    public static final String MAC_ADDRESS_CHARACTERS = ":0123456789ABCDEFabcdef";

    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter, so every change here must be followed by
     * adapter.notifyDataSetChanged(); index 0 is always the manual-entry row.
     */
    private List<String> macAddresses;
    private String selectedMacAddress;
    /**
     * Set only when the host context implements Callback, and cleared in onDestroy, so
     * notifications are dropped when it is null.
     */
    private Callback callback;

    public static ManualLinkFragment newInstance() {
        return new ManualLinkFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Row 0 holds either the placeholder or the typed address, and onCreate puts it back as
        // row 0.
        outState.putString(EXTRA_CUSTOM_MAC_ADDRESS, macAddresses.get(0));
        outState.putString(Extras.EXTRA_MAC_ADDRESS, selectedMacAddress);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            selectedMacAddress = savedInstanceState.getString(Extras.EXTRA_MAC_ADDRESS);
        }

        macAddresses = new ArrayList<>();
        // After a restore, row 0 gets the saved text; discovered rows are added only by later
        // update() calls.
        macAddresses.add(savedInstanceState == null ? getString(CUSTOM_ITEM_TEXT) : savedInstanceState.getString(EXTRA_CUSTOM_MAC_ADDRESS));

        adapter = new ArrayAdapter<>(getContext(), R.layout.checkable_list_item, macAddresses);
        setListAdapter(adapter);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The cast requires the list's layout params to be FrameLayout params; the list is
        // narrowed to a fixed width and centred.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getListView().getLayoutParams();
        layoutParams.width = ViewUtils.getPixels(400f, getContext());
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onResume() {
        // Registration with the scanner is paired with removal in onPause, so update() is only
        // driven while the fragment is resumed.
        super.onResume();

        ((LinkGatewayActivity) getActivity()).getScanner().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        ((LinkGatewayActivity) getActivity()).getScanner().removeObserver(this);
    }

    /**
     * EventBus runs this on the main thread, which the list and adapter calls below need.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(final Set<Gateway> discoveredGateways) {
        // Rows 1 onward are rebuilt from the new set while the manual row keeps its current text.
        final String macAddressBeforeReceivedData = adapter.getItem(0);
        macAddresses.clear();
        macAddresses.add(macAddressBeforeReceivedData);

        @Nullable Gateway discoverySelectedGateway = null;
        int position = -1, i = 0;
        for (final Gateway gateway : discoveredGateways) {
            final String macAddressString = gateway.getMacAddressString();
            macAddresses.add(macAddressString);

            if (macAddressString.equals(selectedMacAddress)) {
                discoverySelectedGateway = gateway;
                // The offset of one accounts for the manual row: with gateways {A, B} and B
                // selected, the list is [row0, A, B] and B sits at position 2.
                position = i + 1;
            }

            i++;
        }
        // When the manual row is checked, the discovery results leave the selection untouched.
        // Otherwise a selection that vanished is reported as null, and one still present is
        // re-checked at its new position and reported again.
        if (getListView().getCheckedItemPosition() != 0) {
            if (discoverySelectedGateway == null) {
                notifyGatewayChanged(null);
            } else {
                getListView().setItemChecked(position, true);
                notifyGatewayChanged(discoverySelectedGateway);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        if (position == 0) {
            showEnterMacDialog();
        } else {
            // Each discovery row's text is a MAC string, so the gateway is rebuilt from it.
            gatewaySelectionChanged(Gateway.getInstance(adapter.getItem(position)));
        }
    }

    private void showEnterMacDialog() {
        String currentValue = adapter.getItem(0);

        // A first-time entry is prefilled with the prefix that validateMacAddress requires, with
        // the cursor placed at its end.
        if (currentValue.equals(getString(CUSTOM_ITEM_TEXT))) {
            currentValue = "00:12:A3:";
        }

        final View view = View.inflate(getContext(), R.layout.enter_mac_address_view, null);
        final EditText macAddressText = view.findViewById(R.id.name);
        macAddressText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        macAddressText.setText(currentValue);
        // The visible-password variation keeps the keyboard from offering suggestions or
        // autocorrect for the hex text.
        macAddressText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        macAddressText.setSelection(currentValue.length());
        macAddressText.addTextChangedListener(new MacAddressWatcher(macAddressText));

        // The existing filters are copied so the character filter is added to them, not put in
        // their place.
        final List<InputFilter> inputFilters = new ArrayList<>(Arrays.asList(macAddressText.getFilters()));
        inputFilters.add(new CharacterInputFilter(MAC_ADDRESS_CHARACTERS, true));
        macAddressText.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.enter_your_mac_address)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final String enteredMacAddress = macAddressText.getText().toString();
                        if (validateMacAddress(enteredMacAddress)) {
                            macAddresses.set(0, enteredMacAddress);
                            adapter.notifyDataSetChanged();

                            final Gateway gateway = Gateway.getInstance(enteredMacAddress);
                            gatewaySelectionChanged(gateway);
                            Keyboard.forceHide(getActivity());
                        } else {
                            // An invalid entry resets row 0 to the placeholder and is then handled
                            // as a cancel, clearing the selection.
                            macAddresses.set(0, getString(CUSTOM_ITEM_TEXT));
                            adapter.notifyDataSetChanged();

                            onDialogCancel();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        onDialogCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        onDialogCancel();
                    }
                })
                .setCancelable(true)
                .show();

        // Focus is requested after show() so the field is ready for typing at once.
        macAddressText.requestFocus();
    }

    private boolean validateMacAddress(final String macAddress) {
        // The regex accepts six hex pairs with optional ':' or '-' separators, and the prefix
        // check also fixes the first three separators as colons. "00:12:A3:4B:5C:6D" passes, while
        // "0012A34B5C6D" matches the regex but fails the prefix.
        return macAddress.matches("^([0-9A-Fa-f]{2}[:-]?){5}([0-9A-Fa-f]{2})$") && macAddress.startsWith("00:12:A3:");
    }

    private void onDialogCancel() {
        // Position -1 is passed so that no real row is left checked before the selection is
        // cleared.
        getListView().setItemChecked(-1, true);
        gatewaySelectionChanged(null);
        Keyboard.forceHide(getActivity());
    }

    private void gatewaySelectionChanged(@Nullable final Gateway gateway) {
        // Recording the address lets update() find the same gateway again after the list is
        // rebuilt. update() calls notifyGatewayChanged directly because the selection itself has
        // not changed.
        selectedMacAddress = (gateway == null ? null : gateway.getMacAddressString());
        notifyGatewayChanged(gateway);
    }

    private void notifyGatewayChanged(@Nullable final Gateway gateway) {
        if (callback != null) {
            callback.onGatewayChanged(gateway);
        }
    }

    /**
     * Implemented by the host context and called with null whenever no gateway is selected.
     */
    public interface Callback {
        void onGatewayChanged(@Nullable Gateway gateway);
    }
}
