/*
 * Moves a home's settings between the cloud and the app. login downloads the settings XML through
 * HttpService, tidies the text and hands it to ICS1000XMLParser. sync serializes the controller's
 * home back to XML and uploads it, but only when email, password and gateway MAC are all present;
 * otherwise it only shows a message.
 */
package com.veltanix.smarthome.ics1000.controllers;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Toasts;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;

public class ICS1000CloudController {

	private LightwaveRFController controller;

	public ICS1000CloudController(LightwaveRFController controller) {
		this.controller = controller;
	}

	public LightwaveRFAccount login(String email, String pin) {
		String xmlData = HttpService.pullHome(email, pin);
		// A failed download gives null here rather than an exception.
		if (xmlData == null || xmlData.isEmpty() ||	xmlData.startsWith("no")) { // look for errors
			return null;
		}
		xmlData = xmlData.trim();
		// Inserts a quote, a space and a quote between "EN" and "http", so ENhttp becomes EN"
		// "http. The next line removes whitespace between tags, so ">\n  <" becomes "><", while
		// text inside elements is kept.
		xmlData = xmlData.replace("ENhttp", "EN\" \"http");
		xmlData = xmlData.replaceAll("\\>[\\s]+\\<", "><");
		return ICS1000XMLParser.parseAccount(email, pin, xmlData);
	}

	public void sync() {
		// Serialization runs before the credential check, so it happens even when nothing is
		// uploaded.
		String xmlData = ICS1000XMLParser.homeDataToXMLString(controller);
		if (HttpService.haveCredentials(controller)) {
			HttpService.pushHome(controller.getAccount().getEmail(), controller.getAccount().getPassword(), controller.getGateway().getMacAddress(), xmlData);
		} else {
			Toasts.userMessage(ApplicationContext.getInstance(), R.string.ics1000_make_sure_we_have);
		}
	}
}
