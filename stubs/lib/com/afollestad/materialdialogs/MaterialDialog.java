/*
 * Stand-in for material-dialogs' MaterialDialog (the served 0.9.6.0 needs Support Library aars that no
 * registry here serves): the Builder members that the app calls, shown as a platform AlertDialog with
 * its title, content, single-choice list or progress bar, and buttons that run their callbacks.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends AlertDialog {

    private ListView list;
    private ProgressBar progressBar;

    MaterialDialog(Context context) {
        super(context);
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private List<CharSequence> items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private int positiveColorRes;
        private int neutralColorRes;
        private boolean cancelable = true;
        private boolean progress;
        private boolean indeterminate;
        private int max;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder items(Collection<?> collection) {
            items = new ArrayList<>();
            for (Object item : collection) {
                items.add(String.valueOf(item));
            }
            return this;
        }

        public Builder items(int itemsRes) {
            items = new ArrayList<>();
            for (CharSequence item : context.getResources().getTextArray(itemsRes)) {
                items.add(item);
            }
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            positiveColorRes = colorRes;
            return this;
        }

        public Builder neutralColorRes(int colorRes) {
            neutralColorRes = colorRes;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            if (content != null) {
                dialog.setMessage(content);
            }
            if (items != null) {
                dialog.list = new ListView(context);
                dialog.list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
                dialog.list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    dialog.list.setItemChecked(selectedIndex, true);
                }
                dialog.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // without a positive button the choice itself is the answer
                        if (positiveText == null && singleChoiceCallback != null) {
                            if (singleChoiceCallback.onSelection(dialog, view, position, items.get(position))) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
                dialog.setView(dialog.list);
            } else if (progress) {
                dialog.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                dialog.progressBar.setIndeterminate(indeterminate);
                dialog.progressBar.setMax(max);
                dialog.setView(dialog.progressBar);
            }
            button(dialog, BUTTON_POSITIVE, positiveText, DialogAction.POSITIVE, onPositive);
            button(dialog, BUTTON_NEGATIVE, negativeText, DialogAction.NEGATIVE, onNegative);
            button(dialog, BUTTON_NEUTRAL, neutralText, DialogAction.NEUTRAL, onNeutral);
            dialog.setCancelable(cancelable);
            dialog.show();
            if (positiveColorRes != 0 && dialog.getButton(BUTTON_POSITIVE) != null) {
                dialog.getButton(BUTTON_POSITIVE).setTextColor(context.getColor(positiveColorRes));
            }
            if (neutralColorRes != 0 && dialog.getButton(BUTTON_NEUTRAL) != null) {
                dialog.getButton(BUTTON_NEUTRAL).setTextColor(context.getColor(neutralColorRes));
            }
            return dialog;
        }

        private void button(final MaterialDialog dialog, int which, CharSequence text, final DialogAction action,
                            final SingleButtonCallback callback) {
            if (text == null) {
                return;
            }
            dialog.setButton(which, text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    if (action == DialogAction.POSITIVE && singleChoiceCallback != null) {
                        int chosen = dialog.list.getCheckedItemPosition();
                        singleChoiceCallback.onSelection(dialog, null, chosen, chosen >= 0 ? items.get(chosen) : null);
                    }
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                }
            });
        }
    }
}
