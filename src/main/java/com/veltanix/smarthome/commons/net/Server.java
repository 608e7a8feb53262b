/*
 * Lists backend servers by base URI, each parsed once into an Android Uri. getUri passes the
 * stored address through HttpRequest.redirect on every call, so the returned URI can differ from
 * the declared one.
 */
package com.veltanix.smarthome.commons.net;

import android.net.Uri;

import java.util.Locale;

public enum Server {

  ALPHA_UNSECURED("http://api.alpha-host.example"),

  ALPHA("https://api.alpha-host.example"),

  BETA_UNSECURED("http://beta.dev-host.example"),

  GAMMA("https://gamma-host.example"),

  DELTA("https://delta.colo-host.example"),

  DELTA_UNSECURED("http://delta.colo-host.example"),

  EPSILON_UNSECURED("http://203.0.113.60"),

  OMIKRON("https://omikron.gamma-host.example");

  private Uri address;

  Server(String uri) {
    address = Uri.parse(uri);
  }

  public Uri getUri() {
    return HttpRequest.redirect(address);
  }

  @Override
  public String toString() {
    // Host of the redirected URI, followed by the constant name with every "B" replaced by a
    // space.
    return String.format(Locale.US, "%s (%s)", getUri().getHost(),
        super.toString().replace("B", " "));
  }

  public static Server match(String uriString) {
    if (uriString != null) {
      for (Server server : Server.values()) {
        // The first server in declaration order whose host contains the given text wins; null or
        // no match falls back to HttpFactory's current server.
        if (server.getUri().getHost().contains(uriString)) {
          return server;
        }
      }
    }
    return HttpFactory.getCurrentServer();
  }

}
