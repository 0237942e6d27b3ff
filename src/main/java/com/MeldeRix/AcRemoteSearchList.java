/*
 * Lists the recordings already gathered in AcRemoteSearch.data and opens AcRemotePlay for the
 * tapped entry. The chosen file travels through the static videoFile field, while the title and
 * device id travel as intent extras.
 */
package com.MeldeRix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MeldeRix.adapter.RecordItemAdapter;
import com.HkstreamNatProNPView.R;
import com.Player.Source.TVideoFile;

public class AcRemoteSearchList extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {


    ListView listView;
    RecordItemAdapter adapter;
    /**
     * Holds the last tapped entry until the next tap overwrites it, so the play screen reads it
     * from here rather than from the intent.
     */
    public static TVideoFile videoFile;
    String deviceId,title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_remote_search_list);

        listView=(ListView)findViewById(R.id.lvLive);
        listView.setOnItemClickListener(this);
        // The adapter and onItemClick both read the same AcRemoteSearch.data list, so a clicked
        // position indexes the row that was drawn.
        adapter=new RecordItemAdapter(this, AcRemoteSearch.data);
        listView.setAdapter(adapter);

        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView textView=(TextView)findViewById(R.id.tv_title);
        title=getIntent().getStringExtra("title");
        // Read under the key "currentId" but forwarded under "deviceId".
        deviceId=getIntent().getStringExtra("currentId");
        textView.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When the launching intent carried no "currentId" extra, taps on rows do nothing.
        if(deviceId!=null){
            videoFile=AcRemoteSearch.data.get(position);
            Intent intent=new Intent(AcRemoteSearchList.this,AcRemotePlay.class);
            intent.putExtra("title",title);
            intent.putExtra("deviceId",deviceId);
            startActivity(intent);
        }
    }
}
