/*
 * Shows whether ClipboardMonitorService is running and lets the user start or stop it. The state
 * is read from the system's running-service list when the view is built, and a receiver for
 * "Service" broadcasts keeps it current. Tapping the status image first checks storage permission.
 * If permission is granted, a confirmation dialog opens, and its Yes button starts or stops the
 * service and updates the image and text. If it is not granted, only a permission request is
 * issued.
 */
package com.torsaro.instasave.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.service.ClipboardMonitorService;

public class FragmentServise extends Fragment implements View.OnClickListener {

    /**
     * Passed as the request code of the storage permission request so that the result can be
     * matched to it.
     */
    static final Integer permissionRequestCode = 1;
    private ImageView statusImage;
    /**
     * showToggleDialog overwrites this text before it builds each dialog.
     */
    String confirmMessage = "Are you sure! You want to start Service?";
    private TextView statusText;

    /**
     * Compares the fully qualified class name against each service the system reports.
     * Integer.MAX_VALUE asks for the list without a size limit.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void showToggleDialog() {
        if (isServiceRunning(ClipboardMonitorService.class)) {
            confirmMessage = "Are you sure!. You want to stop Service?";
        }
        else {
            confirmMessage = "Are you sure!. You want to start Service?";
        }
        AlertDialog.Builder downloadServiceDialog = new AlertDialog.Builder(getActivity());
        downloadServiceDialog.setTitle("Download Service");
        downloadServiceDialog.setMessage(confirmMessage).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The state is checked again when Yes is pressed, so the action follows the
                // service's state at that moment rather than the state that chose the message.
                if (isServiceRunning(ClipboardMonitorService.class)) {
                    getActivity().stopService(new Intent(getActivity(), ClipboardMonitorService.class));
                    statusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.off_btn));
                    statusText.setText("Service off");
                }
                else {
                    getActivity().startService(new Intent(getActivity(), ClipboardMonitorService.class));
                    statusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_btn));
                    statusText.setText("Service on");
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = downloadServiceDialog.create();
        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_servise, container, false);
        // Listens for "Service" broadcasts that carry a "status" extra. It is registered each time
        // the view is created, and unregistered when the view is destroyed.
        getActivity().registerReceiver(statusReceiver, new IntentFilter("Service"));
        statusImage = view.findViewById(R.id.imgServiseStatus);
        statusText = view.findViewById(R.id.txtStatus);
        // Reads the current state directly so that the views are correct before any broadcast
        // arrives.
        updateStatus();
        Animation animator = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        statusImage.startAnimation(animator);
        statusImage.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(statusReceiver);
    }

    public void requestPermission(String permission, Integer requestCode) {
        // When the permission is missing, this method only requests read and write storage access
        // and does not open the dialog. When the permission is present, it goes straight to the
        // toggle dialog.
        if (ContextCompat.checkSelfPermission(getActivity(), permission) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
            else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        else {
            showToggleDialog();
        }
    }

    // Updates the status views when the service reports its state
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any status value other than "on" shows the off state.
            if (intent.getStringExtra("status").equals("on")) {
                statusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_btn));
                statusText.setText("Service on");
            }
            else {
                statusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.off_btn));
                statusText.setText("Service off");
            }
        }
    };

    public void updateStatus() {
        if (isServiceRunning(ClipboardMonitorService.class)) {
            statusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_btn));
            statusText.setText("Service on");
        }
        else {
            statusImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.off_btn));
            statusText.setText("Service off");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the status image is handled; a click on any other id does nothing.
        switch (view.getId()) {
            case R.id.imgServiseStatus:
                requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, permissionRequestCode);
                break;
        }
    }
}
