package com.alritra.alonesdk.log;

import com.alritra.alonesdk.internal.config.DeviceConfig;

import java.util.List;

/**
 * BI event log: report/reportJson send an event to the BI server, write appends it to the local
 * log file.
 */
public interface BiLogger {
    DeviceConfig getDeviceConfig();

    void report(String eventId, String... extras);

    void report(String eventId, List<String> extras);

    void reportJson(String eventId, String... extras);

    void write(String eventId, String... extend);

    void write(String eventId, List<String> extend);
}
