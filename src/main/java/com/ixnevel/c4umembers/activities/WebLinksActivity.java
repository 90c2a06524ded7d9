/*
 * Lists seven web-link categories in a side-menu screen and routes each tap. Two categories open
 * fixed addresses in a browser directly. The other five start WebLinkDetails, passing the
 * category's own string as the selected extra so that screen can match it to a list. Rows are
 * drawn by the inner adapter from optionList, and taps are resolved by comparing the tapped string
 * rather than its position.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

/**
 *	<p>
 *	Description : Activity which shows various web link categories such as Austin Links,
 *  Peninsula Links,Government Links,Private Health insurance links,Nursing Links,Nursing Board Links,Workplace safety
 * </p>
 */
public class WebLinksActivity extends SlidingFragmentActivity implements WebServiceJsonInterface,View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView list;
	private List<String> optionList;
	private CustomAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_links);
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
		FontableTextView left_nav = (FontableTextView)findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.left_nav_icon));
		FontableTextView done_btn = (FontableTextView)findViewById(R.id.done_button);
		done_btn.setVisibility(View.INVISIBLE);
		left_nav.setOnClickListener(this);
		
		FontableTextView title1 = (FontableTextView)findViewById(R.id.title1);
		title1.setText(getResources().getString(R.string.web_links));
		// This order is the on-screen order. Because onItemClick compares strings, entries can be
		// reordered without changing where they lead.
		optionList = new ArrayList<String>();
		optionList.add(getResources().getString(R.string.peninsula_links));
		optionList.add(getResources().getString(R.string.austin_links));
		optionList.add(getResources().getString(R.string.nursing_links));
		optionList.add(getResources().getString(R.string.workplace_links));
		optionList.add(getResources().getString(R.string.nursing_board_links));
		optionList.add(getResources().getString(R.string.private_health_links));
		optionList.add(getResources().getString(R.string.government_links));
		list = (ListView)findViewById(R.id.listview);
		list.setOnItemClickListener(this);
		adapter = new CustomAdapter(this,optionList);
		list.setAdapter(adapter);
		// Child views of a row do not take focus, so taps reach onItemClick.
		list.setItemsCanFocus(false);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		  switch (id) {
		// The left button passes the tap to the inherited toggle().
		case R.id.left_nav:
			toggle();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LeftNavigationMenuFragment.currentsel = "";
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String selected = optionList.get(position);
		if (selected.equals(getResources().getString(
				R.string.peninsula_links))) {
			
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.peninsulahealth.edmore.com.au/login.php?logout=1")));
			
		} else if (selected.equals(getResources().getString(
				R.string.austin_links))) {
			
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.austin.edmore.com.au/login.php?logout=1")));
			
		} else if (selected.equals(getResources().getString(
				R.string.nursing_links))) {
			// The extra carries the same resource string that WebLinkDetails compares against.
			startActivity(new Intent(WebLinksActivity.this,WebLinkDetails.class).putExtra("selected", getResources().getString(
					R.string.nursing_links)));
			
		} else if (selected.equals(getResources().getString(
				R.string.workplace_links))) {
			startActivity(new Intent(WebLinksActivity.this,WebLinkDetails.class).putExtra("selected", getResources().getString(
					R.string.workplace_links)));
		} else if (selected.equals(getResources().getString(
				R.string.nursing_board_links))) {
			startActivity(new Intent(WebLinksActivity.this,WebLinkDetails.class).putExtra("selected", getResources().getString(
					R.string.nursing_board_links)));
		} else if (selected.equals(getResources().getString(
				R.string.private_health_links))) {
			startActivity(new Intent(WebLinksActivity.this,WebLinkDetails.class).putExtra("selected", getResources().getString(
					R.string.private_health_links)));
		} else if (selected.equals(getResources().getString(
				R.string.government_links))) {
			startActivity(new Intent(WebLinksActivity.this,WebLinkDetails.class).putExtra("selected", getResources().getString(
					R.string.government_links)));
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * Draws each option as a contact_details_row_layout row with its label in text1.
	 */
	class CustomAdapter extends ArrayAdapter<String> {
		private List<String> optionList;
		private Context context;
		public CustomAdapter(Context context,
				List<String> optionList) {
			super(context, R.layout.contact_details_row_layout, optionList);
			this.optionList = optionList;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when the list offers one, so only its text is reset. A new
			// row is inflated only when convertView is null.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.contact_details_row_layout,
						parent, false);
			}
			TextView optionName = (TextView) row.findViewById(R.id.text1);
			optionName.setText(optionList.get(position));

			return row;
		}
	}
}
