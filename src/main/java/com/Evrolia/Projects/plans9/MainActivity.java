/*
 * Inflates activity_main, listens for taps on its plans list, and turns the tapped row's position
 * into a new Pdf object whose runIntent gets this activity.
 */
package com.Evrolia.Projects.plans9;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The launcher: lists the eleven plans and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ListView plans = findViewById(R.id.plans);
		plans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openPlan(position);
			}
		});
	}

	private void openPlan(int position) {
		// Only the position picks the class, so the cases must follow the list order:
		// MainActivityTest expects row 0 to be Pdf58136.pdf and row 10 to be Pdf58146.pdf. Any
		// other position matches no case and starts nothing.
		switch (position) {
			case 0: new Pdf58136().runIntent(this); break;
			case 1: new Pdf58137().runIntent(this); break;
			case 2: new Pdf58138().runIntent(this); break;
			case 3: new Pdf58139().runIntent(this); break;
			case 4: new Pdf58140().runIntent(this); break;
			case 5: new Pdf58141().runIntent(this); break;
			case 6: new Pdf58142().runIntent(this); break;
			case 7: new Pdf58143().runIntent(this); break;
			case 8: new Pdf58144().runIntent(this); break;
			case 9: new Pdf58145().runIntent(this); break;
			case 10: new Pdf58146().runIntent(this); break;
		}
	}
}
