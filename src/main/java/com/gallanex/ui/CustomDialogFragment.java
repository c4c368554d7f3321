package com.gallanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.voice.changer.effect.R;

/**
 * Asks the name to save the take under. Confirm broadcasts save_confirm with the name as save_name, within the app,
 * and closes; cancel only closes.
 */
public class CustomDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_save, container, false);
        EditText name = view.findViewById(R.id.et_save_name);
        view.findViewById(R.id.btn_save_confirm).setOnClickListener(v -> {
            requireContext().sendBroadcast(new Intent("save_confirm").setPackage(requireContext().getPackageName())
                    .putExtra("save_name", name.getText().toString()));
            dismiss();
        });
        view.findViewById(R.id.btn_save_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
