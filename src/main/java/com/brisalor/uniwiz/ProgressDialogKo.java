/*
 * A progress dialog that is always built with the R.style.MyDialog theme.
 */
package com.brisalor.uniwiz;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogKo extends ProgressDialog {

     public ProgressDialogKo(Context context) {

          super(context, R.style.MyDialog);

     }

}
