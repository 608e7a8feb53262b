/*
 * Abstract base for device entities that takes its icon and numeric type from the subclass's
 * DeviceType and adds an area to the fields copied from Entity. The nested Gson Adapter writes a
 * device as a "module" object with an "smd_info" sub-object and reads that same layout back. It
 * creates the concrete subclass from the numeric "device" value. The 64-bit IEEE address travels
 * as a list of eight unsigned bytes in little-endian order.
 */
package com.veltanix.smarthome.commons.models.devices;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityVisitor;
import com.veltanix.smarthome.commons.models.Version;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Debugging;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Device extends Entity {

	public Area area;

	public Device() {}

	/**
	 * Copies through consume, so a copy carries the Entity fields plus the same Area reference as
	 * the source.
	 */
	protected Device(Device device) {
		consume(device);
	}

	@Override
	public abstract Device copy();

	@Override
	public int getIcon() {
		return getDeviceType().getIcon();
	}

	@Override
	public boolean isControllable() {
		// && binds tighter than ||, so actuators, dimmers and switches are always controllable,
		// while security and connectible devices count only in developer mode.
		return this instanceof IActuator || this instanceof IDimmer || this instanceof ISwitch ||
			Debugging.isDeveloper() && this instanceof ISecurityDevice ||
			Debugging.isDeveloper() && this instanceof IConnectible;
	}

	@Override
	public void updateData(Version version) {
		setDataVersion(version.getDeviceDataVersion());
	}

	@Override
	public void updateState(Version version) {
		setStateVersion(version.getDeviceStateVersion());
	}

	public int getType() {
		return getDeviceType().getId();
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public boolean isPaired() {
		// A device counts as unpaired only when info equals a list of exactly sixteen zeros; any
		// other value, including null or a list of another length, counts as paired.
		return !Collections.nCopies(16, 0).equals(getInfo());
	}

	public abstract DeviceType getDeviceType();

	public abstract List<ConnectOption> getConnectOptions();

	public abstract String getConnectIntroduction(Context context);

	public String getConnectTitle() {
		return ApplicationContext.getInstance().getString(R.string.connect_device);
	}

	@Override
	public void accept(EntityVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void consume(Entity entity) {
		super.consume(entity);
		// A non-Device source keeps only the fields copied by Entity.consume, and the area is left
		// as it was.
		if (entity instanceof Device == false) {
			return;
		}
		Device source = (Device) entity;
		setArea(source.area);
	}

	public static class Adapter extends SimpleAdapter
		implements JsonSerializer<Device>, JsonDeserializer<Device> {

		@Override
		public JsonElement serialize(Device source, Type type, JsonSerializationContext context) {
			// Writes the address as eight little-endian bytes: for example, 0x0102030405060708
			// becomes 8,7,6,5,4,3,2,1.
			byte[] extended = ByteBuffer.allocate(Long.SIZE / Byte.SIZE)
				.order(ByteOrder.LITTLE_ENDIAN).putLong(source.getIeeeAddress()).array();
			List<Integer> extendedList = new ArrayList<>(extended.length);
			for (byte value : extended) {
				// Java bytes are signed, so masking keeps each value in 0..255; a byte of -1 is
				// written as 255.
				extendedList.add((int) value & 0xFF);
			}

			JsonObject smdInfo = new JsonObject();
			smdInfo.addProperty("group", source.getGroupId());
			smdInfo.addProperty("group-type", source.getGroupType());
			smdInfo.addProperty("hidden", source.isHidden());
			smdInfo.addProperty("disabled", source.isDisabledInUi());
			smdInfo.addProperty("smd_version", source.getSmdVersion());
			smdInfo.add("extended_address", context.serialize(extendedList));

			JsonObject module = new JsonObject();
			// Temporary devices are written without an id property.
			if (source.isTemporary() == false) {
				module.addProperty("id", source.getId());
			}
			// A null name is written as an empty string, so "name" is always present.
			module.addProperty("name", source.getName() == null ? "" : source.getName());
			module.addProperty("device", source.getType());
			module.addProperty("version", source.getDataVersion());
			module.add("info", context.serialize(source.getInfo()));
			module.add("smd_info", smdInfo);

			JsonObject root = new JsonObject();
			root.add("module", module);

			return root;
		}

		@Override
		public Device deserialize(JsonElement json, Type type, JsonDeserializationContext context)
			throws JsonParseException {

			// A missing module wrapper makes the whole result null rather than throwing.
			JsonObject module = readWrappedJsonObject(json, "module");
			if (module == null) {
				return null;
			}

			Device device = Devices.createDevice(readInt(module, "device"));
			device.setId(readLong(module, "id"));
			device.setName(readString(module, "name"));
			device.setDataVersion(readInt(module, "version"));

			JsonElement info = module.get("info");
			if (info != null && info.isJsonArray()) {
				// The fallback of sixteen zeros is the same pattern that isPaired treats as
				// unpaired.
				device.setInfo(readList(module, "info", context,
					new TypeToken<List<Integer>>() {}.getType(), Collections.nCopies(16, 0)));
			}

			JsonElement groupCapacity = module.get("group_capacity");
			// A missing or non-numeric group_capacity leaves the maximum group size as the created
			// subclass set it.
			if (groupCapacity != null && groupCapacity.isJsonPrimitive() && groupCapacity.getAsJsonPrimitive().isNumber()) {
				device.setMaximumGroupSize(readInt(module, "group_capacity"));
			}

			JsonElement groups = module.get("groups");
			if (groups != null && groups.isJsonArray()) {
				device.setGroups(readList(module, "groups", context,
					new TypeToken<List<Long>>() {}.getType(), Collections.<Long>emptyList()));
			}

			JsonObject smdInfo = readJsonObject(module, "smd_info");
			// Without smd_info, the group, visibility, smd version and IEEE address keep the
			// values of the freshly created device.
			if (smdInfo == null) {
				return device;
			}

			device.setGroupId(readInt(smdInfo, "group"));
			device.setGroupType(readInt(smdInfo, "group-type"));
			device.setHidden(readBoolean(smdInfo, "hidden"));
			device.setDisabledInUi(readBoolean(smdInfo, "disabled"));
			device.setSmdVersion(readInt(smdInfo, "smd_version"));

			// A missing list falls back to eight zeros, which decodes to address 0.
			List<Integer> extendedList = readList(smdInfo, "extended_address", context,
				new TypeToken<List<Integer>>() {}.getType(), Collections.nCopies(8, 0));
			ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE).order(ByteOrder.LITTLE_ENDIAN);
			for (int value : extendedList) {
				// Each value is cut to its low byte, so 255 becomes byte -1 and reverses the
				// masking in serialize. Fewer than eight entries leave the high bytes zero; more
				// than eight make put throw BufferOverflowException.
				buffer.put((byte) value);
			}
			// The puts moved the position to the end, so rewinding is needed for getLong to read
			// all eight bytes from the start.
			buffer.rewind();
			device.setIeeeAddress(buffer.getLong());

			return device;
		}

	}

}
