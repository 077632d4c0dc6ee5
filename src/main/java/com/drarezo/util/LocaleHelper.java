package com.drarezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.aop.CustomAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.SoftException;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.util.Locale;

/**
 * The app's own language, chosen in the settings and kept apart from the system's: stored as a
 * value such as "zh_CN" or "en_US", and applied to each context the app attaches.
 */
public final class LocaleHelper {

    private static final String PREFS = "mc_locale";
    private static final String KEY_LANGUAGE = "language";

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LocaleHelper.java", LocaleHelper.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getLanguage",
                "com.drarezo.util.LocaleHelper", "android.content.Context", "context", "", "java.lang.String"), 26);
    }

    private LocaleHelper() {
    }

    /**
     * The chosen language, as CustomAspect's advice gives it: the stored value or the system's,
     * with short forms ("en", "zh-CN", ...) and none turned into language_COUNTRY.
     */
    public static String getLanguage(Context context) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, context);
        try {
            return CustomAspect.aspectOf().localeHelperGetLanguage(
                    new AjcClosure1(new Object[]{context, joinPoint}).linkClosureAndJoinPoint(65536));
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new SoftException(t);
        }
    }

    /** The chosen language, or the system's as language_COUNTRY when none was chosen. */
    static String getLanguage_aroundBody0(Context context, JoinPoint joinPoint) {
        String language = prefs(context).getString(KEY_LANGUAGE, null);
        if (!TextUtils.isEmpty(language)) return language;
        Locale system = Locale.getDefault();
        return TextUtils.isEmpty(system.getCountry()) ? system.getLanguage()
                : system.getLanguage() + "_" + system.getCountry();
    }

    public static Locale getLocale(Context context) {
        return toLocale(getLanguage(context));
    }

    /** Stores the language and applies it to the context's resources at once. */
    public static Context setLocale(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        //noinspection deprecation
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    /** A context whose resources speak the chosen language, for attachBaseContext. */
    public static Context onAttach(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale(context));
        return context.createConfigurationContext(configuration);
    }

    /** "zh_CN", "zh-CN" and "zh" all work. */
    static Locale toLocale(String language) {
        if (TextUtils.isEmpty(language)) return Locale.getDefault();
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /** getLanguage's own body, where CustomAspect's advice proceeds. */
    private static class AjcClosure1 extends AroundClosure {
        AjcClosure1(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            return getLanguage_aroundBody0((Context) state[0], (JoinPoint) state[1]);
        }
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The application's resources, with text read from resources of the chosen language. The
     * locale's resources can be swapped when the configuration changes.
     */
    public static class ResourcesLocaleWrapper extends Resources {

        private Resources localeResources;

        @SuppressWarnings("deprecation")
        public ResourcesLocaleWrapper(@NonNull Resources localeResources, @NonNull Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            this.localeResources = localeResources;
        }

        public void setLocaleResources(@NonNull Resources localeResources) {
            this.localeResources = localeResources;
        }

        @NonNull
        @Override
        public CharSequence getText(int id) throws NotFoundException {
            return localeResources.getText(id);
        }

        @NonNull
        @Override
        public String getString(int id) throws NotFoundException {
            return localeResources.getString(id);
        }

        @NonNull
        @Override
        public String getString(int id, Object... formatArgs) throws NotFoundException {
            return localeResources.getString(id, formatArgs);
        }

        @NonNull
        @Override
        public String[] getStringArray(int id) throws NotFoundException {
            return localeResources.getStringArray(id);
        }

        @NonNull
        @Override
        public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
            return localeResources.getQuantityText(id, quantity);
        }
    }
}
