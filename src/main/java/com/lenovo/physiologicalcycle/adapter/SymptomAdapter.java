/*
 * Lists DayEditActivity.SymptomItem entries as checkable rows inflated from dialog_symptom_item,
 * with a CheckTextWrapper kept as the row's tag. Each bind sets the checkbox from the item's
 * isCheck and the label from symptomString. A tap anywhere on the row flips the checkbox and
 * reports the position, the new state and the item to the SymptomCheckInterface. The adapter never
 * writes isCheck itself, so a rebound row shows isCheck again unless the callback updates it.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.DayEditActivity;
import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.view.EditCheckImageView;

import java.util.List;

public class SymptomAdapter extends BaseAdapter {
    private Context context;
    private List<DayEditActivity.SymptomItem> items;
    private DayEditActivity.SymptomCheckInterface symptomCheckInterface;

    public SymptomAdapter(Context context, List<DayEditActivity.SymptomItem> items, DayEditActivity.SymptomCheckInterface
            symptomCheckInterface) {
        this.context = context;
        this.items = items;
        this.symptomCheckInterface = symptomCheckInterface;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        CheckTextWrapper checkTextWrapper;

        if (view == null) {
            checkTextWrapper = new CheckTextWrapper();
            view = LayoutInflater.from(context).inflate(R.layout
                    .dialog_symptom_item, null);
            view.setTag(checkTextWrapper);
        } else {
            checkTextWrapper = (CheckTextWrapper) view.getTag();
        }
        checkTextWrapper.checkBox = (EditCheckImageView) view.findViewById(R.id.symptom_item_checkbox);
        // Recycled rows must be reset here, or they would keep the check state of the item they
        // showed before.
        checkTextWrapper.checkBox.updateCheck(items.get(position).isCheck);

        // A new listener is attached on each bind and captures the final position, so a recycled
        // row reports the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is found from the tapped row rather than the wrapper, so the toggle
                // acts on whatever row was clicked.
                EditCheckImageView editCheckImageView = (EditCheckImageView) view.findViewById(R
                        .id.symptom_item_checkbox);
                editCheckImageView.updateCheck(!editCheckImageView
                        .isCurrentSelect());
                // With no callback the checkbox still flips on screen, but the new state goes
                // nowhere.
                if (symptomCheckInterface != null) {
                    symptomCheckInterface.checkPosition(position,
                            editCheckImageView.isCurrentSelect(), items.get(position));
                }


            }
        });

        checkTextWrapper.textView = (TextView) view.findViewById(R.id.symptom_item_text);
        checkTextWrapper.textView.setText(items.get(position).symptomString);
        return view;
    }
}
