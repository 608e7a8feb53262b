/*
 * Builds preconfigured ConnectOption objects that describe how a device is connected, each setting
 * a type, method, optional timeout and the string resources shown while connecting. createDefault
 * is the base: several builders start from it and override only the method, timeout, title or
 * channel, while the clone and remote builders build a fresh option with an instruction text.
 * Every builder returns a new object, so callers may change the result without affecting later
 * calls.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.R;

public class ConnectOptionFactory {

	/**
	 * No timeout is set here, so options derived from this one keep whatever timeout ConnectOption
	 * starts with unless they set their own.
	 */
	public static ConnectOption createDefault() {
		ConnectOption option = new ConnectOption();
		option.setType(1);
		option.setMethod(1);
		option.setName(R.string.connect);
		option.setTitle(R.string.connecting_device);
		option.setMessage(R.string.please_wait);
		return option;
	}

	/**
	 * Returns the default option unchanged: method 1 with the please-wait message.
	 */
	public static ConnectOption createConnectArc433() {
		ConnectOption option = createDefault();
		return option;
	}

	public static ConnectOption createConnectBrel(int channel) {
		ConnectOption option = createDefault();
		// Only the channel differs from the default, so each channel gets its own option object.
		option.setChannel(channel);
		return option;
	}

	public static ConnectOption createCloneArc433() {
		ConnectOption option = new ConnectOption();
		option.setType(1);
		option.setMethod(2);
		option.setTimeout(30000);
		option.setName(R.string.clone);
		option.setTitle(R.string.connect_device);
		option.setInstruction(R.string.press_the_on_button_on_your_transmitter);
		option.setMessage(R.string.waiting_for_on_signal);
		return option;
	}

	public static ConnectOption createConnectArcTransmitter433() {
		// Keeps the default's connect name and please-wait message but switches to method 2 with a
		// 30000 timeout and the connect-device title; unlike createCloneArc433 it sets no
		// instruction.
		ConnectOption option = ConnectOptionFactory.createConnectArc433();
		option.setMethod(2);
		option.setTimeout(30000);
		option.setTitle(R.string.connect_device);
		return option;
	}

	public static ConnectOption createConnectArcRemote433() {
		ConnectOption option = new ConnectOption();
		option.setType(1);
		option.setMethod(3);
		option.setTimeout(30000);
		option.setName(R.string.connect);
		option.setTitle(R.string.connect_device);
		option.setInstruction(R.string.press_the_on_button_on_your_transmitter);
		option.setMessage(R.string.waiting_for_on_signal);
		return option;
	}

	public static ConnectOption createConnectArc868() {
		ConnectOption option = ConnectOptionFactory.createDefault();
		// Same as the default apart from a 12000 timeout, which is shorter than the 30000 used by
		// the other ARC builders.
		option.setTimeout(12000);
		return option;
	}

	public static ConnectOption createConnectZigbeeWithoutShortId() {
		ConnectOption option = ConnectOptionFactory.createDefault();
		option.setTimeout(90000);
		return option;
	}

	public static ConnectOption createConnectZigbee() {
		// Differs from createConnectZigbeeWithoutShortId only in using method 2 instead of 1; both
		// wait 90000.
		ConnectOption option = ConnectOptionFactory.createDefault();
		option.setMethod(2);
		option.setTimeout(90000);
		return option;
	}

}
