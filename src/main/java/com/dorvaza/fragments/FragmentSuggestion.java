/*
 * Shows a form where a logged-in user enters a title and a description, picks an image, and sends
 * them as a suggestion. The image comes from a system chooser and is returned through
 * onActivityResult, which stores its Uri and shows a preview. The submit button checks login,
 * connectivity, both fields and the image, in that order, before submitSuggestion runs. That
 * method turns the Uri into a file through methods.getTempUploadPath and sends an
 * "add_user_suggest" request through LoadSuggestion while a progress dialog is shown. On success
 * the form is reset and a confirmation dialog appears.
 */
package com.dorvaza.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.asyncTasks.LoadSuggestion;
import com.dorvaza.awazradio.LoginActivity;
import com.dorvaza.awazradio.R;
import com.dorvaza.interfaces.SuccessListener;
import com.dorvaza.utils.Constants;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.SharedPref;

import java.io.File;

public class FragmentSuggestion extends Fragment {

    public static Button button_submit;
    private RoundedImageView imagePreview;
    private EditText titleInput, descInput;
    /**
     * Set only by a successful image pick and reset to null after a successful upload, so each
     * submission needs a fresh pick.
     */
    private Uri selectedImageUri = null;
    /**
     * The same value is passed to startActivityForResult and checked in onActivityResult, so
     * results from other requests are ignored.
     */
    private int imagePickRequestCode = 1;
    /**
     * Created in onCreateView, shown when the upload starts and dismissed when a response arrives.
     */
    private ProgressDialog pd;
    SharedPref sharedPref;
    Methods methods;

    private void submitSuggestion() {
        // imageFile stays null if no image was picked. When the temp path fails, the user is asked
        // for an image again and nothing is sent.
        File imageFile = null;
        try {
            if (selectedImageUri != null) {
                imageFile = new File(methods.getTempUploadPath(selectedImageUri));
            }
        } catch (Exception e) {
            e.printStackTrace();
            methods.showToast(getString(R.string.select_image));
            return;
        }

        new LoadSuggestion(new SuccessListener() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onEnd(String success, String verifyStatus, String msg) {
                // Stops before getString or any view is touched when the fragment is no longer
                // attached.
                if (getActivity() == null) {
                    return;
                }

                pd.dismiss();
                if (success.equals("1")) {
                    // verifyStatus "-1" shows the server's message as a toast, "1" means the
                    // upload was accepted, and any other value counts as a server error.
                    switch (verifyStatus) {
                        case "-1":
                            methods.showToast(msg);
                            break;
                        case "1": {
                            imagePreview.setImageResource(R.drawable.placeholder_upload);
                            titleInput.setText("");
                            descInput.setText("");
                            selectedImageUri = null;
                            showSuccessDialog(msg);
                            break;
                        }
                        default:
                            methods.showToast(getString(R.string.error_server));
                            break;
                    }
                } else {
                    methods.showToast(getString(R.string.error_server));
                }
            }
        }, methods.getAPIRequest("add_user_suggest", 0, "", "", descInput.getText().toString(), "", "", "", "", "", titleInput.getText().toString(), "", Constants.itemUser.getId(), "", imageFile)).execute();
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_image)), imagePickRequestCode);
    }

    private void showSuccessDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        alertDialogBuilder.setTitle(getString(R.string.upload_success));
        alertDialogBuilder.setMessage(message);
        // The listener is empty because an AlertDialog button already dismisses the dialog when
        // tapped.
        alertDialogBuilder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the earlier image and preview as they
        // were.
        if (requestCode == imagePickRequestCode && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            selectedImageUri = data.getData();
            imagePreview.setImageURI(selectedImageUri);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears the menu and inflates nothing, so this screen shows none of the items added by
        // other fragments.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_suggest, container, false);

        methods = new Methods(getActivity());
        sharedPref = new SharedPref(getActivity());

        pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loading));

        button_submit = root.findViewById(R.id.button_sug);

        imagePreview = root.findViewById(R.id.imageView_sug);
        titleInput = root.findViewById(R.id.editText_sug_title);
        descInput = root.findViewById(R.id.editText_sug_desc);

        button_submit.setBackground(methods.getRoundDrawableRadis(sharedPref.getFirstColor(), 500));

        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser only opens when methods.checkPer() returns true; otherwise the tap
                // does nothing here.
                if (methods.checkPer()) {
                    pickImage();
                }
            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first failing check shows its message and stops. A logged-out user goes to
                // methods.clickLogin instead of seeing any field errors.
                if (Constants.isLogged) {
                    if (methods.isConnectingToInternet()) {
                        if (TextUtils.isEmpty(titleInput.getText())) {
                            methods.showToast(getString(R.string.enter_song_title));
                        } else if (TextUtils.isEmpty(descInput.getText())) {
                            methods.showToast(getString(R.string.enter_song_desc));
                        } else if (selectedImageUri == null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.select_image), Toast.LENGTH_SHORT).show();
                        } else if (!Constants.isLogged) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("from", "app");
                            startActivity(intent);
                        } else {
                            submitSuggestion();
                        }
                    } else {
                        methods.showToast(getString(R.string.internet_not_connected));
                    }
                } else {
                    methods.clickLogin();
                }
            }
        });

        setHasOptionsMenu(true);

        return root;
    }
}
