/*
 * Parses a message's JSON into a Scene when the command is constructed, then stores it as an
 * entity stub on execute. It uses the same flow as the other create commands, but its Gson knows
 * only the Scene and action adapters, with no condition or time adapters.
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
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.actions.RandomDelay;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Create a scene.
 */
public class CreateScene extends CreateEntity {
    /**
     * Filled only by the constructor. Unlike the other create commands, this class has no getter
     * for it.
     */
    private Scene scene;

    /**
     * Create a command to create a scene.
     *
     * @param homeId  The ID of the home.
     * @param message Message received.
     */
    public CreateScene(long homeId, Message message) {
        // This stores the home ID first, because init reads it through getDatabaseController.
        super(homeId, message);

        // Create the scene.
        Gson gson = init();
        // Invalid data makes the constructor throw, so execute only ever sees a parsed scene.
        scene = gson.fromJson(message.getDataAsJson(), Scene.class);
    }

    @Override
    public void execute() {
        // The base execute is empty, so the create and update below are the whole effect.
        super.execute();

        // Store it in the database (partially).
        HomeDataController controller = getDatabaseController();
        // The stub is created and then updated, in that order, both through the controller
        // obtained just above.
        controller.createEntityStub(scene);
        controller.updateEntityStub(scene);
    }

    private Gson init() {
        // This one controller is shared by the Action, GroupAction and ActionSequence adapters.
        HomeDataController controller = getDatabaseController();
        // Action is registered for its whole type hierarchy. The other adapters match only their
        // exact class.
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Scene.class, new Scene.Adapter())
                .registerTypeHierarchyAdapter(Action.class, new Action.Adapter(controller))
                .registerTypeAdapter(IAction.class, new IAction.Adapter())
                .registerTypeAdapter(EntityAction.class, new EntityAction.Adapter())
                .registerTypeAdapter(GroupAction.class, new GroupAction.Adapter(controller))
                .registerTypeAdapter(ActionSequence.class, new ActionSequence.Adapter(controller))
                .registerTypeAdapter(Delay.class, new Delay.Adapter())
                .registerTypeAdapter(RandomDelay.class, new RandomDelay.Adapter())
                .registerTypeAdapter(Notification.class, new Notification.Adapter())
                .create();
    }
}
