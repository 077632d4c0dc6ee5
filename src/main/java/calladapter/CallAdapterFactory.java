package calladapter;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.CallAdapter;

/**
 * The call adapter of the app's Retrofit services: they return RxJava 2 Observables.
 */
public final class CallAdapterFactory {

    private CallAdapterFactory() {
    }

    public static CallAdapter.Factory create() {
        return RxJava2CallAdapterFactory.create();
    }
}
