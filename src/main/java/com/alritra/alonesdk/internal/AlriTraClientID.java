/*
 * Declares seven public string constants, one per client identifier; match on the values, since
 * googlePlay holds lowercase googleplay.
 */
package com.alritra.alonesdk.internal;

public class AlriTraClientID {
    public static final String tyGuest = "tyGuest";
    public static final String ironSource ="ironSource";
    public static final String googlePlay ="googleplay";
    public static final String facebook ="facebook";
    public static final String google ="google";
    public static final String vk ="vk";
    public static final String guest ="guest";
}
