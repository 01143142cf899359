/*
 * Wraps an Android Dialog anchored to the bottom of the window, holding a text field and a send
 * button. Pressing send hands the field's current text to the registered Dialogcallback and then
 * dismisses the dialog. setDialogCallback must therefore be called before the user can press send.
 * show, hide and dismiss forward to the wrapped dialog.
 */
package com.test.news.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.test.news.R;

//评论输入dialog
public class CommentDialog {

        Dialog dialog;
        Context context;
        Button btn_send;
        EditText et_content;
        Dialogcallback dialogcallback;

        public CommentDialog(Context con){
                context = con;
                // Gravity and window animation are set on the dialog's window, and the buttons are
                // looked up from dialog_comment after setContentView, so those ids must exist in
                // that layout.
                dialog = new Dialog(context, R.style.mydialog);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialoganim);
                dialog.setContentView(R.layout.dialog_comment);
                btn_send = (Button)dialog.findViewById(R.id.btn_send);
                et_content = (EditText)dialog.findViewById(R.id.et_content);
                btn_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The text is read before dismiss, and the callback runs while the
                                // dialog is still showing. A null callback throws here.
                                dialogcallback.dialogdo(et_content.getText().toString());
                                dismiss();
                        }
                });
        }

        public void setDialogCallback(Dialogcallback dialogcallback){
                this.dialogcallback = dialogcallback;
        }

        public void setContent(String msg){
                et_content.setText(msg);
        }

        public String getText(){
                return et_content.getText().toString();
        }

        public void show(){
                dialog.show();
        }

        public void hide(){
                // Unlike dismiss, hide keeps the dialog so that a later show can display it again.
                dialog.hide();
        }

        public void dismiss(){
                dialog.dismiss();
        }

        public interface Dialogcallback{
                void dialogdo(String msg);
        }

}
