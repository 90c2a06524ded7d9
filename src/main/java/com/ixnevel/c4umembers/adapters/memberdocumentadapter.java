/*
 * Renders member documents as list rows, each showing a name, title, start date, end date and
 * reference number. The name's colour depends on whether the document has a URL. The start date,
 * end date and reference number are each hidden along with their label when the value is empty.
 */
package com.ixnevel.c4umembers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnevel.c4umembers.model.MemberDocumentData;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.ArrayList;

public class memberdocumentadapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list change what getCount and getView
	 * see.
	 */
	private ArrayList<MemberDocumentData> documents;
	/**
	 * The inflater belongs to this instance and is obtained from the context passed at construction.
	 */
	private LayoutInflater inflater = null;
	private Context context;

	public memberdocumentadapter(ArrayList<MemberDocumentData> documents,
			Context context) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.documents = documents;
		this.context = context;
	}

	@Override
	public int getCount() {

		return this.documents.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Every call inflates a new row and ignores convertView, so the colour and visibility set
		// below always start from a fresh view.
		View vi = inflater.inflate(R.layout.activity_member_document, null);

		ViewHolder viewHolder = new ViewHolder(vi);

		// documents without a URL are shown in the default colour
		  if(documents.get(position).getUrl().equals(""))
		  {
		  viewHolder.docname.setTextColor(context.getResources()
		  .getColor(R.color.sig__default_signature));
		  }
		  else{
			  // Any non-empty URL, even one made only of spaces, gets the timesheet blue text
			  // colour.
			  viewHolder.docname.setTextColor(context.getResources()
					  .getColor(R.color.timesheet_blue));  
		  }
		 

		viewHolder.docname.setText(documents.get(position).getDocumentname());
		viewHolder.doctitle.setText(documents.get(position)
				.getDocumenttitle());
		viewHolder.startdate.setText(documents.get(position).getStartdate());
		viewHolder.enddate.setText(documents.get(position).getEnddate());
		viewHolder.refno.setText(documents.get(position).getReferenceno());
		// Each optional value is compared with the empty string, so a null value would throw. Both
		// branches set visibility explicitly, and GONE collapses the row instead of leaving a
		// blank gap.
		if (documents.get(position).getStartdate().equals("")) {

			viewHolder.startdate.setVisibility(View.GONE);
			viewHolder.starttag.setVisibility(View.GONE);

		} else {

			viewHolder.startdate.setVisibility(View.VISIBLE);
			viewHolder.starttag.setVisibility(View.VISIBLE);
		}

		if (documents.get(position).getEnddate().equals("")) {

			viewHolder.enddate.setVisibility(View.GONE);
			viewHolder.expirytag.setVisibility(View.GONE);
		} else {
			viewHolder.enddate.setVisibility(View.VISIBLE);
			viewHolder.expirytag.setVisibility(View.VISIBLE);
		}
		// A document whose start date, end date and reference number are all empty shows only its
		// name and title.
		if (documents.get(position).getReferenceno().equals("")) {

			viewHolder.refno.setVisibility(View.GONE);
			viewHolder.reftag.setVisibility(View.GONE);
		} else {
			viewHolder.refno.setVisibility(View.VISIBLE);
			viewHolder.reftag.setVisibility(View.VISIBLE);

		}

		return vi;

	}

	/**
	 * Caches the eight text views of one row; the three tag views are the labels hidden along with
	 * their values.
	 */
	public static class ViewHolder {

		public FontableTextView docname, doctitle, startdate, enddate, refno,
				starttag, expirytag, reftag;

		public ViewHolder(View v) {

			docname = (FontableTextView) v.findViewById(R.id.docname);
			doctitle = (FontableTextView) v.findViewById(R.id.doctitle);
			startdate = (FontableTextView) v.findViewById(R.id.startdate);
			enddate = (FontableTextView) v.findViewById(R.id.enddate);
			refno = (FontableTextView) v.findViewById(R.id.refno);
			starttag = (FontableTextView) v.findViewById(R.id.starttag);
			expirytag = (FontableTextView) v.findViewById(R.id.expirytag);
			reftag = (FontableTextView) v.findViewById(R.id.reftag);

		}
	}
}
