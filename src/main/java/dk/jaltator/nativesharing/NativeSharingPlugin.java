/*
 * Builds an ACTION_SEND intent from text, subject, title and an optional file path, and starts it
 * through Unity's current activity. A file is exposed through a FileProvider whose authority is
 * derived from the app's package name. The intent opens directly when exactly one activity can
 * take it, and through a system chooser otherwise.
 */
package dk.jaltator.nativesharing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import dk.jaltator.player.Plugin;

import java.io.File;
import java.util.List;

public class NativeSharingPlugin extends Plugin
{
    private final static String TAG = "dk.jaltator.NativeSharingPlugin";
    private static final String PROVIDER_AUTHORITY = ".NativeSharingFileProvider";

    public void share(String text, String subject, String title, String filePath) {
        Log.d(TAG, "share - text: " + text + ", subject: " + subject + ", title: " + title + ", filePath: " + filePath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        // An empty string means "leave this extra out", so callers pass "" rather than omitting a
        // value; the title is also reused as the chooser heading below.
        if (title.length() > 0) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }

        if (subject.length() > 0) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        String mime;
        if (filePath.length() > 0) {
            File imageFile = new File(filePath);
            // getUriForFile needs a provider registered under this authority whose configured
            // paths cover the file; for package com.example.game the authority is
            // "com.example.game.NativeSharingFileProvider".
            Uri imageFileUri = FileProvider.getUriForFile(this.getActivity(), getAuthority(), imageFile);
            intent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
            // Any attached file is typed image/png whatever its extension; text-only shares fall
            // back to text/plain.
            mime = "image/png";
        } else {
            mime = "text/plain";
        }

        intent.setType(mime);
        // The read grant lets the receiving app open the content URI put in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pm = getActivity().getPackageManager();

        List<ResolveInfo> addressees = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Exactly one matching activity skips the chooser; zero or several matches go through it.
        if (addressees.size() == 1) {
            getActivity().startActivity(intent);
        } else {
            Intent chooser = Intent.createChooser(intent, title);
            getActivity().startActivity(chooser);
        }
    }

    private String getAuthority() {
        return getActivity().getPackageName() + PROVIDER_AUTHORITY;
    }
}
