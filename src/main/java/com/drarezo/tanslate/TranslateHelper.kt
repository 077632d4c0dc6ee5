/*
 * Helpers for message translation: a config-driven target language, a check of which chat messages
 * can be translated, Retrofit calls to a translation service, and keyword highlighting in text.
 * The target language is the sys_translate_language entry in ConfigBean, which init logs and clear
 * removes; translate falls back to the device locale's language. Each network call builds a fresh
 * client with a 30 second read timeout and a MucRestInterceptor, passes the Result through
 * McFunction, and emits only its data.
 */
package com.drarezo.tanslate

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.gson.GsonBuilder
import com.drarezo.http.core.RetrofitRegistry
import com.drarezo.http.rx.McFunction
import com.drarezo.im.api.manager.isNonTrackMsg
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.start.bean.LanguageItemBean
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.LocaleHelper
import com.branoro.bean.ConfigBean
import io.reactivex.Observable
import okhttp3.OkHttpClient
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object TranslateHelper {
    @JvmStatic
    fun init(context: Context) {
        val config = ConfigBean.getInstance()
        // The stored language is read only to be logged beside the app language; nothing is set up
        // here.
        val translateLan = config.get("sys_translate_language", null)
        MLog.i("Translate language: $translateLan appLanguage:${LocaleHelper.getLanguage(context)}")
    }

    @JvmStatic
    fun clear() {
        // After this, translate falls back to the device locale's language.
        ConfigBean.getInstance().clear("sys_translate_language")
    }

    /**
     * Returns true as soon as one character is outside the set allowed for the locale string
     * (zh_CN, en_US or ja_JP), where digits and space are allowed for all three; any other locale,
     * or empty content, gives false. For example, under en_US "abc 1" gives false and "abc!" gives
     * true.
     */
    private fun containOtherLocalChar(locale: String, content: String): Boolean {
        content.toCharArray().forEach {
            if (locale == Locale.SIMPLIFIED_CHINESE.toString()) {
                //Unicode码的汉字index为4E00TO9FA5
                if (!(('\u4E00' <= it && '\u9FA5' >= it)
                                //0-9
                                || ('0' <= it && '9' >= it)
                                //空格
                                || (it == ' '))) {
                    return true
                }
            } else if (locale == Locale.US.toString()) {
                if (!(('A' <= it && 'Z' >= it)
                                || ('a' <= it && 'z' >= it)
                                //0-9
                                || ('0' <= it && '9' >= it)
                                //空格
                                || (it == ' '))) {
                    return true
                }
            } else if (locale == Locale.JAPAN.toString()) {
                //Unicode码的日文index为0800TO4E00
                if (!(('\u0800' <= it && '\u4E00' >= it)
                                //0-9
                                || ('0' <= it && '9' >= it)
                                //空格
                                || (it == ' '))) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A message qualifies only when the translate feature flag is on, it is not a non-track
     * message, its subtype is common or rich-text chat, and its common text is not empty; the
     * checks run in that order and the first failure returns false.
     */
    @JvmStatic
    fun suit(context: Context, message: IMMessage): Boolean {
        if (!BuildConfigHelper.fTranslate()) {
            return false
        }
        if (isNonTrackMsg(message)) {
            return false
        }
        val subType = message.messageSubType
        if (subType != MessageType.SubType.MESSAGE_CHAT_COMMON && subType != MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            return false
        }
        val content = ChatMessageHelper.getCommonText(context, message)
        if (content.isNullOrEmpty()) {
            return false
        }
        return true
    }

    @JvmStatic
    fun translate(context: Context, params: TranslateParams): Observable<TranslateResult> {
        val config = ConfigBean.getInstance()
        val loc = LocaleHelper.getLocale(context)
        // With no stored preference the locale's language code is used, e.g. "zh" for zh_CN.
        val targetLan = config.get("sys_translate_language", loc.language)
        // This changes the caller's params object before it is sent as the request body.
        params.targetLanguage = targetLan
        // The response Result passes through McFunction, and map then emits only its data field.
        return getClient().trans(params)
                .concatMap(McFunction(context))
                .map {
                    it.data
                }
    }

    /**
     * Builds a new OkHttp and Retrofit client on every call, using a lenient Gson and the base URL
     * from BuildConfigHelper.translateApi().
     */
    private fun getClient(): TranslateRestClient {
        val builder = OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
        builder.addInterceptor(MucRestInterceptor())
        return RetrofitRegistry.ServiceBuilder()
                .setGson(GsonBuilder().setLenient().create())
                .setClient(builder)
                .setBaseUrl(BuildConfigHelper.translateApi())
                .create(TranslateRestClient::class.java)
    }

    @JvmStatic
    fun getSupportLan(context: Context): Observable<List<LanguageItemBean>> {
        // The form field target is sent with the literal value "target".
        return getClient().getSupportLan("target")
            .concatMap(McFunction(context))
            .map {
                it.data
            }
    }


    /**
     * Colors every match of keyword with the given color resource and returns a new
     * SpannableString. The keyword is compiled as a regular expression, not matched literally, so
     * characters such as . or * keep their regex meaning and an invalid pattern throws
     * PatternSyntaxException; e.g. keyword "a." over "abac" colors "ab" and "ac".
     */
    @JvmStatic
    fun setRegexKeywordColor(context: Context, searchString: CharSequence?, keyword: String?, @ColorRes keywordTextColor: Int): CharSequence? {
        // A null or empty keyword or text returns the text unchanged, which may be null.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(searchString)) {
            return searchString
        }

        val builder = SpannableString(searchString)
        val pattern = Pattern.compile(keyword)
        val matcher = pattern.matcher(builder)

        while (matcher.find()) {
            val indexStart = matcher.start()
            val indexEnd = matcher.end()
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, keywordTextColor)), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

}
