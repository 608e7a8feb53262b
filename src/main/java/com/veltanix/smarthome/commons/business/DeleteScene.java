/*
 * Deletes scenes through DeleteEntity, passing on whether the usage check is skipped, then removes
 * each scene's row from the scene table. The check is enabled unless a constructor taking a
 * boolean turns it off.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Scene;

import java.util.Arrays;
import java.util.Collection;

public class DeleteScene implements Command {

    private Collection<Scene> scenes;
    /**
     * The array and collection constructors without a flag leave this false.
     */
    private boolean skipUsagesCheck = false;

    public DeleteScene(Scene... scenes) {
        this(Arrays.asList(scenes));
    }

    public DeleteScene(boolean skipUsagesCheck, Scene... scenes) {
        this(Arrays.asList(scenes));
        // Set after delegating, because the delegated constructor stores only the scenes.
        this.skipUsagesCheck = skipUsagesCheck;
    }

    public DeleteScene(Collection<Scene> scenes) {
        this.scenes = scenes;
    }

    public DeleteScene(Collection<Scene> scenes, boolean skipUsagesCheck) {
        this.scenes = scenes;
        this.skipUsagesCheck = skipUsagesCheck;
    }

    @Override
    public void execute() throws Exception {
        for (Scene scene : scenes) {
            // If the gateway delete throws, this scene's row remains and later scenes are not
            // processed.
            new DeleteEntity(skipUsagesCheck, scene).execute();
            Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
            ApplicationContext.getInstance().getDatabase().getSceneTable().delete(home.getId(), scene.getId());
        }
    }
}
