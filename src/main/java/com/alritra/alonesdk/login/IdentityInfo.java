package com.alritra.alonesdk.login;

import java.util.HashMap;

/**
 * Who a third-party SDK says the user is. snsType and indentity make the server's snsId
 * ("snsType:indentity"); ids are sent along with it.
 */
public class IdentityInfo {
    public String type;
    public String snsType;
    public String indentity;
    public HashMap<String, String> ids;
    public HashMap<String, String> extras;
}
