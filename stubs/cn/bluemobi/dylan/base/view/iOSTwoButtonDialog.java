// Stand-in for cn.bluemobi.dylan.base.view.iOSTwoButtonDialog (a library no registry serves): a
// message with cancel on the left and confirm on the right; either button closes the dialog.
package cn.bluemobi.dylan.base.view;

import android.app.AlertDialog;
import android.content.Context;

public class iOSTwoButtonDialog {
    private final AlertDialog.Builder builder;

    public iOSTwoButtonDialog(Context context) {
        builder = new AlertDialog.Builder(context).setNegativeButton("取消", null);
    }

    public iOSTwoButtonDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public iOSTwoButtonDialog setRightButtonOnClickListener(RightButtonOnClick rightButtonOnClick) {
        builder.setPositiveButton("确定", (dialog, which) -> rightButtonOnClick.buttonRightOnClick());
        return this;
    }

    public void show() {
        builder.show();
    }

    public interface RightButtonOnClick {
        void buttonRightOnClick();
    }
}
