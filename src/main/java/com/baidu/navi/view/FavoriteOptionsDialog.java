/*
 * Long-press menu for a favourite, shown as a ListViewDialog whose rows are the labels of a
 * string-array resource. The caller first stores the favourite's id with setTargetId; a tap on row
 * 0 or 1 then passes that id to the matching OptionListener callback. Any tap, on any row and with
 * or without a listener, dismisses the dialog. OptionAdapter draws each label with a white
 * selector background and recolours rows 0 and 4.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navi.hd.R;

public class FavoriteOptionsDialog extends ListViewDialog {
  private Activity activity;
  private OptionListener listener;
  private int targetId;
  private String[] options;

  public FavoriteOptionsDialog(Activity activity, OptionListener listener) {
      super(activity);
      
      this.activity = activity;
      this.listener = listener;

      // The row count equals the length of this array, so rows 3 and up exist only if the resource
      // defines them.
      options = activity.getResources().getStringArray(R.array.fav_long_press_array);
      OptionAdapter listAdapter = new OptionAdapter(options);
      this.setListAdapter(listAdapter);
      this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              if(FavoriteOptionsDialog.this.listener !=null){
                  // Position 2 and any higher position reach no callback; they only close the
                  // dialog below.
                  switch (position) {
                      case 0:
                          FavoriteOptionsDialog.this.listener.onFirstOption(targetId);
                          break;
                      case 1:
                          FavoriteOptionsDialog.this.listener.onSecondOption(targetId);
                          break;
                      case 2:
                          break;
                  }
              }
              // Outside the null check, so the dialog closes even when no listener was given.
              dismiss();
          }
      });
  }

  /** The id of the long-pressed favourite, which the first two options pass to the listener. */
  public void setTargetId(int id) {
      targetId = id;
  }
  
  private class OptionAdapter extends BaseAdapter {

      private String[] labels;
      public OptionAdapter(String[] dataList) {
          labels = dataList;
      }
      @Override
      public int getCount() {
          // Null or empty array both give 0 rows.
          return labels != null && labels.length > 0 ? labels.length : 0;
      }

      @Override
      public Object getItem(int position) {
          // No bounds check; the list only asks for positions below getCount.
          return labels != null ? labels[position] : null;
      }

      @Override
      public long getItemId(int position) {
          return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
          TextView tv;
          // Holder pattern: the TextView is stored as the row's tag on first inflation and read
          // back when the row is recycled.
          if (convertView == null) {
              convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_center_list_dialog_item, null);
              tv = (TextView) convertView.findViewById(R.id.text_view);
              convertView.setTag(tv);
          } else {
              tv = (TextView) convertView.getTag();
          }

          tv.setText(labels[position]);
          tv.setBackgroundResource(R.drawable.bnav_common_btn_white_selector);

          // Only positions 0 and 4 get a colour here; other rows keep the layout's colour or the
          // one left on a recycled row.
          switch (position) {
              case 0:
                  tv.setTextColor(getContext().getResources().getColor(R.color.bnav_user_center_syn_all));
                  break;
              case 4:
                  tv.setTextColor(getContext().getResources().getColor(R.color.bnav_user_center_syn_logout));
                  break;
          }
          return convertView;
      }

  }
  
  /**
   * Receives the id stored with setTargetId, not the row position.
   */
  public interface OptionListener {
      void onFirstOption(int id);
      void onSecondOption(int id);

  }
}
