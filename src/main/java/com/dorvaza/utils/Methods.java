/*
 * Helpers a screen needs around its Context: a connectivity check, toasts and dialogs, opening
 * login, the image permission and image copy, rounded backgrounds, and the multipart form every
 * API request sends. checkPer and the dialogs need the context to be an Activity, and showInter
 * needs the listener passed to the two-argument constructor.
 */
package com.dorvaza.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvaza.awazradio.LoginActivity;
import com.dorvaza.awazradio.R;
import com.dorvaza.interfaces.InterAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Methods {

    private final Context context;
    /**
     * This stays null when the one-argument constructor is used.
     */
    private InterAdListener interAdListener;

    public Methods(Context context) {
        this.context = context;
    }

    public Methods(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, the result is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void getVerifyDialog(String title, String message) {
        // A null click listener on the positive button means it only dismisses the dialog.
        new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }

    /**
     * Hands the tap on to the screen's InterAdListener. The ads stand-in has no interstitial ads, so
     * nothing is shown in between.
     */
    public void showInter(int position, String id) {
        interAdListener.onClick(position, id);
    }

    public void clickLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from", "app");
        // A context that is not an Activity would need FLAG_ACTIVITY_NEW_TASK to start this
        // screen.
        context.startActivity(intent);
    }

    /**
     * True when the app may read the picked image; otherwise asks for the permission.
     */
    public boolean checkPer() {
        // From API 33 on, pictures are read under READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE, so the permission checked depends on the running version.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer comes later to the activity's onRequestPermissionsResult with request code
        // 102. This call returns false in the meantime, so the caller has to try again once
        // permission is granted.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 102);
        return false;
    }

    /**
     * Copies the picked content into the cache folder and returns the copy's path, for upload.
     */
    public String getTempUploadPath(Uri uri) throws IOException {
        // The millisecond timestamp keeps each upload's name distinct, and the copy is always
        // named .jpg whatever type was picked. Copies are left in the cache folder.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, and only the bytes actually read are
            // written, so a short last chunk is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file.getPath();
    }

    public GradientDrawable getRoundDrawableRadis(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is applied as given, in pixels.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * One multipart form for every API call: the method name, the app's package (the server answers
     * "-1" for an app it does not know), each value under its name, and the file as "image".
     */
    public RequestBody getAPIRequest(String method, int page, String itemID, String type, String searchText,
                                     String langID, String catID, String cityID, String name, String email,
                                     String title, String password, String userID, String phone, File file) {
        // Every field is always sent, empty strings included, so the server gets the same form for
        // every method. page goes as decimal text, so 0 becomes "0".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("method_name", method)
                .addFormDataPart("package_name", context.getPackageName())
                .addFormDataPart("page", String.valueOf(page))
                .addFormDataPart("item_id", itemID)
                .addFormDataPart("type", type)
                .addFormDataPart("search_text", searchText)
                .addFormDataPart("lang_id", langID)
                .addFormDataPart("cat_id", catID)
                .addFormDataPart("city_id", cityID)
                .addFormDataPart("name", name)
                .addFormDataPart("email", email)
                .addFormDataPart("title", title)
                .addFormDataPart("password", password)
                .addFormDataPart("user_id", userID)
                .addFormDataPart("phone", phone);
        if (file != null) {
            builder.addFormDataPart("image", file.getName(), RequestBody.create(file, MediaType.parse("image/*")));
        }
        return builder.build();
    }
}
