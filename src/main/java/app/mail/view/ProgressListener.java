/*
 * Receives cumulative byte counts from streams whose tag equals getTag.
 */
package app.mail.view;

public interface ProgressListener {

    String getTag();

    void onProgress(long progress);

}
