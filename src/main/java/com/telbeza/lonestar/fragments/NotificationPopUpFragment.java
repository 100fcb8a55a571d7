/*
 * Alert dialog whose title and message come from a serializable map under DATA_RECEIVED; OK only
 * dismisses it.
 */
package com.telbeza.lonestar.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Map;

public class NotificationPopUpFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unchecked cast, so the argument must be a map of strings.
        Map<String, String> data = (Map<String, String>) requireArguments().getSerializable("DATA_RECEIVED");
        return new AlertDialog.Builder(requireContext()).setTitle(data.get("title")).setMessage(data.get("message"))
                .setPositiveButton("OK", null).create();
    }
}
