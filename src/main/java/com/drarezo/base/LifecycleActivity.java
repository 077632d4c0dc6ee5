/*
 * AppCompat activity base that pins font scale through an override configuration, fills in the app
 * locale when that configuration has none, and exposes RxLifecycle bindings from its provider.
 * attachBaseContext builds a Configuration holding only the font scale and hands it to
 * applyOverrideConfiguration. That method runs it through updateConfigurationIfSupported before
 * passing it on. A separate LifecycleRegistry is moved through CREATED, STARTED, RESUMED and
 * DESTROYED alongside the activity callbacks.
 */
package com.drarezo.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.drarezo.util.LocaleHelper;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;

import java.util.Locale;

/**
 * <p>
 * 常用Activity
 */
public class LifecycleActivity extends AppCompatActivity implements LifecycleComponent {

    /**
     * Value returned by getFontScale; subclasses override getFontScale to choose another scale.
     */
    private static final float DEFAULT_FONT_SCALE = 1.0f;
    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    private LifecycleRegistry lifecycleRegistry;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(updateConfigurationIfSupported(overrideConfiguration));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // A fresh Configuration carries no locale, so updateConfigurationIfSupported adds
        // LocaleHelper's locale before it is applied.
        Configuration override = new Configuration();
        override.fontScale = getFontScale();
        applyOverrideConfiguration(override);
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return provider.bindToLifecycle();
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public float getFontScale() {
        return DEFAULT_FONT_SCALE;
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    @NonNull
    public Observable<Lifecycle.Event> lifecycle() {
        return provider.lifecycle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate and moved to CREATED at once; each later callback advances
        // it after the superclass call.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set after the superclass teardown.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void onResume() {
        super.onResume();

        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public void onStart() {
        super.onStart();

        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @SuppressWarnings("deprecation")
    private Configuration updateConfigurationIfSupported(Configuration configuration) {
        final int sdkInt = Build.VERSION.SDK_INT;
        // A configuration that already names a locale is returned unchanged; API 24 and above
        // check the locale list, older versions the deprecated locale field.
        if (sdkInt >= Build.VERSION_CODES.N) {
            if (!configuration.getLocales().isEmpty()) {
                return configuration;
            }
        } else {
            if (configuration.locale != null) {
                return configuration;
            }
        }

        Locale locale = LocaleHelper.getLocale(this);
        // setLocale exists from API 17; older versions assign the field directly.
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        return configuration;
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return provider.bindUntilEvent(event);
    }
}
