/*
 * Builds an AlertDialog titled 彩种设置 with a fixed message and 确定/取消 buttons. Both buttons only
 * cancel the dialog, so neither choice changes anything.
 */
package cn.mimetia.echart.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class LotterySettingsDialog extends AlertDialog {

    public LotterySettingsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("彩种设置");
        this.setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() also fires any OnCancelListener before dismissing, and the positive
                // button behaves exactly like the negative one.
                LotterySettingsDialog.this.cancel();
            }
        });
        this.setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LotterySettingsDialog.this.cancel();
            }
        });
        this.setMessage("测试……");
    }
}
