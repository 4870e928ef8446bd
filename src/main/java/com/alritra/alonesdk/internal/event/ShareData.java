package com.alritra.alonesdk.internal.event;

import java.util.Map;

/**
 * A share request; type picks the share SDK, extra carries the platform keys (sharePlatform, url,
 * imgLocalUrl, shareType, ...).
 */
public class ShareData {
    public String type;
    public String title;
    public String desc;
    public String content;
    @SuppressWarnings("rawtypes")
    public Map extra;

    public ShareData(String type, String title, String desc, String content, Map<String, String> extra) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.content = content;
        this.extra = extra;
    }
}
