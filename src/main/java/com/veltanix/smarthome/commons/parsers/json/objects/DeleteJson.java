/*
 * Gson fills the public id field; it stays 0 when the payload lacks it.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

/**
 * The data of a delete message: the id of the removed entity.
 */
public class DeleteJson {
    public long id;
}
