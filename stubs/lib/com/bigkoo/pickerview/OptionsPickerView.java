// Stand-in for Android-PickerView (com.bigkoo.pickerview): a bottom dialog with one to three linked
// wheels that reports the chosen indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private ArrayList<T> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private final String[] labels = new String[3];
    private final boolean[] cyclic = new boolean[3];
    private final int[] selected = new int[3];
    private NumberPicker[] wheels;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
    }

    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    /** The second and third levels, when given, follow the wheels before them. */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void setLabels(String label1) {
        labels[0] = label1;
    }

    public void setLabels(String label1, String label2, String label3) {
        labels[0] = label1;
        labels[1] = label2;
        labels[2] = label3;
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        showDialog();
    }

    @Override
    void fillWheels(LinearLayout row) {
        int levels = options3Items != null ? 3 : options2Items != null ? 2 : 1;
        wheels = new NumberPicker[levels];
        for (int i = 0; i < levels; i++) {
            final int level = i;
            wheels[i] = wheel(row, labels[i]);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[level] = newVal;
                    for (int next = level + 1; next < selected.length; next++) {
                        selected[next] = 0;
                    }
                    refresh(level + 1);
                }
            });
        }
        refresh(0);
    }

    /** Puts the items of each level from `from` on onto its wheel, following the choices above it. */
    private void refresh(int from) {
        for (int level = from; level < wheels.length; level++) {
            List<T> items = itemsOf(level);
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = textOf(items.get(i));
            }
            selected[level] = Math.max(0, Math.min(selected[level], texts.length - 1));
            setTexts(wheels[level], texts, selected[level], cyclic[level]);
        }
    }

    private List<T> itemsOf(int level) {
        List<T> none = new ArrayList<>();
        if (level == 0) {
            return options1Items;
        }
        if (level == 1) {
            return selected[0] < options2Items.size() && options2Items.get(selected[0]) != null
                    ? options2Items.get(selected[0]) : none;
        }
        if (selected[0] >= options3Items.size() || options3Items.get(selected[0]) == null) {
            return none;
        }
        ArrayList<ArrayList<T>> third = options3Items.get(selected[0]);
        return selected[1] < third.size() && third.get(selected[1]) != null ? third.get(selected[1]) : none;
    }

    private static String textOf(Object item) {
        if (item instanceof IPickerViewData) {
            String text = ((IPickerViewData) item).getPickerViewText();
            return text == null ? "" : text;
        }
        return String.valueOf(item);
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            listener.onOptionsSelect(selected[0], selected[1], selected[2]);
        }
    }
}
