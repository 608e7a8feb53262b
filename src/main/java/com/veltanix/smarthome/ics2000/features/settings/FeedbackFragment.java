/*
 * Provides the feedback form: two spinners offering every value of Feedback.Topic and
 * Feedback.Type, plus a free-text summary field. The getters read the widgets on demand.
 * topicSpinner and typeSpinner are assigned only in onCreateView, so FeedbackActivity reads them
 * after the view exists.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.models.cloud.Feedback;

public class FeedbackFragment extends DebuggableFragment {
    private Spinner topicSpinner;
    private Spinner typeSpinner;
    private EditText summaryText;

    @NonNull
    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle saved) {

        // Each spinner row is labelled with the enum value's toString. The settings_spinner_item
        // layout draws the closed spinner and the platform dropdown layout draws the open list.
        ArrayAdapter<Feedback.Topic> topicAdapter = new ArrayAdapter<>(getActivity(), R.layout.settings_spinner_item, Feedback.Topic.values());
        topicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<Feedback.Type> typeAdapter = new ArrayAdapter<>(getActivity(), R.layout.settings_spinner_item, Feedback.Type.values());
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        View view = inflater.inflate(R.layout.feedback_view, container, false);

        topicSpinner = view.findViewById(R.id.topic_spinner);
        topicSpinner.setAdapter(topicAdapter);
        typeSpinner = view.findViewById(R.id.type_spinner);
        typeSpinner.setAdapter(typeAdapter);
        summaryText = view.findViewById(R.id.summary);

        return view;
    }

    /**
     * @return The selected topic or null if none is selected.
     */
    @Nullable
    public Feedback.Topic getTopic() {
        // getSelectedItem gives null when nothing is selected; the instanceof check turns that, or
        // any non-Topic item, into a null result.
        Object object = topicSpinner.getSelectedItem();
        if (object instanceof Feedback.Topic) {
            return (Feedback.Topic) object;
        }

        return null;
    }

    /**
     * @return The selected type or null if none is selected.
     */
    @Nullable
    public Feedback.Type getType() {
        // Same null handling as getTopic, applied to the type spinner.
        Object object = typeSpinner.getSelectedItem();
        if (object instanceof Feedback.Type) {
            return (Feedback.Type) object;
        }

        return null;
    }

    /**
     * @return The summary.
     */
    @NonNull
    public String getSummary() {
        // Handles a call made before onCreateView assigned the field by returning an empty
        // summary.
        if (summaryText == null) {
            return "";
        }

        return summaryText.getText().toString();
    }
}
