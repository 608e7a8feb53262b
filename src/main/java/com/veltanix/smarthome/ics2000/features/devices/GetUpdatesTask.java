/*
 * Fetches cloud updates for a list of entities, merges newer data into those same entity objects,
 * persists it and reports through Callback. call() takes the account and gateway from the
 * application's SmartHomeContext and parses the response with the gateway's AES key. It then
 * rebuilds entities from the updates and matches them by id against the given list.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.cloud.Update;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.parsers.json.CloudParser;
import com.veltanix.smarthome.commons.parsers.json.EntityParser;
import com.veltanix.smarthome.commons.utils.Entities;

import java.util.List;
import java.util.concurrent.Callable;

public final class GetUpdatesTask implements Callable<Void> {

	interface Callback {
		void onUpdateSuccess(List<Entity> entities);
		void onUpdateFailed(int code);
	}

	private List<Entity> entities;
	private long homeId;
	private Callback callback;

	GetUpdatesTask(long homeId, List<Entity> entities, Callback callback) {
		this.homeId = homeId;
		this.entities = entities;
		this.callback = callback;
	}

	@Override
	public Void call() throws Exception {
		ApplicationContext application = ApplicationContext.getInstance();
		SmartHomeContext context = application.getSmartHomeContext();
		Account account = context.account;
		Gateway gateway = context.gateway;
		HttpResponse response = HttpFactory.getUpdates(account, gateway, Entities.toIdList(entities)).execute();
		if (response.isOk()) {
			CloudParser updatesParser = new CloudParser();
			List<Update> updates = updatesParser.fromJson(gateway.getAesKey(), response.getBody());
			EntityParser parser = new EntityParser();
			List<Entity> changedEntities = parser.fromUpdates(updates, null);
			// A temporary Home indexes the parsed entities, so each local entity can be looked up
			// by id below.
			Home changedHome = new Home();
			changedHome.updateOrAdd(changedEntities);

			HomeDataController homeDataController = new HomeDataController(ApplicationContext.getInstance().database, homeId);
			for (Entity entity : entities)
			{
				Entity consumeEntity = changedHome.getEntity(entity.id);
				// Incoming data is applied only when it exists and its dataVersion is at least the
				// local one, so equal versions are applied too. For example, a local version of 5
				// and an incoming version of 4 leave the entity untouched.
				if (consumeEntity != null && consumeEntity.dataVersion >= entity.dataVersion) {
					homeDataController.updateEntityStub(consumeEntity);
					entity.consume(consumeEntity);
					entity.post(entity);
				}
			}
			// Success passes the whole original list, including entities that received no update.
			callback.onUpdateSuccess(entities);
		} else {
			// A non-OK response reports its HTTP code, while exceptions thrown by call propagate
			// to whatever runs this Callable.
			callback.onUpdateFailed(response.getResponseCode());
		}
		return null;
	}
}
