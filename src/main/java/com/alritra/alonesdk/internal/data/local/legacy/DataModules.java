package com.alritra.alonesdk.internal.data.local.legacy;

/**
 * Realm module of the shared legacy database: its only class is SharedLoginDataWrapper.
 */
public class DataModules {
}
