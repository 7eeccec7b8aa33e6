// Stand-in for the game's own launcher activity (the engine's host, not part of this project):
// it asks for privacy consent on create and shows what the SDK layer answers.
package com.yysg.kxlyl.vivo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.consent.ConsentCallback;
import app.consent.ConsentManager;

public class GameActivity extends Activity {
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("Game: waiting for privacy consent");
        root.addView(status);
        EditText argument = new EditText(this);
        argument.setId(android.R.id.edit);
        argument.setHint("argument");
        root.addView(argument);
        setContentView(root);
        ConsentManager.requestConsent(this, 0, new ConsentCallback() {
            @Override
            public void onConsentResult() {
                status.setText("Game: consent result");
            }

            @Override
            public void onAlreadyConsented() {
                status.setText("Game: running (consent given before)");
            }

            @Override
            public void onConfirm() {
                status.setText("Game: running (consent given)");
            }

            @Override
            public void onDismiss() {
                status.setText("Game: consent refused");
            }
        });
    }
}
