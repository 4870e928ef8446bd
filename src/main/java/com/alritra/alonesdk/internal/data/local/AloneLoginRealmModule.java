package com.alritra.alonesdk.internal.data.local;

/**
 * Realm module of the account database: its only class is AloneLoginDataWrapper.
 */
public class AloneLoginRealmModule {
}
