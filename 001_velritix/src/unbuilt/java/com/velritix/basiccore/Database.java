/*
 * Plain holder pairing a long sequence value with a string, with no behaviour.
 */
package com.velritix.basiccore;

public final class Database {
    long sequence;
    String db;
}
