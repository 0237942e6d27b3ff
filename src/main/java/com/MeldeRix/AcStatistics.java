/*
 * Shows data usage in four rows: the running count kept by AppMain, and the stored day, month and
 * history totals, each with that running count added on. Values are turned into K or M text by
 * changeValue. The clear button asks for confirmation, then zeroes the stored totals and the
 * AppMain counter.
 */
package com.MeldeRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MeldeRix.utils.SharedPrefsUtil;
import com.HkstreamNatProNPView.R;

public class AcStatistics extends Activity implements View.OnClickListener {
    public static final String STATISTICS = "data_statistics";
    TextView tv_data, tv_data_today, tv_data_month, tv_data_history;
    AppMain appMain;
    Button clearBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_data_statistics);
        appMain = (AppMain) getApplicationContext();
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_data_today = (TextView) findViewById(R.id.tv_data_today);
        tv_data_month = (TextView) findViewById(R.id.tv_data_month);
        tv_data_history = (TextView) findViewById(R.id.tv_data_history);
        long current_data = appMain.getDataCount();
        tv_data.setText(changeValue(current_data));

        // Each stored total is read with a default of 0 and the current count is added, so a fresh
        // install shows the current count in every row.
        long total_data = SharedPrefsUtil.getLongValue(AcStatistics.this, "day_data", 0L) + current_data;
        tv_data_today.setText(changeValue(total_data));

        total_data = SharedPrefsUtil.getLongValue(AcStatistics.this, "month_data", 0L) + current_data;
        tv_data_month.setText(changeValue(total_data));

        total_data = SharedPrefsUtil.getLongValue(AcStatistics.this, "history_data", 0L) + current_data;
        tv_data_history.setText(changeValue(total_data));

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Clears the three preference keys and the in-memory counter together, so reopening the screen
     * also shows zeros.
     */
    public void cleanAllData() {
        SharedPrefsUtil.putValue(AcStatistics.this, "day_data", 0);
        SharedPrefsUtil.putValue(AcStatistics.this, "month_data", 0);
        SharedPrefsUtil.putValue(AcStatistics.this, "history_data", 0);
        tv_data_today.setText(String.valueOf(0));
        tv_data_month.setText(String.valueOf(0));
        tv_data_history.setText(String.valueOf(0));
        tv_data.setText(String.valueOf(0));
        appMain.setDataCount(0L);
    }

    /**
     * Converts bytes to whole kilobytes by truncation. For example, 5000 bytes gives 4.88, which
     * becomes "4K". 3145728 bytes gives 3072 KB, an exact multiple of 1024, so it becomes "3M".
     * 1572864 bytes gives 1536 KB and is formatted as "1.5M", using the default locale's decimal
     * separator.
     */
    String changeValue(long byteValue) {
        double value = byteValue / 1024.0;
        long kb = (long) value;
        String valueStr;
        // The strict greater-than test leaves exactly 1024 KB to the next branch, which returns
        // "1M".
        if (kb > 1024) {
            if (kb % 1024 == 0) {
                valueStr = kb / 1024 + "M";
            } else {
                valueStr = String.format("%.1f", (kb / 1024.0)) + "M";
            }
        } else if (kb == 1024) {
            valueStr = "1M";
        } else {
            valueStr = kb + "K";
        }
        return valueStr;
    }

    /**
     * 删除提示对话框
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AcStatistics.this);
        builder.setTitle(R.string.delete);
        builder.setMessage(getString(R.string.delete_tips));

        // Only the positive button clears the data. The negative button has no listener, so it
        // just dismisses the dialog.
        builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cleanAllData();
            }
        });

        builder.setNegativeButton(R.string.negative,null);

        builder.show();
    }
}
