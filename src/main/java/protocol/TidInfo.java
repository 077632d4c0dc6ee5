package protocol;

import java.util.List;

/**
 * The receipt of one batch of received messages (cid "msg", sid "talk"): the tids of the batch,
 * sent back under the batch's sq. It is ready once its tids are known, and goes out anyway after
 * TIMEOUT_MILLIS.
 */
public class TidInfo {
    public static final long TIMEOUT_MILLIS = 30_000L;

    private transient final int sq;
    private transient final long createdTime = System.currentTimeMillis();
    private List<String> tids;

    public TidInfo(int sq) {
        this.sq = sq;
    }

    public int getSq() {
        return sq;
    }

    public int getSequence() {
        return sq;
    }

    public List<String> getTids() {
        return tids;
    }

    public void setTids(List<String> tids) {
        this.tids = tids;
    }

    public boolean isReady() {
        return tids != null;
    }

    public boolean isTimedOut() {
        return System.currentTimeMillis() - createdTime > TIMEOUT_MILLIS;
    }

    @Override
    public String toString() {
        return "TidInfo{sq=" + sq + ", tids=" + tids + '}';
    }
}
