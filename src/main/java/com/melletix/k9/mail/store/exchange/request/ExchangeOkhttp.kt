/*
 * Supplies one shared Retrofit client for the Exchange REST API, kept in companion-object state
 * and tied to the current account's store URI. provideExchangeRestClient compares the account's
 * store URI with the one it remembers. If they differ it drops the cached client, and it builds a
 * new one whenever none is cached. The new client uses an OkHttp builder with the REST interceptor
 * and 60-second timeouts. getUrl separately turns a decoded store URI into a base URL.
 */
package com.melletix.k9.mail.store.exchange.request

import android.content.Context
import android.text.TextUtils
import com.melletix.k9.mail.ConnectionSecurity
import com.melletix.k9.mail.ServerSettings
import com.melletix.k9.mail.store.exchange.ExchangeStore
import com.drarezo.http.core.RetrofitRegistry

import com.drarezo.mail.Account
import com.drarezo.mail.AccountManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class ExchangeOkhttp {
    companion object {
        /**
         * Built on first use and then reused while the current account's store stays the same.
         */
        var exchangeRestClient: ExchangeRestClient? = null
        /**
         * This is the store URI the cached client was built for; a different account URI forces a
         * rebuild.
         */
        private var exchangeStoreUri: String? = null

        private fun getExchangeMailHttpBuilder(context: Context): OkHttpClient.Builder {
            return OkHttpClient.Builder()
                .addInterceptor(ExchangeRestInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(60, TimeUnit.SECONDS)//设置写的超时时间
        }

        fun getUrl(account: Account): String {
            val decodeUri: ServerSettings = ExchangeStore.decodeUri(account.storeUri)
            val connectionSecurity: String =
                if (decodeUri.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED) "https" else "http"
            var url = "$connectionSecurity://${decodeUri.host}:${decodeUri.port}"
            if (!TextUtils.isEmpty(decodeUri.path)) {
                url += decodeUri.path
            }
            return "$url/"
        }

        fun provideExchangeRestClient(context: Context): ExchangeRestClient {
            val storeUri = AccountManager.getPreferences(context).account.storeUri
            // The cache is cleared on an account switch, so requests never go to the previous
            // account's server.
            if (storeUri != exchangeStoreUri) {
                exchangeRestClient = null
                exchangeStoreUri = storeUri
            }
            if (exchangeRestClient == null) {
                val account: Account
                account = AccountManager.getPreferences(context).account
                var url: String = account.storeUri
                if (account.remoteStore is ExchangeStore) {
                    url = (account.remoteStore as ExchangeStore).getUrl()
                } else if (account.storeUri.contains("@")) {
                    // Keep only the host part after the user info
                    url = "https://${account.storeUri.split("@")[1]}"
                }

                exchangeRestClient = RetrofitRegistry.ServiceBuilder()
                    .setClient(getExchangeMailHttpBuilder(context))
                    .setCacheEnabled(false)
                    .setBaseUrl(url)
                    .create(ExchangeRestClient::class.java)
            }

            // The client is non-null here, because it was either kept from an earlier call or just
            // built above.
            return exchangeRestClient!!
        }
    }
}
