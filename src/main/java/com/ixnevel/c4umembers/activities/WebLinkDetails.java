/*
 * Shows one category of fixed web links, chosen by the selected string extra, each as an
 * underlined tappable line that opens its address. onCreate matches the extra against five string
 * resources, calls the matching list builder and passes its entries to addViews. The left area
 * closes the screen.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.WebLink;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>
 *Description	: This activity shows the hardcoded web links of the selected category and lets the user open them in a browser.
 */

public class WebLinkDetails extends Activity implements WebServiceJsonInterface,View.OnClickListener{


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weblinks_detail);
		FontableTextView left_nav = (FontableTextView)findViewById(R.id.left_nav);
		FontableTextView done_btn = (FontableTextView)findViewById(R.id.done_button);
		done_btn.setVisibility(View.INVISIBLE);
		left_nav.setText(getResources().getString(R.string.back_button));
		RelativeLayout left_rl = (RelativeLayout)findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);
		FontableTextView title1 = (FontableTextView)findViewById(R.id.title1);
		// The extra must equal one of the same resource strings that WebLinksActivity sends. A
		// missing or unknown value leaves the title unset and the list empty.
		if(getIntent().getStringExtra("selected") != null && 
				getIntent().getStringExtra("selected").equals(getResources().getString(R.string.nursing_links))){
			title1.setText(getResources().getString(R.string.nursing_links));
			List<WebLink> list = getNursingLinks();
			addViews(list);
		} else if(getIntent().getStringExtra("selected") != null && 
				getIntent().getStringExtra("selected").equals(getResources().getString(R.string.workplace_links))){
			title1.setText(getResources().getString(R.string.workplace_links));
			List<WebLink> list = getWorkplaceSafety();
			addViews(list);
		} else if(getIntent().getStringExtra("selected") != null && 
				getIntent().getStringExtra("selected").equals(getResources().getString(R.string.nursing_board_links))){
			title1.setText(getResources().getString(R.string.nursing_board_links));
			List<WebLink> list = getNursingBoard();
			addViews(list);
		} else if(getIntent().getStringExtra("selected") != null && 
				getIntent().getStringExtra("selected").equals(getResources().getString(R.string.private_health_links))){
			title1.setText(getResources().getString(R.string.private_health_links));
			List<WebLink> list = getPrivateHealthInsurance();
			addViews(list);
		} else if(getIntent().getStringExtra("selected") != null && 
				getIntent().getStringExtra("selected").equals(getResources().getString(R.string.government_links))){
			title1.setText(getResources().getString(R.string.government_links));
			List<WebLink> list = getAustralinGovernmentWebSite();
			addViews(list);
		} 
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		// The whole left area, not just its label, acts as back and closes the screen.
		case R.id.left_side_navigation:
			finish();
			break;
		
		}
		
	}

	/**
	 * Each builder returns a new list in display order: four entries here, five for workplace
	 * safety, seven for nursing boards, three for private health and four for government sites.
	 */
	public List<WebLink> getNursingLinks(){
		List<WebLink> list = new ArrayList<WebLink>();
		list.add(new WebLink("Australian Nursing and Midwifery Council", "http://www.anmc.org.au"));
		list.add(new WebLink("Australian Nursing Federation", "http://www.anf.org.au"));
		list.add(new WebLink("Royal College of nursing", "http://www.rcna.org.au"));
		list.add(new WebLink("Australian Red Cross", "http://www.redcross.org.au/firstaid"));
		return list;
	
	}

	public List<WebLink> getWorkplaceSafety(){
		List<WebLink> list = new ArrayList<WebLink>();
		list.add(new WebLink("Queensland", "http://www.dir.qld.gov.au/workplace/")); 
		list.add(new WebLink("NSW", "http://www.workcover.nsw.gov.au"));
		list.add(new WebLink("Victoria", "http://www.workcover.vic.gov.au"));
		list.add(new WebLink("South Australia", "http://www.workcover.com"));
		list.add(new WebLink("Western Australia", "http://www.safetyline.wa.gov.au"));
		return list;
	}
	public List<WebLink> getNursingBoard(){
		List<WebLink> list = new ArrayList<WebLink>();
		list.add(new WebLink("Queensland", "http://www.qnc.qld.gov.au"));
		list.add(new WebLink("NSW", "http://www.nmb.nsw.gov.au"));
		list.add(new WebLink("ACT", "http://www.actnmb.act.gov.au"));
		list.add(new WebLink("Victoria", "http://www.ahpra.gov.au"));
		list.add(new WebLink("Tasmania", "http://www.nursingboardtas.org.au"));
		list.add(new WebLink("South Australia", "http://www.nursesboard.sa.gov.au"));
		list.add(new WebLink("Western Australia", "http://www.nbwa.org.au"));
		return list;
	}
	public List<WebLink> getPrivateHealthInsurance(){
		List<WebLink> list = new ArrayList<WebLink>();
		list.add(new WebLink("Medibank", "http://www.medibank.com.au"));
		list.add(new WebLink("MBF", "http://www.mbf.com.au"));
		list.add(new WebLink("Australian Unity", "http://www.austunity.com.au"));
		return list;
	}
	public List<WebLink> getAustralinGovernmentWebSite(){
		List<WebLink> list = new ArrayList<WebLink>();
		list.add(new WebLink("Department of Immigration", "http://www.immi.gov.au"));
		list.add(new WebLink("Australian Taxation Office", "http://www.ato.gov.au"));
		list.add(new WebLink("Superannuation", "http://www.ato.gov.au/super"));
		list.add(new WebLink("Medicare", "http://www.medicare.gov.au"));
		return list;
	}
	
	/**
	 * Adds one TextView per entry to the web_links_ll container in list order; an empty list adds
	 * nothing.
	 */
	public void addViews(List<WebLink> list){
		final LinearLayout ll = (LinearLayout) findViewById(R.id.web_links_ll);
		// The font is loaded once, outside the loop, and shared by every row.
		final Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Regular.ttf");
		for(int i=0;i<list.size();i++){
			TextView textView = new TextView(this);
			textView.setTextColor(getResources().getColor(R.color.done_text_blue_color));
			// Padding is in pixels, 20 above and 20 below; the text size of 16 is in scaled
			// pixels.
			textView.setPadding(0, 20, 0, 20);
			textView.setTextSize(16);
			textView.setTypeface(face);
			// The name is wrapped in u tags so that Html.fromHtml renders it underlined.
			String htmlString="<u>" +list.get(i).getName() + "</u>";
			textView.setText(Html.fromHtml(htmlString));

			// Copied into a final local so each click listener keeps the address of its own row.
			final String lnk = list.get(i).getLink();
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the address to whichever app handles ACTION_VIEW for it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lnk)));
					
				}
			});
			ll.addView(textView);
		}
	}
	
}
