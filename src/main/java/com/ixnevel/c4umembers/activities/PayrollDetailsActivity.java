/*
 * Shows a payroll options screen that opens one of three payroll screens (bank details, current
 * pay rate or payslips) from either a tapped list row or one of three buttons. onCreate builds a
 * fixed three-entry list, binds it through the inner adapter and routes list-item clicks and
 * button clicks back to this activity. onClick picks the target screen by view id and onItemClick
 * picks it by row position, so both paths lead to the same three screens. onDestroy clears a
 * static selection field on the navigation menu fragment.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.payrollDetails.MyBankDetailsActiviity;
import com.ixnevel.c4umembers.payrollDetails.PayRates;
import com.ixnevel.c4umembers.payrollDetails.PaySlips;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class PayrollDetailsActivity extends SlidingFragmentActivity implements WebServiceJsonInterface, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Renders each option string into the text1 view of contact_details_row_layout, reusing
     * recycled rows when the ListView supplies them.
     */
    class CustomAdapter extends ArrayAdapter<String> {
        private Context context;
        private List<String> optionList;

        public CustomAdapter(Context context, List<String> optionList) {
            super(context, R.layout.contact_details_row_layout, optionList);
            this.optionList = optionList;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A row is inflated only when no recycled view is passed in. Otherwise the recycled
            // row's text is overwritten, so each row still shows the string for its own position.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.contact_details_row_layout, parent, false);
            }

            TextView optionName = (TextView) row.findViewById(R.id.text1);
            optionName.setText(optionList.get(position));

            return row;
        }
    }

    private ListView list;
    private CustomAdapter adapter;
    private List<String> optionList;
    private FontableTextView done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payroll_main_screen);

        LeftNavigationMenuHelper.smoothLeftRightNavigation(PayrollDetailsActivity.this);

        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.left_nav_icon));
        done = (FontableTextView) findViewById(R.id.done_button);
        done.setText(getResources().getString(R.string.save));
        left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
        done.setTextColor(getResources().getColor(R.color.button__pink_color));
        // The save label is set up and coloured but stays hidden; INVISIBLE keeps its layout
        // space, so the title bar does not shift.
        done.setVisibility(View.INVISIBLE);
        left_nav.setOnClickListener(this);

        FontableTextView toptitle= (FontableTextView) findViewById(R.id.title1);
        toptitle.setText("Payroll - Options");

        // The order of these entries matters because onItemClick maps positions 0, 1 and 2 to bank
        // details, pay rate and payslips. Reordering or inserting an entry here must be matched
        // there, or a tap opens the wrong screen.
        optionList = new ArrayList<String>();
        optionList.add("My Banking Details");
        optionList.add("My Current Pay Rate");
        optionList.add("View my Payslips");

        list = (ListView) findViewById(R.id.listview);
        list.setOnItemClickListener(this);
        adapter = new CustomAdapter(PayrollDetailsActivity.this, optionList);
        list.setAdapter(adapter);

        // Keeps focusable child views inside a row from taking focus, so a tap on a row is
        // delivered to onItemClick.
        list.setItemsCanFocus(false);

        FancyButton bankDetailsBtn = (FancyButton) findViewById(R.id.bank_details_btn);
        bankDetailsBtn.setOnClickListener(this);
        FancyButton payRatesBtn = (FancyButton) findViewById(R.id.pay_rates_btn);
        payRatesBtn.setOnClickListener(this);
        FancyButton paySlipsBtn = (FancyButton) findViewById(R.id.pay_slips_btn);
        paySlipsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent i;
        // Ids not listed do nothing. The left_nav case calls toggle() instead of starting an
        // activity.
        switch (id) {
            case R.id.pay_slips_btn:
                i = new Intent(PayrollDetailsActivity.this, PaySlips.class);
                startActivity(i);
                break;
            case R.id.pay_rates_btn:
                i = new Intent(PayrollDetailsActivity.this, PayRates.class);
                startActivity(i);
                break;
            case R.id.bank_details_btn:
                i = new Intent(PayrollDetailsActivity.this, MyBankDetailsActiviity.class);
                startActivity(i);
                break;
            case R.id.left_nav:
                toggle();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // currentsel is static, so it outlives this activity. Resetting it to empty here stops the
        // menu from keeping this screen's selection after the screen is gone.
        LeftNavigationMenuFragment.currentsel = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent i;
        // The row position is used directly as the option index. Any position other than 0, 1 or 2
        // does nothing.
        switch(position){
            case 0:
                i = new Intent(PayrollDetailsActivity.this, MyBankDetailsActiviity.class);
                startActivity(i);
                break;
            case 1:
                i = new Intent(PayrollDetailsActivity.this, PayRates.class);
                startActivity(i);
                break;
            case 2:
                i = new Intent(PayrollDetailsActivity.this, PaySlips.class);
                startActivity(i);
                break;
        }

    }
}
