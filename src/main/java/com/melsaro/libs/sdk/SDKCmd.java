package com.melsaro.libs.sdk;

import java.util.Map;

/**
 * One command the game sends through FrameworkHelper.callSDKFunction. SDKManager registers each
 * command under its class name less "Cmd", first letter lower-case, and runs it with the parsed
 * JSON (numbers arrive as doubles).
 */
public interface SDKCmd {
    String TAG = "SDKCmd";

    void run(Map<String, Object> map);
}
