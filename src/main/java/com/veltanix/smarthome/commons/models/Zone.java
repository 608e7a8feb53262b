package com.veltanix.smarthome.commons.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A named group of areas, kept in display order.
 */
public class Zone extends Entity {

	private List<Area> areas = new ArrayList<>();
	private Area firstVisibleArea;
	
	public Zone() {
		super();
	}
	
	protected Zone(Zone zone) {
		consume(zone);
	}

	@Override
	public void consume(final Entity entity) {
		super.consume(entity);

		if (entity instanceof Zone) {
			final Zone zone = (Zone) entity;
			// Areas are matched with equals: areas kept here remain the same instances, and only
			// newly added areas are copied from the other zone.
			areas.retainAll(zone.getAreas());

			List<Area> addedAreas = new ArrayList<>(zone.getAreas());
			addedAreas.removeAll(areas);
			for (Area area : addedAreas) {
				areas.add(area.copy());
			}

			final List<Area> updated = zone.getAreas();

			// Order the areas as in the consumed zone
			Comparator<Area> comparator = new Comparator<Area>() {
				@Override
				public int compare(Area lhs, Area rhs) {
					// indexOf is a linear search, so this sort is quadratic in the number of
					// areas.
					int lhsIndex = updated.indexOf(lhs);
					int rhsIndex = updated.indexOf(rhs);
					if (lhsIndex < rhsIndex) {
						return -1;
					} else if (lhsIndex > rhsIndex) {
						return 1;
					}
					return 0;
				}
			};
			// The sort is stable, and after the retain and add steps every area is found in the
			// updated list.
			Collections.sort(areas, comparator);

			notifyDataChanged();
		}
	}

	@Override
	public void update(Version version) {
		updateData(version);
	}

	@Override
	public void updateData(Version version) {
		setDataVersion(version.getAreaDataVersion());
	}

	/**
	 * Does nothing but log an error, because a zone has no state.
	 *
	 * @param version ignored
	 */
	@Override
	public void updateState(Version version) {
		Log.e("Cannot update Zone version: it does not have a state!");
	}

	/**
	 * Indicates if the given {@link Area} is present in this {@link Zone}.
	 *
	 * @param area the {@link Area} to check
	 * @return true if the {@link Area} is present; false if it is not
	 */
	public boolean containsArea(Area area) {
		return areas.contains(area);
	}

	/**
	 * Adds an {@link Area} to this zone.
	 * @param area the {@link Area} to add
	 */
	public void addArea(Area area) {
		// Sets the back reference as well as adding to the list; removeArea does not clear that
		// reference.
		areas.add(area);
		area.setZone(this);
        notifyDataChanged();
	}


	/**
	 * Remove an {@link Area} from this zone.
	 * @param area the {@link Area} to remove
	 */
	public void removeArea(Area area) {
		areas.remove(area);
        notifyDataChanged();
	}
	
	/**
	 * Swaps the position of the given areas in this zone.
	 */
	public void swapAreas(Area area1, Area area2) {
		// An area that is not in the list gives index -1, and Collections.swap then throws
		// IndexOutOfBoundsException.
		int area1Index = areas.indexOf(area1);
		int area2Index = areas.indexOf(area2);
		
		Collections.swap(areas, area1Index, area2Index);
		
		notifyDataChanged();
	}

	/**
	 * Gets an {@link Area} from the zone.
	 * @param id the AreaID
	 * @return the {@link Area} or null, if not found
	 */
	public Area getArea(long id) {
		for (Area area : areas) {
			if (area.getId() == id) {
				return area;
			}
		}
		return null;
	}

	/**
	 * Returns a list with {@link Area} in this Zone
	 * 
	 * @return the list of {@link Area}s
	 */
	public List<Area> getAreas() {
		// Returns the live list, so changes made through it skip notifyDataChanged.
		return areas;
	}

