/*
 * Positive-button handler for the paired-device dialog: it dismisses the dialog, then has the home
 * fragment open system Bluetooth settings and switch the adapter on if it is off.
 */
package com.alnerio.ispace;

import android.content.DialogInterface;

final class BluetoothSettingsDialogListener  implements android.content.DialogInterface.OnClickListener

{

    final HomeFragment owner;

    BluetoothSettingsDialogListener(HomeFragment fragment)

    {

        super();

        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)

    {

        dialog.dismiss();
        owner.openBluetoothSettings();
    }

}
