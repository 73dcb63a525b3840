package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Tells why the app needs storage access before the system asks for it. Allow and Not now close
 * it and report to the listener its host has set; what follows (the system request, or the app
 * settings after a denial) is the host's.
 */
public class AllowStorageAccessFragment extends DialogFragment implements View.OnClickListener {
    private OnActionListener actionListener;
    private OnStorageAccessListener storageAccessListener;

    public interface OnActionListener {
        void onAllow();

        void onDeny();
    }

    /** The home screen's name for OnActionListener. */
    public interface StorageAccessCallback extends OnActionListener {
    }

    public interface OnStorageAccessListener {
        void onAllowed();

        void onDenied();
    }

    public void setCallback(StorageAccessCallback callback) {
        setOnActionListener(callback);
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setOnStorageAccessListener(OnStorageAccessListener listener) {
        storageAccessListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allow_storage_access, container, false);
        view.findViewById(R.id.btn_allow_storage).setOnClickListener(this);
        view.findViewById(R.id.btn_deny_storage).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        boolean allow = v.getId() == R.id.btn_allow_storage;
        dismissAllowingStateLoss();
        if (actionListener != null) {
            if (allow) {
                actionListener.onAllow();
            } else {
                actionListener.onDeny();
            }
        }
        if (storageAccessListener != null) {
            if (allow) {
                storageAccessListener.onAllowed();
            } else {
                storageAccessListener.onDenied();
            }
        }
    }
}
