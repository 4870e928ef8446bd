package com.alritra.alonesdk.internal.data.info;

import java.util.List;

/**
 * The users the server's getUserInfo answers for a token.
 */
public class UserListInfo {
    public List<LoginInfo> userList;
}
