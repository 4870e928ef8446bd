// Stand-in for the Facebook Android SDK (com.facebook.share.widget.MessageDialog); not the real library.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerMediaTemplateContent;

/**
 * Sends links and Messenger templates under the Message request code. It can show them only
 * when the Messenger app (MESSENGER_PACKAGE) is installed.
 */
public class MessageDialog extends FacebookDialogBase {
    public static final String ACTION_MESSAGE = "com.facebook.share.MESSAGE";
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";

    public MessageDialog(Activity activity) {
        super(activity, CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode(), ACTION_MESSAGE);
    }

    public boolean canShow(ShareContent content) {
        if (!handles(content)) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(MESSENGER_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected boolean handles(ShareContent content) {
        return content instanceof ShareLinkContent
                || content instanceof ShareMessengerGenericTemplateContent
                || content instanceof ShareMessengerMediaTemplateContent;
    }
}
