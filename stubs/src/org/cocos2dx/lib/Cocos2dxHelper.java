// Stand-in for the cocos2d-x engine's Cocos2dxHelper; not the real library. Keeps the sound
// engine's stream limit (no sound engine runs here).
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static int sMaxSimultaneousStreams = 5;

    public static int getMaxSimultaneousStreams() {
        return sMaxSimultaneousStreams;
    }

    public static void setMaxSimultaneousStreams(int streamsCount) {
        sMaxSimultaneousStreams = streamsCount;
    }
}
