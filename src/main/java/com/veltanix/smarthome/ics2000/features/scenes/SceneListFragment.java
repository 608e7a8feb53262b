/*
 * Shows a list of scenes through a SceneAdapter, with an information footer that opens a help
 * dialog linking to the online manual. Scenes arrive either in the creation arguments, applied
 * once in onCreate and then removed, or later through updateView, which attaches the adapter the
 * first time it gets a non-null list. The hosting context supplies the scene callback if it
 * implements SceneView.Callback. Every scroll records the first visible position and its pixel
 * offset, which are saved with instance state and reapplied in onResume.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.adapters.SceneAdapter;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.views.items.FooterViewWithImage;
import com.veltanix.smarthome.views.ics2000.controls.SceneView;

import java.io.Serializable;
import java.util.List;

public class SceneListFragment extends DebuggableListFragment implements AbsListView.OnScrollListener {
    public static final String TAG = "SCENE_LIST_FRAGMENT";
    private SceneView.Callback callback;
    private SceneAdapter adapter;
    private FooterViewWithImage footerView;
    private int top;
    private int index;

    /**
     * With empty arguments, onCreate passes null to updateView, so no list adapter is attached
     * until updateView is called with scenes.
     */
    public static SceneListFragment newInstance() {
        Bundle args = new Bundle();
        SceneListFragment fragment = new SceneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SceneListFragment newInstance(List<Scene> scenes) {
        Bundle args = new Bundle();
        args.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) scenes);
        SceneListFragment fragment = new SceneListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback leaves it null, and the adapter then gets no
        // callback.
        if (context instanceof SceneView.Callback)
            callback = (SceneView.Callback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        footerView = new FooterViewWithImage(getContext(), R.string.more_information, R.drawable.icon_info);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInformationDialog();
            }
        });
        adapter = new SceneAdapter(getContext());
        // onAttach runs before onCreate, so the host's callback is already known when the adapter
        // is built.
        if (callback != null) {
            adapter.setCallback(callback);
        }
        Bundle args = getArguments();
        updateView((List<Scene>) args.getSerializable(Extras.EXTRA_OBJECTS));
        // Dropping the list from the arguments means the initial scenes are applied only once.
        args.remove(Extras.EXTRA_OBJECTS);
        if (savedInstanceState != null) {
            top = savedInstanceState.getInt(Extras.EXTRA_TOP, 0);
            index = savedInstanceState.getInt(Extras.EXTRA_INDEX, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(Extras.EXTRA_TOP, top);
        outState.putInt(Extras.EXTRA_INDEX, index);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing false as the selectable flag keeps the footer from acting as a list item; only
        // its own click listener responds.
        getListView().addFooterView(footerView, null, false);
        getListView().setFooterDividersEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        getListView().setSelectionFromTop(index, top);
        // The scroll listener is set after the saved position is restored.
        getListView().setOnScrollListener(this);
    }

    public void updateView(List<Scene> scenes) {
        // A null list is ignored and leaves the current contents and adapter as they are.
        if (scenes != null) {
            adapter.update(scenes);
            if (getListAdapter() == null) {
                setListAdapter(adapter);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The offset is the first child's top minus the list padding, e.g. a top of 4 with padding
        // 16 stores -12, which setSelectionFromTop later uses to shift that row 12 pixels up; with
        // no children the offset is 0.
        index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
    }

    private void showInformationDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.usage_information)
                .setMessage(R.string.scenes_more_information)
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.online_manual, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        navigateToManual();
                    }
                })
                .show();
    }

    private void navigateToManual() {
        Uri uri = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.SCENES);
        Intent browse = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browse);
    }
}
