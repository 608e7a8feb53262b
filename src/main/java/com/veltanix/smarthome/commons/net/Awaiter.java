/*
 * Supplies one local event recipient and one cloud polling decorator for an awaited result.
 */
package com.veltanix.smarthome.commons.net;

public interface Awaiter<T> {

    UdpClient.EventRecipient<T> createLocalRecipient();

    HttpClient.RecipientDecorator<T> createCloudRecipient();
}
