/*
 * Declares no methods; its type parameter must be SecurityConfig or a subclass.
 */
package app.security.config;

public interface SecurityConfigured<T extends SecurityConfig> {
}
