/*
 * Forwards the template content received over Binder to the scene handler unchanged.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.drarezo.mika.IMikaBiz;
import com.branoro.mika.biz.MikaSceneBizKt;

public class IMikaBizImpl extends IMikaBiz.Stub {
    @Override
    public void invokeTemplate(String content) throws RemoteException {
        MikaSceneBizKt.onSceneResponse(content);
    }
}
