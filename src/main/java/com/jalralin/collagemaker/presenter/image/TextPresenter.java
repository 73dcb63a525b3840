package com.jalralin.collagemaker.presenter.image;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalralin.collagemaker.mvp.view.TextEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;

/**
 * Presenter of ImageTextFragment. It takes the selected text item, or a new one from
 * ItemUtils.createTextItem, and copies what is typed into the host's input field onto it.
 */
public final class TextPresenter extends BasePresenter2<TextEditView> implements TextWatcher {
    private final EditText editInput;
    private final TextItem textItem;
    // A new item is removed on cancel; an item opened again goes back to the state beginEdit saved.
    private boolean newItem;
    private boolean inputStarted;

    public TextPresenter(EditText editInput) {
        this.editInput = editInput;
        newItem = ItemManager.getInstance().getTextItem() == null;
        textItem = ItemUtils.createTextItem(context);
    }

    public void startTextInput() {
        if (editInput == null || inputStarted) {
            return;
        }
        String text = textItem.getText();
        editInput.setText(TextUtils.equals(text, TextItem.getDefaultText(context)) ? "" : text);
        editInput.setSelection(editInput.getText().length());
        editInput.addTextChangedListener(this);
        editInput.requestFocus();
        inputStarted = true;
    }

    public void stopTextInput() {
        if (editInput != null) {
            editInput.removeTextChangedListener(this);
        }
        inputStarted = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // An empty input shows the hint text on the canvas; it is never kept (see commitText).
        textItem.setText(TextUtils.isEmpty(text) ? TextItem.getDefaultText(context) : text);
        textItem.refreshLayouts(true);
        if (view != null) {
            view.setApplyEnabled(!TextUtils.isEmpty(text));
            view.updateAlignment(textItem.getLineCount(), textItem.getAlignment());
            view.requestRender(1);
        }
    }

    /**
     * Ends editing: a text left empty or at the hint is not added to the canvas.
     */
    public void commitText() {
        if (!ItemUtils.isTextEdited(context, textItem)) {
            ItemManager.getInstance().removeItem(textItem);
        }
        ItemManager.getInstance().finishTextEdit();
        render();
    }

    /** Keeps the typed text: it is the state a later cancel returns to. */
    public void applyEdit() {
        stopTextInput();
        textItem.beginEdit();
        newItem = false;
        render();
    }

    public void cancelEdit() {
        stopTextInput();
        if (newItem) {
            ItemManager.getInstance().removeItem(textItem);
        } else {
            textItem.restoreState();
        }
        render();
    }

    public void clearSelection() {
        if (!ItemUtils.isTextEdited(context, textItem)) {
            ItemManager.getInstance().removeItem(textItem);
        }
        ItemManager.getInstance().deselectAll();
    }

    public void release() {
        stopTextInput();
        textItem.setEditing(false);
    }

    private void render() {
        if (view != null) {
            view.requestRender(1);
        }
    }

    @Override
    public String getName() {
        return "TextPresenter";
    }
}
