/*
 * Builds a settings screen that loads stored values into text fields and two-choice spinners, then
 * writes them all back with one save button. While a shared unlock flag is false, the panel is
 * hidden and a modal dialog asks for a password made of a decoded prefix plus the current time,
 * formatted with a decoded pattern. A match sets the flag and reveals the panel. Two spinners copy
 * their chosen item into a neighbouring text field, and read-only labels show SDK and remote
 * config values, including one looked up by a key the user types.
 */
package com.quatetia.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.rentatec.agh.xxy.wqe.xxx.Utils;
import com.belroza.RemoteConfig;
import com.yysg.kxlyl.vivo.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ad.listener.AdListener;
import app.init.AppSdk;
import app.init.LogOptions;
import app.logging.LogManager;
import app.util.AppLogger;

public class DebugPanelActivity extends Activity {
    /**
     * Views are looked up once in onCreate and read later by the save and lookup listeners, so
     * they are kept as fields rather than locals.
     */
    public EditText userInput, valueInput, hashInput, keyInput, targetInput, calcInput;
    public Spinner sourceSpinner, selectorSpinner, toggleSpinner, itemSpinner, presetSpinner, choiceSpinner, modeSpinner, ndkSpinner;
    public TextView resultView;
    /**
     * Assigned only when the unlock dialog is built, and read only by that dialog's positive
     * button.
     */
    public View panelView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dbdebug);

        // 加载对话框布局
        View dialogView = getLayoutInflater().inflate(R.layout.nsq, null);
        // The password field belongs to the dialog layout, which is inflated without a parent
        // because the builder attaches it through setView.
        final EditText passwordInput = dialogView.findViewById(R.id.p1h);

        // 验证
        if (!AdListener.unlocked) {
            panelView = findViewById(R.id.khl);
            panelView.setVisibility(View.INVISIBLE);
            //获取时间
            Locale locale = Locale.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[]{}, 194), locale);
            // The time is formatted once here, so the expected password uses the string from when
            // the screen was created, not from when the button is pressed.
            String dateString = sdf.format(new Date());

            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(HexDecryptUtils.decrypt(new byte[]{}, 103)).setView(dialogView).setNegativeButton(Base64DecryptUtils.decrypt(new byte[]{}, 3), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling leaves the screen entirely, since the panel behind the dialog
                    // stays invisible.
                    finish();
                }
            }).setPositiveButton(HexDecryptUtils.decrypt(new byte[]{}, 10), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Before the password check, a field declared on the dialog's superclass
                        // is set to false through reflection; any lookup or access failure is only
                        // printed, and the check still runs.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 34));
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The typed text must equal the decoded prefix followed by dateString exactly;
                    // for prefix P and dateString D, only PD matches, with no trimming or case
                    // folding.
                    if (passwordInput.getText().toString().equals(Base64DecryptUtils.decrypt(new byte[]{}, 30) + dateString)) {
                        AdListener.unlocked = true;
                        panelView.setVisibility(View.VISIBLE);
                        try {
                            // On a match, a superclass field is set to true in the same way before
                            // the dialog is dismissed.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(HexDecryptUtils.decrypt(new byte[]{}, 14));
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    } else {
                        // A mismatch only shows a toast; this branch makes no dismiss call.
                        Toast.makeText(DebugPanelActivity.this, Base64DecryptUtils.decrypt(new byte[]{}, 31), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            // Non-cancelable, so the back key and outside touches do not close the dialog; only
            // its two buttons act on it.
            dialog.setCancelable(false);
            dialog.show();
        }

        // Everything below runs whether or not the panel is unlocked, so the views are filled even
        // while hidden behind the dialog.
        userInput = findViewById(R.id.ec_);
        userInput.setText(Utils.getStoredKeyC());
        keyInput = findViewById(R.id.jg6);
        keyInput.setText(Utils.getStoredFlag());
        choiceSpinner = findViewById(R.id.pnn);
        String defolt = Utils.getChargingStatus();
        // Each two-choice spinner is set by comparing the stored string with a decoded constant:
        // equal selects position 0, anything else selects 1. The getter's result must be non-null,
        // because equals is called on it.
        if (defolt.equals(Base64DecryptUtils.decrypt(new byte[]{}, 223))) {
            choiceSpinner.setSelection(0);
        } else {
            choiceSpinner.setSelection(1);
        }

        modeSpinner = findViewById(R.id.vv7);
        defolt = Utils.getUsbDebugStatus();
        if (defolt.equals(Base64DecryptUtils.decrypt(new byte[]{}, 216))) {
            modeSpinner.setSelection(0);
        } else {
            modeSpinner.setSelection(1);
        }

        valueInput = findViewById(R.id.dr2);
        valueInput.setText(Utils.getStoredWifiName());

        ndkSpinner = findViewById(R.id.ndk);
        defolt = Utils.getVpnStatus();
        if (defolt.equals(Base64DecryptUtils.decrypt(new byte[]{}, 225))) {
            ndkSpinner.setSelection(0);
        } else {
            ndkSpinner.setSelection(1);
        }

        selectorSpinner = findViewById(R.id.b33);
        defolt = Utils.getDevModeStatus();
        if (defolt.equals(HexDecryptUtils.decrypt(new byte[]{}, 36))) {
            selectorSpinner.setSelection(0);
        } else {
            selectorSpinner.setSelection(1);
        }

        toggleSpinner = findViewById(R.id.esh);
        defolt = Utils.getStoredAdEnabled();
        if (defolt.equals(Base64DecryptUtils.decrypt(new byte[]{}, 57))) {
            toggleSpinner.setSelection(0);
        } else {
            toggleSpinner.setSelection(1);
        }

        hashInput = findViewById(R.id.t5p);
        hashInput.setText(Utils.getStoredPhone());
        itemSpinner = findViewById(R.id.izr);
        // Picking an item overwrites hashInput with that item's text, replacing whatever was
        // loaded or typed.
        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sel = String.valueOf(itemSpinner.getItemAtPosition(position));
                hashInput.setText(sel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        targetInput = findViewById(R.id.ntp);
        targetInput.setText(Utils.getStoredToken());
        sourceSpinner = findViewById(R.id.brq);
        // Works like the listener above, copying the chosen item's text into targetInput.
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = String.valueOf(sourceSpinner.getItemAtPosition(position));
                targetInput.setText(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        presetSpinner = findViewById(R.id.yu9);
        // A stored 1 selects position 1 and turns on debug mode for LogManager and the SDK's auto
        // mode; any other value selects position 0 and changes nothing. Save stores the position
        // index, so choosing position 1 and saving yields 1, which takes this branch on the next
        // creation.
        if (Utils.getStoredFlagInt() == 1) {
            presetSpinner.setSelection(1);
            LogOptions.Builder builder2 = new LogOptions.Builder();
            builder2.disableLogToConsole();
            builder2.setDebugMode(true);
            builder2.applyDefaults();
            LogOptions logOptions = builder2.build();
            if (logOptions != null) {
                LogManager.getInstance().setDebug(logOptions.getDebugMode());
            }
            AppSdk.getSdk().setAutoMode(logOptions.getDebugMode());
        } else {
            presetSpinner.setSelection(0);
        }

        // 保存配置
        this.findViewById(R.id.z_b).setOnClickListener(new View.OnClickListener() {
            // Writes every view in one pass with no validation: text fields as typed, two-choice
            // spinners as the selected item's text, and the preset spinner as its position.
            // Position 0 comes back on the next load only if the item text saved here equals the
            // decoded constant it is compared with.
            @Override
            public void onClick(View v) {
                Utils.setStoredKeyC(userInput.getText().toString());
                Utils.setStoredFlag(keyInput.getText().toString());
                Utils.setChargingStatus(choiceSpinner.getSelectedItem().toString());
                Utils.setUsbDebugStatus(modeSpinner.getSelectedItem().toString());
                Utils.setStoredWifiName(valueInput.getText().toString());
                Utils.setVpnStatus(ndkSpinner.getSelectedItem().toString());
                Utils.setDevModeStatus(selectorSpinner.getSelectedItem().toString());
                Utils.setStoredAdEnabled(toggleSpinner.getSelectedItem().toString());
                Utils.setStoredPhone(hashInput.getText().toString());
                Utils.setStoredToken(targetInput.getText().toString());
                Utils.setStoredFlagInt(presetSpinner.getSelectedItemPosition());
                Toast.makeText(DebugPanelActivity.this, Base64DecryptUtils.decrypt(new byte[]{}, 2), Toast.LENGTH_SHORT).show();
            }
        });

        // 关闭
        this.findViewById(R.id.ab_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity without saving, so unsaved edits are dropped.
                finish();
            }
        });

        // 按输入的键查询配置值
        calcInput = findViewById(R.id.kcf);
        resultView = findViewById(R.id.r5e);
        this.findViewById(R.id.rmc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap looks up the key currently typed in calcInput; concatenating with the
                // empty string turns a null result into the text null.
                resultView.setText("" + RemoteConfig.getConfigValue(calcInput.getText().toString()));
            }
        });

        ((TextView) findViewById(R.id.so4)).setText(Utils.getChannelConfig());
        ((TextView) findViewById(R.id.rt4)).setText(Utils.getUserId());
        ((TextView) findViewById(R.id.o_t)).setText(Utils.getPass());
        ((TextView) findViewById(R.id.b64)).setText(Utils.getPassId());
        ((TextView) findViewById(R.id.e9w)).setText(Utils.getAppId());
        ((TextView) findViewById(R.id.vut)).setText(Utils.getClientId());
        ((TextView) findViewById(R.id.wkq)).setText(Utils.getFaceConfig());
        ((TextView) findViewById(R.id.yzc)).setText(Utils.getCbId());
        ((TextView) findViewById(R.id.mxm)).setText(Utils.getDomain() + Base64DecryptUtils.decrypt(new byte[]{}, 224) + Utils.getBackupDomain());
        ((TextView) findViewById(R.id.lvz)).setText(Utils.getCustomValue(Base64DecryptUtils.decrypt(new byte[]{}, 69), Base64DecryptUtils.decrypt(new byte[]{}, 241)));

        ((TextView) findViewById(R.id.dui)).setText("" + AppSdk.getSdk().getLocalConfig());
        ((TextView) findViewById(R.id.vbo)).setText("" + AppSdk.getSdk().getRemoteConfig());
        ((TextView) findViewById(R.id.fyg)).setText("" + RemoteConfig.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 234)));
        ((TextView) findViewById(R.id.xhp)).setText("" + RemoteConfig.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 50)));
        ((TextView) findViewById(R.id.ffp)).setText("" + RemoteConfig.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 223)));
        ((TextView) findViewById(R.id.f1l)).setText("" + RemoteConfig.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 175)));
        ((TextView) findViewById(R.id.hsb)).setText("" + RemoteConfig.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 15)));
        ((TextView) findViewById(R.id.lv2)).setText("" + RemoteConfig.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 110)));
        ((TextView) findViewById(R.id.kmc)).setText("" + RemoteConfig.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 186)));
        ((TextView) findViewById(R.id.d_6)).setText("" + RemoteConfig.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 247)));
        ((TextView) findViewById(R.id.qk7)).setText("" + RemoteConfig.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 57)));
        ((TextView) findViewById(R.id.fof)).setText("" + RemoteConfig.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 160)));
        ((TextView) findViewById(R.id.av)).setText("" + RemoteConfig.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 143)));
        ((TextView) findViewById(R.id.p89)).setText("" + RemoteConfig.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 24)));

    }
}
