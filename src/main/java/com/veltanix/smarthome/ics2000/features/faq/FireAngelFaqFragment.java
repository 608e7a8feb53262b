/*
 * Inflates its layout and, once the view exists, fills one TextView with a single tappable support
 * link. The link text comes from a string resource and the target is a fixed web address, joined
 * in a Strings.Hyperlink.
 */
package com.veltanix.smarthome.ics2000.features.faq;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.utils.Strings;

public class FireAngelFaqFragment extends DebuggableFragment {

    public static FireAngelFaqFragment newInstance() {
        return new FireAngelFaqFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fire_angel_faq, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        {
            // A fixed address, unlike the FAQ screen, which resolves its targets through
            // HttpFactory.
            final String uri = "https://www.fireangel.co.uk/support/technical-support";
            TextView content = view.findViewById(R.id.fireangel_support);
            content.setText(Strings.format("%s", new Strings.Hyperlink(R.string.fireangel_support, uri)));
            content.setLinksClickable(true);
            // Taps reach the link span only through a LinkMovementMethod.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
