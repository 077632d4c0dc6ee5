package com.drarezo.im.api.exception;

import app.im.core.Logger;

import io.reactivex.functions.Consumer;

/**
 * Error consumer for IM calls: server and REST errors come to onError with their code and
 * message, anything else to onOtherError.
 */
public abstract class ImExceptionConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        if (throwable instanceof ImResponseException) {
            ImResponseException e = (ImResponseException) throwable;
            onError(e.getErrorCode(), e.getErrorMsg());
        } else if (throwable instanceof ImHttpException) {
            ImHttpException e = (ImHttpException) throwable;
            onError(String.valueOf(e.getErrorCode()), e.getErrorMsg());
        } else {
            onOtherError(throwable);
        }
    }

    public abstract void onError(String code, String message);

    public void onOtherError(Throwable throwable) {
        Logger.getInstance().e(throwable);
    }
}
