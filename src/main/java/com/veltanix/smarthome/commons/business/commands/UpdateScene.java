/*
 * Decodes a scene from a message's JSON payload and writes its stub back through the home data
 * controller when the command executes. The constructor builds a Gson instance with one adapter
 * for the scene and one for each action type. Two of those adapters receive the database
 * controller, so parsing depends on getDatabaseController, which the constructor can call only
 * after super(homeId) has run. execute runs the superclass step first and then updates the stored
 * scene.
 */
package com.veltanix.smarthome.commons.business.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ActionSequence;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.actions.RandomDelay;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Command that persists a {@link Scene}.
 */
public class UpdateScene extends UpdateEntity {

    private Scene scene;
    

    public UpdateScene(long homeId, Message data) {
        super(homeId);
        // Parsing happens in the constructor, so a malformed payload fails when the command is
        // built, not when it executes.
        this.scene = init().fromJson(data.getDataAsJson(), Scene.class);
    }

    @Override
    public Scene getEntity() {
        return this.scene;
    }

    @Override
    public void execute() throws Exception {
        super.execute();
        
        // Runs only after super.execute() returns normally, and stores the scene parsed at
        // construction.
        getDatabaseController().updateEntityStub(scene);
    }
    
    /**
     * Builds a new Gson on each call. Action is registered as a hierarchy adapter, so it also
     * applies to subclasses of Action. The other adapters match their exact registered type only.
     */
    private Gson init() {
        HomeDataController dbc = getDatabaseController();
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Scene.class, new Scene.Adapter())
                .registerTypeHierarchyAdapter(Action.class, new Action.Adapter(dbc))
                .registerTypeAdapter(IAction.class, new IAction.Adapter())
                .registerTypeAdapter(EntityAction.class, new EntityAction.Adapter())
                .registerTypeAdapter(ActionSequence.class, new ActionSequence.Adapter(dbc))
                .registerTypeAdapter(Delay.class, new Delay.Adapter())
                .registerTypeAdapter(RandomDelay.class, new RandomDelay.Adapter())
                .registerTypeAdapter(Notification.class, new Notification.Adapter())
                .create();
    }
    
}
