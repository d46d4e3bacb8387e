/*
 * Sends the typed e-mail and password as a "user_login" request and shows a progress dialog while
 * it runs.
 */
package com.dorvaza.awazradio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaza.asyncTasks.LoadLogin;
import com.dorvaza.interfaces.LoginListener;
import com.dorvaza.item.ItemUser;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.Methods;

/**
 * Logs the user in with e-mail and password; on success the user is kept in Constants and the
 * screen closes, back to where Methods.clickLogin opened it.
 */
public class LoginActivity extends AppCompatActivity {

    private Methods methods;
    private EditText emailInput, passwordInput;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        methods = new Methods(this);
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading));

        emailInput = findViewById(R.id.editText_login_email);
        passwordInput = findViewById(R.id.editText_login_password);
        findViewById(R.id.button_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The e-mail is read at the moment of the tap and kept for the stored user, because onEnd
        // delivers only an id and a name.
        String email = emailInput.getText().toString();
        new LoadLogin(new LoginListener() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onEnd(String success, String loginSuccess, String message, String userID, String userName) {
                pd.dismiss();
                // A first argument other than "1" gets the generic server error. A "1" with a
                // loginSuccess other than "1" shows the message from onEnd.
                if (!success.equals("1")) {
                    methods.showToast(getString(R.string.error_server));
                } else if (loginSuccess.equals("1")) {
                    // Phone and auth id stay empty and the login type is "normal". The signed-in
                    // state lives only in these static fields.
                    Constants.itemUser = new ItemUser(userID, userName, email, "", "", "normal");
                    Constants.isLogged = true;
                    // Closing the screen returns to whichever screen started it.
                    finish();
                } else {
                    methods.showToast(message);
                }
            }
        }, methods.getAPIRequest("user_login", 0, "", "", "", "", "", "", "", email, "", passwordInput.getText().toString(), "", "", null)).execute();
    }
}
