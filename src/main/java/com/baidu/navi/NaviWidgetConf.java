/*
 * An activity whose two buttons start and stop the widget service. Both listeners share one intent
 * built from the service action, and onCreate pins that intent to this app's package before either
 * button can be pressed.
 */
package com.baidu.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.navi.hd.R;

/**
 * Starts and stops the widget service through its action, within this package.
 */
public class NaviWidgetConf extends Activity {
    /**
     * Held as a field so the start and stop buttons pass the same intent; stopService finds the
     * running service through this intent, so both calls must resolve to the same component.
     */
    private Intent widgetServiceIntent = new Intent("com.baidu.navi.action.START_WIDGET_SERVICE");
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_widget_conf);
        // Service intents must name their package (implicit ones are refused from API 21 on).
        widgetServiceIntent.setPackage(getPackageName());
        
        Button startServiceBtn = (Button) findViewById(R.id.btn_widget_service_start);
        startServiceBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A repeated press while the service runs delivers another onStartCommand to the
                // existing instance rather than creating a second one.
                startService(widgetServiceIntent);
            }
        });
        
        
        Button stopServiceBtn = (Button) findViewById(R.id.btn_widget_service_stop);
        stopServiceBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                stopService(widgetServiceIntent);
            }
        });
    }
}
