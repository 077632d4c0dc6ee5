/*
 * Supplies the message bundle that matches the current locale's language through one process-wide
 * instance holding the application context. getMessages chooses Chinese, Japanese or, for any
 * other language, English. It loads each properties file on first request and keeps it in its
 * field for later calls.
 */
package app.messages;

import android.annotation.SuppressLint;
import android.content.Context;

import app.properties.PropertyBundle;

import com.drarezo.util.LocaleHelper;

import java.util.Locale;

public class LocalizedMessages {
    @SuppressLint("StaticFieldLeak")
    public static LocalizedMessages instance;
    public Context context;
    public PropertyBundle englishMessages;
    public PropertyBundle chineseMessages;
    public PropertyBundle japaneseMessages;

    public LocalizedMessages(Context context) {
        this.context = context;
    }

    public static LocalizedMessages getInstance(Context context) {
        if (instance == null) {
            // Holding the application context, not the caller's, keeps the static instance from
            // pinning an activity.
            instance = new LocalizedMessages(context.getApplicationContext());
        }
        return instance;
    }

    public PropertyBundle getMessages() {
        Locale localLocale = LocaleHelper.getLocale(this.context);
        // Only the language is compared, so zh_CN and zh_TW both get msg_cn.properties, and the
        // locale is read again on every call.
        if (localLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            if (this.chineseMessages == null) {
                this.chineseMessages = PropertyBundle.load(this.context, "msg_cn.properties");
            }
            return this.chineseMessages;
        } else if (localLocale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            if (this.japaneseMessages == null) {
                this.japaneseMessages = PropertyBundle.load(this.context, "msg_jp.properties");
            }
            return this.japaneseMessages;
        }
        if (this.englishMessages == null) {
            this.englishMessages = PropertyBundle.load(this.context, "msg_en.properties");
        }
        return this.englishMessages;
    }
}
