/*
 * Lists weekday availability rows in a RecyclerView, each with a weekday label, a status text and
 * three shift checkboxes. onBindViewHolder copies each PermanentAvailModal's status and per-shift
 * flags into the row. User actions go to the Callbacks set through SetCallbacks: weekday taps
 * through this adapter's onClick, and checkbox changes through listeners added at bind time. Both
 * carry the row position stored in each view's tag. The context used for fonts and colours is
 * taken from the parent in onCreateViewHolder, which runs before a holder is bound.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixnevel.c4umembers.model.permanentavail.PermanentAvailModal;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.List;

public class PermanentAdapter extends RecyclerView.Adapter<PermanentAdapter.MyViewHolder> implements View.OnClickListener {

    private List<PermanentAvailModal> dataList;
    private Callbacks callbacks;
    private Context context;

    @Override
    public void onClick(View v) {
        // Only the weekday view is routed here, and its tag holds the adapter position set during
        // binding. SetCallbacks must have been called first, or the callbacks call throws a
        // NullPointerException.
        switch (v.getId()) {
            case R.id.weekday:
                callbacks.OnWeekDayClick(Integer.parseInt(v.getTag().toString()));
                break;
        }
    }

    public void SetCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CheckBox pm, am, ns;
        private FontableTextView weekday;
        private FontableTextView shift_text, altxt, naltxt, potxt;

        public MyViewHolder(View view) {
            super(view);
            pm = (CheckBox) view.findViewById(R.id.pm);
            am = (CheckBox) view.findViewById(R.id.am);
            ns = (CheckBox) view.findViewById(R.id.ns);

            weekday = (FontableTextView) view.findViewById(R.id.weekday);
            shift_text = (FontableTextView) view.findViewById(R.id.shift_text);
            altxt = (FontableTextView) view.findViewById(R.id.altxt);
            naltxt = (FontableTextView) view.findViewById(R.id.naltxt);
            potxt = (FontableTextView) view.findViewById(R.id.potxt);
            // The adapter itself is the listener for every weekday label, so one onClick serves
            // all rows and tells them apart by tag.
            weekday.setOnClickListener(PermanentAdapter.this);
        }


    }

    public PermanentAdapter(List<PermanentAvailModal> days) {
        this.dataList = days;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.weekday_lay, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Tags are rewritten on each bind because a recycled holder still carries the position of
        // the row it showed before.
        holder.pm.setTag(holder.getAdapterPosition());
        holder.am.setTag(holder.getAdapterPosition());
        holder.ns.setTag(holder.getAdapterPosition());
        holder.weekday.setText(dataList.get(holder.getAdapterPosition()).getWeekday());
        holder.shift_text.setText(getStatus(holder.getAdapterPosition()));
        holder.weekday.setTag(holder.getAdapterPosition());
        // Status 2, shown as "Not Available" by getStatus, makes all three checkboxes
        // non-clickable. Any other status makes them clickable again.
        if (dataList.get(holder.getAdapterPosition()).getStatus() == 2) {
            holder.am.setClickable(false);
            holder.pm.setClickable(false);
            holder.ns.setClickable(false);
        } else {
            holder.am.setClickable(true);
            holder.pm.setClickable(true);
            holder.ns.setClickable(true);

        }
        // Listeners are cleared before setChecked so that restoring a row's saved state does not
        // fire onClickType as if the user had tapped it.
        holder.pm.setOnCheckedChangeListener(null);
        holder.am.setOnCheckedChangeListener(null);
        holder.ns.setOnCheckedChangeListener(null);
        // A shift flag of 1 draws the checkbox in the custom font with the colour for the row's
        // status. Any other value blanks it with the regular font.
        if (dataList.get(holder.getAdapterPosition()).getAm() == 1) {
            holder.am.setChecked(true);
            changeCheckbox(dataList.get(holder.getAdapterPosition()).getStatus(), holder.am);
        } else {
            holder.am.setChecked(false);
            deselectCheck(holder.am, 1);
        }
        if (dataList.get(holder.getAdapterPosition()).getPm() == 1) {
            holder.pm.setChecked(true);
            changeCheckbox(dataList.get(holder.getAdapterPosition()).getStatus(), holder.pm);
        } else {
            holder.pm.setChecked(false);
            deselectCheck(holder.pm, 2);
        }
        if (dataList.get(holder.getAdapterPosition()).getNs() == 1) {
            holder.ns.setChecked(true);
            changeCheckbox(dataList.get(holder.getAdapterPosition()).getStatus(), holder.ns);
        } else {
            holder.ns.setChecked(false);
            deselectCheck(holder.ns, 3);
        }
        holder.pm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position comes from the tag rather than the position argument, so the
                // callback receives the value stored at the most recent bind.
                callbacks.onClickType(holder.pm, Integer.parseInt(buttonView.getTag().toString()));
            }
        });
        holder.am.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callbacks.onClickType(holder.am, Integer.parseInt(buttonView.getTag().toString()));
            }
        });
        holder.ns.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callbacks.onClickType(holder.ns, Integer.parseInt(buttonView.getTag().toString()));
            }
        });

    }

    /**
     * Maps status codes 1, 2 and 3 to their labels, and any other code to "Unknown".
     */
    private String getStatus(int adapterPosition) {
        String value;
        switch (dataList.get(adapterPosition).getStatus()) {
            case 1:
                value = "Available";
                break;
            case 2:
                value = "Not Available";
                break;
            case 3:
                value = "Possible";
                break;
            default:
                value = "Unknown";
                break;
        }
        return value;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private void changeCheckbox(int status, CheckBox checkBox) {
        // The typeface is loaded from assets on every call. A status outside 1 to 3 changes only
        // the font and leaves the previous text and colour on a recycled checkbox.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/c4u-font.ttf");
        checkBox.setTypeface(font);
        switch (status) {
            case 1:
                checkBox.setText("r");
                checkBox.setTextColor(context.getResources().getColor(R.color.tick_mark_color));
                break;
            case 2:
                checkBox.setText("+");
                checkBox.setTextColor(context.getResources().getColor(R.color.table_column_title));
                break;
            case 3:
                checkBox.setText("v");
                checkBox.setTextColor(context.getResources().getColor(R.color.question_mark_color));
                break;
        }
    }

    /**
     * Types 1, 2 and 3 all give the same result: four spaces of text in black with the regular
     * font. Any other type only changes the font.
     */
    private void deselectCheck(CheckBox checkBox, int type) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        checkBox.setTypeface(font);
        switch (type) {
            case 1:
                checkBox.setText("    ");
                checkBox.setTypeface(font);
                checkBox.setTextColor(context.getResources().getColor(R.color.text_black_color));
                break;
            case 2:
                checkBox.setText("    ");
                checkBox.setTypeface(font);
                checkBox.setTextColor(context.getResources().getColor(R.color.text_black_color));
                break;
            case 3:
                checkBox.setText("    ");
                checkBox.setTypeface(font);
                checkBox.setTextColor(context.getResources().getColor(R.color.text_black_color));
                break;
        }
    }

    /**
     * The host implements this to receive a weekday tap or a shift checkbox change, each with the
     * row position taken from the view's tag.
     */
    public interface Callbacks {
        public void OnWeekDayClick(int position);

        public void onClickType(CheckBox v, int position);
    }
}
