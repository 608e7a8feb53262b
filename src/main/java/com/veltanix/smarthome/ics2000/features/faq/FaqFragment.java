/*
 * Shows three tappable links once the view exists: a videos page, an FAQ page and a compatibility
 * page. Each target is resolved by HttpFactory.getRedirectUri from a category and item pair. The
 * target is wrapped with a string resource as its visible text in a Strings.Hyperlink. The result
 * is set on its own TextView from fragment_faq.
 */
package com.veltanix.smarthome.ics2000.features.faq;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Strings;

public class FaqFragment extends DebuggableFragment {

    public static Fragment newInstance() {
        return new FaqFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
	    {
		    final String url = HttpFactory.getRedirectUri(HttpFactory.Category.VIDEOS, HttpFactory.Item.ZIGBEE).toString();
		    TextView content = view.findViewById(R.id.videos);
            content.setText(Strings.format("%s", new Strings.Hyperlink(R.string.videos, url)));
            content.setLinksClickable(true);
            // Without a LinkMovementMethod the TextView draws the link but does not hand taps to
            // it.
            content.setMovementMethod(LinkMovementMethod.getInstance());
	    }
	    {
            final String url = HttpFactory.getRedirectUri(HttpFactory.Category.FAQS, HttpFactory.Item.ZIGBEE).toString();
            TextView content = view.findViewById(R.id.faq);
            content.setText(Strings.format("%s", new Strings.Hyperlink(R.string.faq, url)));
            content.setLinksClickable(true);
            content.setMovementMethod(LinkMovementMethod.getInstance());
	    }
	    {
            // Same FAQS category as the block above; only the item differs, which selects another
            // target.
            final String url = HttpFactory.getRedirectUri(HttpFactory.Category.FAQS, HttpFactory.Item.ZIGBEE_COMPATIBILITY).toString();
            TextView content = view.findViewById(R.id.compatibility);
            content.setText(Strings.format("%s", new Strings.Hyperlink(R.string.zigbee_compatibility, url)));
            content.setLinksClickable(true);
            content.setMovementMethod(LinkMovementMethod.getInstance());
	    }
    }

}
