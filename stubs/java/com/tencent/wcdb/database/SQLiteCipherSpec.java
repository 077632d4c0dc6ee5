/*
 * Stand-in for WCDB's SQLiteCipherSpec (com.tencent.wcdb:wcdb-android). The stand-in databases
 * are not encrypted, so the settings are only kept.
 */
package com.tencent.wcdb.database;

/**
 * How a database file is encrypted: page size, key derivation iterations and SQLCipher format
 * version.
 */
public class SQLiteCipherSpec {
    private int pageSize = 4096;
    private int sqlCipherVersion;
    private int kdfIteration;

    public SQLiteCipherSpec setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SQLiteCipherSpec setKDFIteration(int iteration) {
        this.kdfIteration = iteration;
        return this;
    }

    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        this.sqlCipherVersion = version;
        return this;
    }
}
