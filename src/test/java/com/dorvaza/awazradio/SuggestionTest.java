/*
 * Exercises the suggestion form: a logged-out submit opens LoginActivity, a login against the
 * users in the server's data either fails with the server's message or logs the user in, and a
 * logged-in submit is checked field by field before the title, description and picked image reach
 * the server. The image is picked through the runtime permission and a chooser whose result
 * Robolectric delivers, and server.suggestions then shows what arrived.
 */
package com.dorvaza.awazradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.dorvaza.utils.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SuggestionTest extends AppTestBase {

    private BaseActivity openSuggestion() {
        BaseActivity activity = startApp();
        activity.findViewById(R.id.button_nav_suggestion).performClick();
        idle();
        return activity;
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in on the screen that the intent opens; true when it closed. */
    private static boolean logIn(Intent intent, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        setText(login, R.id.editText_login_email, "asha@radio.example");
        setText(login, R.id.editText_login_password, password);
        login.findViewById(R.id.button_login).performClick();
        idle();
        return login.isFinishing();
    }

    private static void submitShows(Activity activity, String toast) {
        activity.findViewById(R.id.button_sug).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutSubmitOpensLoginAndAWrongPasswordShowsTheServersMessage() {
        BaseActivity activity = openSuggestion();
        activity.findViewById(R.id.button_sug).performClick();
        // getNextStartedActivity takes the intent that the submit recorded.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        // The server answers a wrong password with status "0" and this message, which the app
        // shows as a toast.
        assertFalse(logIn(intent, "wrong"));
        assertEquals("Email or password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.isLogged);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview decodes the picked image
    public void loggedInUserSendsTheSuggestionWithItsImage() throws Exception {
        BaseActivity activity = openSuggestion();
        activity.findViewById(R.id.button_sug).performClick();
        // "secret" is the stored password for this email; the login answer gives user id 7.
        assertTrue(logIn(shadowOf(activity).getNextStartedActivity(), "secret"));
        assertTrue(Constants.isLogged);
        assertEquals("7", Constants.itemUser.getId());

        // Each missing field stops the submit with its own toast, checked in the order title,
        // description, image, so filling them one at a time walks through every check.
        submitShows(activity, "Enter the song title");
        setText(activity, R.id.editText_sug_title, "Night Song");
        submitShows(activity, "Enter the song description");
        setText(activity, R.id.editText_sug_desc, "Please add it");
        submitShows(activity, "Select image");

        // The image is picked once the permission is there.
        activity.findViewById(R.id.imageView_sug).performClick();
        // The first click only asks for the permission; after it is granted, a second click opens
        // the chooser.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.imageView_sug).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The picked file comes from the server's data folder, so its bytes can be compared with
        // the upload afterwards.
        File image = new File(System.getProperty("radio.server.data"), "images/green.png");
        // Hands the pick back as if a file had been chosen, which sets the preview and the image
        // to send.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        activity.findViewById(R.id.button_sug).performClick();
        idle();
        // The server adds one entry per accepted add_user_suggest; it reads the description from
        // the form's search_text part.
        assertEquals(1, server.suggestions.size());
        JSONObject sent = server.suggestions.get(0);
        assertEquals("Night Song", sent.getString("title"));
        assertEquals("Please add it", sent.getString("description"));
        // The server writes the uploaded part to its own temp file; equal bytes show the image
        // arrived unchanged.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(sent.getString("image")).toPath()));

        // A successful send clears the form.
        assertEquals("", ((EditText) activity.findViewById(R.id.editText_sug_title)).getText().toString());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(List.of("Uploaded successfully", "Thank you, your suggestion has been sent")));
        // The image was cleared with the form: the next submit asks for a new one.
        setText(activity, R.id.editText_sug_title, "Again");
        setText(activity, R.id.editText_sug_desc, "Again");
        submitShows(activity, "Select image");
    }
}
