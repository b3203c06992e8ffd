package bd.quantum.autosuggestion.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import bd.quantum.autosuggestion.R;

/**
 * a base dialog class suitable for creating a new list
 */
public abstract class DialogNewList {
    private Dialog dialog;
    private EditText editTextListName;

    /**
     * The dialog is only built here. Nothing appears until show() is called.
     */
    public DialogNewList(Context context) {
        this.dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_new_list);
        this.editTextListName = dialog.findViewById(R.id.dialog_newList_editText_listName);
        dialog.findViewById(R.id.dialog_newList_button_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = DialogNewList.this.editTextListName.getText().toString();
                // An empty name leaves the dialog open and skips the callback. The text is not
                // trimmed, so a name of only spaces is accepted as is.
                if (!name.equals("")) {
                    // The dialog is dismissed before the callback runs, so the subclass sees it
                    // already closed.
                    DialogNewList.this.dialog.dismiss();
                    onListCreated(name);
                }
            }
        });
        dialog.findViewById(R.id.dialog_newList_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogNewList.this.dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * this method will be called when the list is created
     * the returned list name will be as entered in the edit text
     * @param listName
     */
    public abstract void onListCreated(String listName);
}
