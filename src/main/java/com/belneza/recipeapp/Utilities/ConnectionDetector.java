package com.belneza.recipeapp.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Checks the network before a server call and shows the messages for a missing connection or a
 * failed call. The context must be an activity for the dialog.
 */
public class ConnectionDetector {
    private Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager manager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network at all when no connection is up.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showNoInternetDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("No Internet Connection")
                .setMessage("You don't have an internet connection. Please connect and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    public void showRetrofitErrorToast() {
        Toast.makeText(mContext, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
    }
}
