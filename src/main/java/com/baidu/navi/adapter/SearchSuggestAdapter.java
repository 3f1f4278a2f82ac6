/*
 * Shows search suggestion rows through CardListAdapter and adds a fill button to each row. The
 * button copies that row's text into the given EditText and puts the cursor after it. When the
 * near item is shown, row 0 counts as that item and gets no button.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.CardListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 
 * Search suggestion adapter
 * 搜索联想Adapter
 *
 */
public class SearchSuggestAdapter extends CardListAdapter {
    /**
     * When true, position 0 is treated as the near item and its fill button is hidden.
     */
    private boolean nearItemShown = true;
    private EditText editText;
    boolean dayStyle = true; //true day;false night
    
	public SearchSuggestAdapter(Context context, 
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, EditText editText, boolean isNearItemShow, boolean dayStyle) {
		super(context, data, resource, from, to);
		this.editText = editText;
		this.nearItemShown = isNearItemShow;
		this.dayStyle = dayStyle;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
        bindFillButton(view, position);
        
		return view;
	}

	private void bindFillButton(final View view, final int position) {
		
		final View button = view.findViewById(R.id.btn_fill);
		TextView sugText = (TextView) view.findViewById(R.id.tv_name_search_list);
		int dayTextColor = 0xFF333333;
		int nightTextColor = 0xFF333333;
		sugText.setTextColor(dayStyle ? dayTextColor : nightTextColor);
		// The text is read after super.getView has bound the row, so the click copies the
		// suggestion shown in this row.
		final String str = sugText.getText().toString();
		
		// Rows whose layout has no btn_fill view get no button handling at all.
		if (button != null) {
			if(nearItemShown && position == 0){
				button.setVisibility(View.GONE);
			}else{
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						editText.setText(str);
						CharSequence text = editText.getText();
			            // Only a Spannable text can hold a selection. Setting it at text.length()
			            // puts the cursor after the filled text, for example after 5 characters
			            // for a 5-character suggestion.
			            if (text instanceof Spannable) {
			                Spannable spanText = (Spannable) text;
			                Selection.setSelection(spanText, text.length());
			            }
					}
				});
			}
		}
	}

}
