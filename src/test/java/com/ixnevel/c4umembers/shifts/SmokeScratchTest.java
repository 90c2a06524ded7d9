package com.ixnevel.c4umembers.shifts;

import android.content.Intent;
import android.widget.TabHost;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.lanriria.noc.members.R;

import org.junit.Test;

public class SmokeScratchTest extends AppTestBase {
	@Test
	public void roster() {
		signIn("MBR0001234", "Secret#12");
		MainFragmentActivity main = open(MainFragmentActivity.class, new Intent());
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		await(() -> {
			TableLayout t = main.findViewById(R.id.tableLayout);
			return t != null && t.getChildCount() > 1;
		});
		TableLayout t = main.findViewById(R.id.tableLayout);
		for (int i = 0; i < t.getChildCount(); i++) {
			TableRow row = (TableRow) t.getChildAt(i);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++) sb.append(((TextView) row.getChildAt(j)).getText()).append(" | ");
			System.out.println("ROW " + sb);
		}
	}
}
