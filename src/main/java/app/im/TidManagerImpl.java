/*
 * Tracks pending tid records keyed by sequence number in two static maps shared by all instances.
 * Records added with addTemp wait in the staging map until changeTemp moves them into the main
 * map. receipt sends each main-map record that is ready or timed out, and clear empties both maps.
 */
package app.im;

import com.drarezo.im.api.manager.TidManager;
import com.drarezo.im.network.ImRequest;

import app.im.core.Logger;
import app.im.core.MessageSender;
import protocol.TidInfo;

import java.util.concurrent.ConcurrentHashMap;

public class TidManagerImpl implements TidManager {

    public static final ConcurrentHashMap<Integer, TidInfo> tidInfos = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Integer, TidInfo> tempTidInfos = new ConcurrentHashMap<>();

    @Override
    public void add(TidInfo tidInfo) {
        if (tidInfo != null) {
            tidInfos.put(tidInfo.getSequence(), tidInfo);
        }
    }

    @Override
    public void addTemp(TidInfo tidInfo) {
        if (tidInfo != null) {
            tempTidInfos.put(tidInfo.getSequence(), tidInfo);
        }
    }

    @Override
    public void changeTemp() {
        if (!tempTidInfos.isEmpty()) {
            // Removing each key before copying it means that a record staged during the move is
            // either moved now or left for the next call.
            for (Integer sequence: tempTidInfos.keySet()) {
                TidInfo tidInfo = tempTidInfos.remove(sequence);
                if (tidInfo != null) {
                    tidInfos.put(sequence, tidInfo);
                }
            }
        }
    }

    @Override
    public void clear() {
        if (!tidInfos.isEmpty()) {
            tidInfos.clear();
        }
        if (!tempTidInfos.isEmpty()) {
            tempTidInfos.clear();
        }
    }

    @Override
    public void receipt() {
        if (!tidInfos.isEmpty()) {
            for (Integer sequence: tidInfos.keySet()) {
                TidInfo tidRequest = tidInfos.get(sequence);
                // Records that are neither ready nor timed out stay in the map for a later receipt
                // call.
                if (tidRequest != null && (tidRequest.isReady() || tidRequest.isTimedOut())) {
                    try {
                        MessageSender.getInstance().sendBytes(ImRequest.prepareTids(tidRequest));
                        // Removed only after sendBytes returns, so a failed send leaves the record
                        // in place to be retried by the next receipt call.
                        tidInfos.remove(sequence);
                    } catch (Exception e) {
                        Logger.getInstance().e(e);
                    } finally {
                        // Logs the record whether or not the send succeeded.
                        Logger.getInstance().i(tidRequest.toString());
                    }
                }
            }
        }
    }
}
