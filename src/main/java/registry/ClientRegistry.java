package registry;

/**
 * The pending answer of a token request (AuthSource.loadToken, refreshToken), which completes with
 * a value of type T. Nothing in the app reads it yet.
 */
public abstract class ClientRegistry<T> {
}
