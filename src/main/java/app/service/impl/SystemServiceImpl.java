/*
 * Implements SystemService by delegating to the DialogManager singleton. onShow shows the dialog
 * and setEnabled passes its flag to requestShow. onHide lays the dialog out again only on API 17
 * (Jelly Bean MR1) and later, and does nothing on older releases.
 */
package app.service.impl;

import android.os.Build;

import com.razerdp.annotations.modules.ServiceImpl;

import sdk.game.channel.window.DialogManager;
import sdk.game.base.common.module.api.SystemService;

@ServiceImpl
public class SystemServiceImpl implements SystemService {
    @Override
    public void onHide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DialogManager.getInstance().layoutDialog();
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        DialogManager.getInstance().requestShow(isEnabled);
    }

    @Override
    public void onShow() {
        DialogManager.getInstance().showDialog();
    }
}
