/*
 * Subclass of Apache's DefaultHttpClient whose constructors and connection-manager factory pass
 * straight through to the superclass, so requests use the default client setup.
 */
package com.brivovan.sdk.proximity.impl.http;

import com.brivovan.sdk.util.Logger;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class SecureHttpClient extends DefaultHttpClient {
  private static final Logger LOGGER = new Logger(SecureHttpClient.class);

  public SecureHttpClient() {
    super();
  }

  public SecureHttpClient(HttpParams params) {
    super(params);
  }

  @Override
  protected ClientConnectionManager createClientConnectionManager() {
    // Returns the superclass's default manager unchanged; DefaultHttpClient calls this factory
    // when it first needs a connection manager.
    return super.createClientConnectionManager();
  }

}
