/*
 * Millisecond stamps that stay 0 until assigned; the tests fill startTime from
 * System.currentTimeMillis.
 */
package com.belrenor.timing;

public class TimingInfo {
    public long startTime;
    public long endTime;
}
