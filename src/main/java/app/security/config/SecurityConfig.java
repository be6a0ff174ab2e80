/*
 * Holds an optional shared Provider and SecureRandom. getSecureRandom creates a fresh SecureRandom
 * on every call while none is set.
 */
package app.security.config;

import java.security.Provider;
import java.security.SecureRandom;

public class SecurityConfig {

  public Provider provider = null;
  public SecureRandom secureRandom = null;


  public SecurityConfig() {}


  public SecureRandom getSecureRandom() { return secureRandom != null ? secureRandom : new SecureRandom(); }


  public SecurityConfig(Provider provider, SecureRandom secureRandom) {
    this.provider = provider;
    this.secureRandom = secureRandom;
  }
}
