/*
 * Inflates the rule layout and returns it as the fragment's view. All shown content comes from the
 * layout resource, since init() has an empty body.
 */
package com.mivolio.www.android.phone.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivolio.www.android.phone.R;

public class LootTreasureRuleFragment extends Fragment
{
	private LinearLayout loottreasure_rule_fragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		loottreasure_rule_fragment = (LinearLayout) inflater.inflate(R.layout.loottreasure_rule_fragment, null);
		init();
		return loottreasure_rule_fragment;
	}
	
	private void init()
	{
	}
}
