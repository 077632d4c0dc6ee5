/*
 * Pairs a copy request's sequence number with whether it succeeded.
 */
package app.filetransfer;

public class SeqResult {
    public int seq;
    public boolean success;

    public SeqResult(int seq, boolean success) {
        this.seq = seq;
        this.success = success;
    }
}
