/*
 * Static helpers that build and show an AlertDialog immediately and report the choice through a
 * caller-supplied listener: a trimmed amount string for entry, or a click for deletion. Neither
 * method keeps any state or returns the dialog. Cancel is wired to null on both, so it only
 * dismisses.
 */
package com.priletor.android.business.receivables;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Dialogs of the amount grid: entering a new amount and confirming a delete.
 */
public class DialogUtils {

    public interface GoldClickListener {
        void setGold(String gold);
    }

    /**
     * Amount entry. 确定 hands the trimmed text to the listener; an empty amount is refused with a
     * toast.
     */
    public static void okAndCancelEdit(final Context context, final GoldClickListener listener) {
        final EditText et_gold = new EditText(context);
        // Number class with the decimal flag lets the keyboard offer digits and a decimal point;
        // the text still arrives as a string.
        et_gold.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_gold.setHint("请输入金额");
        new AlertDialog.Builder(context)
                .setTitle("添加金额")
                .setView(et_gold)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String gold = et_gold.getText().toString().trim();
                        // This return does not keep the dialog open, because builder buttons
                        // dismiss on any click; the empty amount is just not passed on, and the
                        // user has to open the dialog again.
                        if (gold.length() == 0) {
                            Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        listener.setGold(gold);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Delete confirmation. 确定 runs onOk, with the 确定 button as its view; 取消 only closes
     * the dialog.
     */
    public static void okAndCancel(Context context, final View.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage("确定删除?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the positive-button constant, and getButton accepts it, so onOk
                        // receives the actual 确定 Button as its view.
                        onOk.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
