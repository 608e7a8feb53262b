/*
 * Holds the edit state for an action on a scene: the scene's name and its play, pause and stop
 * actions. A view can test or replace the current action held by ActionEditViewModel. The on*
 * methods switch between the three, and onUncheck clears the action to null.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.scene;

import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class SceneActionEdit extends ActionEditViewModel {

    private final IAction play;
    private final IAction pause;
    private final IAction stop;
    private String name;

    public SceneActionEdit(Scene scene, IAction action) {
        this.name = scene.getName();
        this.play = scene.actions().play();
        this.pause = scene.actions().pause();
        this.stop = scene.actions().stop();
        this.action = action;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares the captured action with the current one by equals, so a null current action reads
     * as not playing.
     */
    public boolean isPlaying() {
        return play.equals(action);
    }

    public boolean isPaused() {
        return pause.equals(action);
    }

    public boolean isStopped() {
        return stop.equals(action);
    }

    public void onPlay() {
        setAction(play);
    }

    public void onPause() {
        setAction(pause);
    }

    public void onStop() {
        setAction(stop);
    }

    void onUncheck() {
        setAction(null);
    }

    /**
     * A tap on the row clears the action instead of choosing play, pause or stop.
     */
    void onClick() {
        onUncheck();
    }
}