	/**
	 * Get the first visible area in this zone.
	 * @return the first visible area
	 */
	public Area getFirstVisibleArea() {
		for (Area area : areas) {
			if (area.isVisible()) {
				return area;
			}
		}
		return null;
	}
	
	@Override
	public void accept(EntityVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public Zone copy() {
		return new Zone(this);
	}

    @Override
	public boolean isEqualTo(Object o) {
		if (!(o instanceof Zone)) {
			return false;
		}
		
		Zone object = (Zone) o;

		if (super.isEqualTo(object)) {
			// Compares areas pairwise in list order, so the same areas in a different order are
			// not equal.
			return isEqual(areas, object.areas);
		}
		return false;
	}
	
	private boolean isEqual(List<Area> list1, List<Area> list2) {
		if (list1.size() != list2.size()) {
			return false;
		}
		
		for (int i = 0 ; i < list1.size() ; ++i) {
			if (!list1.get(i).isEqualTo(list2.get(i))) {
				return false;
			}
		}
		
		return true;
	}

	public boolean equalsAreaOrder(Zone object) {
		if (areas.size() != object.areas.size()) {
			return false;
		}

		for (int i = 0 ; i < areas.size() ; ++i) {
			// Compares ids only and ignores all other area data.
			if (areas.get(i).getId() != object.areas.get(i).getId()) {
				return false;
			}
		}

		return true;
	}

	public static class Adapter extends SimpleAdapter implements JsonSerializer<Zone>, JsonDeserializer<Zone> {

		private EntityProvider provider;

		public Adapter(EntityProvider provider) {
			this.provider = provider;
		}

		@Override
		public JsonElement serialize(Zone zone, Type type, JsonSerializationContext context) {

			JsonObject envelope = new JsonObject();
			envelope.addProperty("group", zone.getGroupId());
			envelope.addProperty("group-type", zone.getGroupType());
			envelope.addProperty("hidden", zone.isHidden());
			envelope.addProperty("disabled", zone.isDisabledInUi());
			envelope.addProperty("version", zone.getSmdVersion());

			JsonObject json = new JsonObject();
			// A temporary zone is written without an id.
			if (!zone.isTemporary()) {
				json.addProperty("id", zone.getId());
			}
			json.addProperty("name", zone.getName());
			json.addProperty("version", zone.getDataVersion());

			List<Long> rooms = new ArrayList<>(zone.areas.size());

			for (Entity area: zone.areas) {
				rooms.add(area.getId());
			}

			json.add("rooms", context.serialize(rooms));
			json.add("smd_info", envelope);

			JsonObject wrapper = new JsonObject();
			wrapper.add("zone", json);

			return wrapper;
		}

		@Override
		public Zone deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
			JsonObject json = readWrappedJsonObject(element, "zone");

			if (json != null) {
				Zone zone = new Zone();
				zone.setId(readLong(json, "id"));
				zone.setName(readString(json, "name"));
				zone.setDataVersion(readInt(json, "version"));

				// Areas that the provider does not know are logged and skipped rather than failing
				// the parse.
				long[] rooms= readLongArray(json, "rooms", context);

				for (long roomId : rooms) {

					Area area = provider.getArea(roomId);

					if (area == null) {
						Log.e(String.format(Locale.US, "Error %d: Unknown area %d (skipped)", 48, roomId));
					} else {
						zone.addArea(area);
					}
				}

				JsonObject envelope = readJsonObject(json, "smd_info");

				if (envelope != null) {
					zone.setGroupId(readInt(envelope, "group"));
					zone.setGroupType(readInt(envelope, "group-type"));
					zone.setHidden(readBoolean(envelope, "hidden"));
					zone.setDisabledInUi(readBoolean(envelope, "disabled"));
					// Reads "smd_version" when present, else "version" as written by serialize.
					zone.setSmdVersion(readInt(envelope, envelope.has("smd_version") ? "smd_version" : "version"));
				}
				zone.notifyDataChanged();
				return zone;
			}
			// Returns null when the element has no "zone" wrapper object.
			return null;
		}
	}
}
