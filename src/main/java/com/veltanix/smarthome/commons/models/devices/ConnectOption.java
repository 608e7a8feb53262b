/*
 * Holds the settings of one pairing method as plain fields filled by setters: learn type and
 * method, timeout, an optional channel, and four text resource ids. The text getters resolve each
 * id through the application context on every call. They return null for an id that was never set
 * or was set to null.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.ApplicationContext;

import java.io.Serializable;

/**
 * One way of pairing a device: the learn method sent to the gateway, how long to wait for it, and
 * the texts shown meanwhile. Texts are kept as string resource ids and resolved when read.
 */
public class ConnectOption implements Serializable {

	private int type;
	private int method;
	/**
	 * Milliseconds; 0 means no known duration, so progress is shown as indeterminate.
	 */
	private int timeout;
	/**
	 * Null until setChannel is called. The setter takes an int, so once set the channel cannot be
	 * cleared back to null.
	 */
	private Integer channel;

	/**
	 * Android string resource ids. A null id means no text, and getString then returns null
	 * without calling the application context.
	 */
	private Integer name;
	private Integer title;
	private Integer instruction;
	private Integer message;

	public void setType(int type) {
		this.type = type;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isIndeterminate() {
		// Negative timeouts count as indeterminate as well: -1 and 0 both return true, while 30000
		// returns false.
		return timeout <= 0;
	}

	public Integer getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getName() {
		return getString(name);
	}

	public void setName(Integer name) {
		this.name = name;
	}

	public String getTitle() {
		return getString(title);
	}

	public void setTitle(Integer title) {
		this.title = title;
	}

	public String getInstruction() {
		return getString(instruction);
	}

	public void setInstruction(Integer instruction) {
		this.instruction = instruction;
	}

	public String getMessage() {
		return getString(message);
	}

	/**
	 * A null message clears it, so only the instruction is shown.
	 */
	public void setMessage(Integer message) {
		this.message = message;
	}

	private static String getString(Integer resource) {
		// The lookup happens on each read rather than when the id is set, so the text follows
		// whatever resources are current at that moment.
		return resource == null ? null : ApplicationContext.getInstance().getString(resource);
	}
}
