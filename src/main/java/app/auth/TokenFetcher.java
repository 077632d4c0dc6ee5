/*
 * Contract for loading, optionally forced, or refreshing a ClientRegistry of TokenInfo.
 */
package app.auth;

import registry.ClientRegistry;

public interface TokenFetcher {

    ClientRegistry<TokenInfo> loadToken(boolean forceRefresh);

    ClientRegistry<TokenInfo> refreshToken();
}
