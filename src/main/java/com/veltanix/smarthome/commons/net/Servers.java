/*
 * Lists three base URIs with a static, mutable current choice that starts as the secured entry.
 */
package com.veltanix.smarthome.commons.net;

import android.net.Uri;

import java.net.URI;

public enum Servers {
  TRUST_SMART_CLOUD("http://api.alpha-host.example"),

  TRUST_SMART_CLOUD_SECURED("https://api.alpha-host.example"),

  TRUST_SMART_CLOUD_DEVELOP("http://beta.dev-host.example");

  private static Servers currentServer = TRUST_SMART_CLOUD_SECURED;

  public static Servers getCurrentServer() {
    return currentServer;
  }

  public static void setCurrentServer(Servers currentServer) {
    Servers.currentServer = currentServer;
  }

  private URI address;

  Servers(String uri) {
    address = URI.create(uri);
  }

  public URI getURI() {
    // Converts to an Android Uri for the redirect, then back to java.net.URI.
    return URI.create(HttpRequest.redirect(Uri.parse(address.toString())).toString());
  }

  @Override
  public String toString() {
    return super.toString().replace("B", " ");
  }

}
