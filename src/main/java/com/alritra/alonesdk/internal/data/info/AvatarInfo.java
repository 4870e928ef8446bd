/*
 * Plain fields for a user id and an avatar url, with no logic.
 */
package com.alritra.alonesdk.internal.data.info;

/**
 * setUserAvatar / setUserInfo answer.
 */
public class AvatarInfo {
    public long userId;
    public String purl;
}
