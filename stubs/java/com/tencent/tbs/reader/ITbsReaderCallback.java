/*
 * Stand-in for Tencent's TBS file reader SDK, which no registry serves: the callback the reader
 * calls with its actions.
 */
package com.tencent.tbs.reader;

public interface ITbsReaderCallback {
    void onCallBackAction(Integer actionType, Object extras, Object result);
}
