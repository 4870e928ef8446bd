/*
 * A PushService with no members of its own; one instance is created on first get through the
 * holder class.
 */
package com.alritra.alonesdk.internal.notify;

import com.alritra.alonesdk.push.PushService;

public class TYPushManager implements PushService {

    private TYPushManager() {
    }

    public static TYPushManager get() {
        return CREATOR.INS;
    }

    private static final class CREATOR {
        private static final TYPushManager INS = new TYPushManager();
    }
}
