/*
 * Models a scene whose playback state is kept in slot 0 of the inherited state store, and converts
 * it to and from JSON. The state methods read and write that slot through getState and setState.
 * The nested ActionFactory instead builds Action objects bound to this scene, carrying the same
 * slot and value for later execution. The Adapter writes a "scene" object that holds an "smd_info"
 * sub-object for grouping and visibility fields, and reads the same shape back.
 */
package com.veltanix.smarthome.commons.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class Scene extends ActionContainer {

	public static final int INDEX_PLAYBACK = 0; // [0]=playback
	
	/**
	 * The values are Long because the checks below call equals on the stored state, and
	 * Long.equals is false for an Integer even when the numbers match.
	 */
	public static final Long VALUE_PAUSE = 0L; // paused=0
	public static final Long VALUE_PLAY = 1L; // play=1
	public static final Long VALUE_STOP = 2L; // stop=2
	
	public static final int MINIMAL_DELAY_IN_LOOP = 1;
	
	/**
	 * Created with each scene, and as a non-static inner class it keeps a reference to this scene,
	 * so every Action it makes targets the scene it came from.
	 */
	private ActionFactory actionFactory = new ActionFactory();

    public Scene() {
        super();
    }

    /**
     * Reached only through copy(): it starts from an empty scene and passes the source to the
     * inherited consume.
     */
    private Scene(Scene scene) {
        super();
        consume(scene);
	}
	
	public boolean isPlaying() {
		// Calling equals on the constant means a missing or null state gives false rather than
		// throwing.
		return VALUE_PLAY.equals(getState(INDEX_PLAYBACK));
	}

	public void play() {
		setState(INDEX_PLAYBACK, VALUE_PLAY);
	}

	public boolean isPaused() {
		return VALUE_PAUSE.equals(getState(INDEX_PLAYBACK));
	}

	public void pause() {
		setState(INDEX_PLAYBACK, VALUE_PAUSE);
	}

	public boolean isStopped() {
		return VALUE_STOP.equals(getState(INDEX_PLAYBACK));
	}

	public void stop() {
		setState(INDEX_PLAYBACK, VALUE_STOP);
	}
	
	@Override
	public void updateData(Version version) {
		// Only the scene data version is taken from the shared Version; updateState below leaves
		// the playback slot alone.
		setDataVersion(version.getSceneDataVersion());
	}

	@Override
	public void updateState(Version version) {
		// no operation
	}

	/**
	 * Takes name, data version and actions from another scene; id, group fields and playback state
	 * stay as they are.
	 */
	public void update(Scene scene) {
		setName(scene.getName());
		setDataVersion(scene.getDataVersion());
		setActions(scene.getActions());
	}
	
	@Override
	public void accept(EntityVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public Scene copy() {
		return new Scene(this);
	}
	
	@Override
	public boolean isEqualTo(Object o) {
		if (this == o) return true;
		if (o instanceof Scene) {
			return super.isEqualTo((Scene) o);
		}
		return false;
	}
	
	public ActionFactory actions() {
		return actionFactory;
	}
	
	/**
	 * Each method returns a new Action on the enclosing scene with slot 0 and the matching value,
	 * and does not change the scene's own state.
	 */
	public class ActionFactory implements Serializable {

		public Action play() {
			return new Action(Scene.this, INDEX_PLAYBACK, VALUE_PLAY);
		}

		public Action pause() {
			return new Action(Scene.this, INDEX_PLAYBACK, VALUE_PAUSE);
		}

		public Action stop() {
			return new Action(Scene.this, INDEX_PLAYBACK, VALUE_STOP);
		}
	}

	@Override
	public int getIcon() {
		return R.drawable.icon_scene;
	}

	@Override
	public boolean isControllable() {
		return true;
	}
	
	public static class Adapter extends SimpleAdapter implements JsonSerializer<Scene>, JsonDeserializer<Scene> {
		
		@Override
		public JsonElement serialize(Scene scene, Type type, JsonSerializationContext context) {
			JsonObject smdInfo = new JsonObject();
			smdInfo.addProperty("group", scene.getGroupId());
            smdInfo.addProperty("group-type", scene.getGroupType());
			smdInfo.addProperty("hidden", scene.isHidden());
			smdInfo.addProperty("disabled", scene.isDisabledInUi());
            smdInfo.addProperty("smd_version", scene.getSmdVersion());
			
			JsonObject sceneObject = new JsonObject();
			if (!scene.isTemporary()) sceneObject.addProperty("id", scene.getId());
			sceneObject.addProperty("name", scene.getName());
			sceneObject.addProperty("version", scene.getDataVersion());
			List<IAction> actionList = scene.getActions();
			if (!actionList.isEmpty()) sceneObject.add("entities", context.serialize(actionList));
			sceneObject.add("smd_info", smdInfo);
			
			JsonObject wrapper = new JsonObject();
			wrapper.add("scene", sceneObject);
			return wrapper;
		}

		@Override
		public Scene deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
			// Returns null when no "scene" object is found; group, visibility and smd version stay
			// unset when smd_info is absent.
			JsonObject sceneObject = readWrappedJsonObject(jsonElement, "scene");
			if (sceneObject != null) {
				Scene scene = new Scene();
				scene.setId(readLong(sceneObject, "id"));
				scene.setName(readString(sceneObject, "name"));
				scene.setDataVersion(readInt(sceneObject, "version"));
				// The TypeToken gives Gson the element type, so each entry is read as an IAction.
				scene.addActions(super.<IAction>readList(sceneObject, "entities", context, new TypeToken<List<IAction>>() {}.getType()));
				JsonObject smdInfo = readJsonObject(sceneObject, "smd_info");
				if (smdInfo != null) {
					scene.setGroupId(readInt(smdInfo, "group"));
	                scene.setGroupType(readInt(smdInfo, "group-type"));
					scene.setHidden(readBoolean(smdInfo, "hidden"));
					scene.setDisabledInUi(readBoolean(smdInfo, "disabled"));
	                scene.setSmdVersion(readInt(smdInfo, "smd_version"));
				}
				return scene;
			}
			return null;
		}
	}
}
