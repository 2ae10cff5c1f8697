// Stand-in for cn.bluemobi.dylan.base.view.iOSOneButtonDialog (a library no registry serves): a
// message with one button that closes the dialog and runs the listener.
package cn.bluemobi.dylan.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class iOSOneButtonDialog {
    private final AlertDialog.Builder builder;

    public iOSOneButtonDialog(Context context) {
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public iOSOneButtonDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public iOSOneButtonDialog setButtonOnClickListener(View.OnClickListener listener) {
        builder.setPositiveButton("确定", (dialog, which) ->
                listener.onClick(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)));
        return this;
    }

    public void show() {
        builder.show();
    }
}
