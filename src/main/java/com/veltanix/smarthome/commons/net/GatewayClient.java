/*
 * A base for gateway transports. The one-argument send and await fill in each subclass's default
 * options or timeout and delegate to the abstract forms, which do the actual work.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.commons.models.messages.Message;

public abstract class GatewayClient {

    public Message send(Message message) throws Exception {
        return send(message, getDefaultOptions());
    }

    public <T> T await(Awaiter<T> awaiter) throws Exception {
        return await(awaiter, getDefaultTimeoutInMillis());
    }

    public abstract Message send(Message message, SendOptions options) throws Exception;

    public abstract <T> T await(Awaiter<T> awaiter, int timeout) throws Exception;

    public abstract SendOptions getDefaultOptions();

    public abstract int getDefaultTimeoutInMillis();
}
