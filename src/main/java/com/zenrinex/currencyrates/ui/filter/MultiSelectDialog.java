/*
 * Base for checklist dialogs whose ticks are saved to preferences. The constructor first loads the
 * entities and marks those stored under the subclass's preference key, then builds the dialog from
 * these arrays. Each tick is written to preferences at once. Done and cancel only notify the
 * listener, so cancelling does not undo ticks. Subclasses supply the data source and the key.
 */
package com.zenrinex.currencyrates.ui.filter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenrinex.currencyrates.R;
import com.zenrinex.currencyrates.common.Preferences;
import com.zenrinex.currencyrates.model.CommonEntity;

import java.util.List;
import java.util.Set;

public abstract class MultiSelectDialog
{
    private List<CommonEntity> list;
    private String[] elements;
    private boolean[] selected;
    private AlertDialog.Builder builder;
    private OnFilterDidChangedListener listener;

    public MultiSelectDialog(Context context)
    {
        // Order matters: createBuilder picks a checklist or a no-data message from the arrays that
        // loadItems fills. Both run inside the constructor and call the abstract methods, so
        // subclasses must not rely on their own fields there.
        loadItems(context);
        createBuilder(context);
    }

    private void createBuilder(Context context)
    {
        builder = new AlertDialog.Builder(context);

        if (elements == null) {
            String message = context.getString(R.string.string_message_no_data);
            builder.setMessage(message);
        } else {
            builder.setMultiChoiceItems(elements, selected, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Keeps the array passed to the builder in step with the user's tick before
                    // the tick is saved.
                    selected[which] = isChecked;
                    updateSelection(which, isChecked);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The listener is read only when the dialog closes, so it can be set any time
                    // before the user closes it.
                    if (listener != null) {
                        listener.onFilterDidChanged();
                    }
                }
            });
            builder.setPositiveButton(context.getString(R.string.string_dialog_button_done),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onFilterDidChanged();
                            }
                        }
                    });
        }
    }

    private void updateSelection(int which, boolean isChecked)
    {
        Preferences preferences = new Preferences(builder.getContext());
        // The click index matches the list position, because elements and selected were filled in
        // list order.
        CommonEntity entity = list.get(which);
        preferences.updateSelection(preferenceKey(), entity.getId(), isChecked);
    }

    public void setListener(OnFilterDidChangedListener listener)
    {
        this.listener = listener;
    }

    public AlertDialog show()
    {
        return builder.show();
    }

    private void loadItems(Context context)
    {
        list = loadData(context);
        elements = null;
        selected = null;

        if (list != null && list.size() > 0) {
            elements = new String[list.size()];
            selected = new boolean[list.size()];

            Preferences preferences = new Preferences(context);
            Set<String> preferenceSelection = preferences.getStringSet(preferenceKey());

            for (int index = 0; index < list.size(); index++) {
                CommonEntity entity = list.get(index);
                elements[index] = entity.listDescription();

                // With no stored set, every entry starts unticked, because a new boolean array
                // defaults to false.
                if (preferenceSelection != null) {
                    selected[index] = preferenceSelection.contains(entity.getId());
                }
            }
        }
    }

    public abstract String preferenceKey();
    protected abstract List<CommonEntity> loadData(Context context);
}
