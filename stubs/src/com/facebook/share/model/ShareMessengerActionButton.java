// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareMessengerActionButton); not the real library.
package com.facebook.share.model;

/** Common type of the buttons of Messenger templates. */
public abstract class ShareMessengerActionButton {
    private final String title;

    protected ShareMessengerActionButton(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
