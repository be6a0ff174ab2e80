/*
 * Adds separate signing, encryption and key providers, each falling back to the shared provider
 * from SecurityConfig when unset. A null result means no specific provider was chosen for that
 * operation.
 */
package app.security.config;

import java.security.Provider;

public final class ProviderConfig extends SecurityConfig {

  public Provider signingProvider = null;
  public Provider encryptionProvider = null;
  public Provider keyProvider = null;


  public ProviderConfig() { super(null, null); }


  public Provider getEncryptionProvider() { return encryptionProvider != null ? encryptionProvider : provider; }


  public Provider getSigningProvider() { return signingProvider != null ? signingProvider : provider; }


  public Provider getKeyProvider() { return keyProvider != null ? keyProvider : provider; }
}
