// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareMessengerGenericTemplateContent); not the real library.
package com.facebook.share.model;

import android.text.TextUtils;

public final class ShareMessengerGenericTemplateContent extends ShareContent {
    private final String pageId;
    private final ShareMessengerGenericTemplateElement genericTemplateElement;

    private ShareMessengerGenericTemplateContent(Builder builder) {
        pageId = builder.pageId;
        genericTemplateElement = builder.genericTemplateElement;
    }

    public String getPageId() {
        return pageId;
    }

    public ShareMessengerGenericTemplateElement getGenericTemplateElement() {
        return genericTemplateElement;
    }

    @Override
    public String validationError() {
        // The SDK also requires a page id for this content, but this check lets a null or empty
        // one through.
        if (genericTemplateElement == null || TextUtils.isEmpty(genericTemplateElement.getTitle())) {
            return "generic template has no element title";
        }
        return null;
    }

    @Override
    public String toString() {
        return "ShareMessengerGenericTemplateContent{pageId=" + pageId
                + ", element=" + genericTemplateElement + "}";
    }

    public static class Builder {
        private String pageId;
        private ShareMessengerGenericTemplateElement genericTemplateElement;

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement element) {
            this.genericTemplateElement = element;
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return new ShareMessengerGenericTemplateContent(this);
        }
    }
}
