/*
 * Token source that loads or refreshes TokenInfo wrapped in a ClientRegistry, registers
 * TokenListeners and reports a uid.
 */
package app.auth;

import registry.ClientRegistry;

public interface AuthSource {

    ClientRegistry<TokenInfo> loadToken(boolean forceRefresh);

    ClientRegistry<TokenInfo> refreshToken();

    void addListener(TokenListener listener);

    void removeListener(TokenListener listener);

    String getUid();

}
