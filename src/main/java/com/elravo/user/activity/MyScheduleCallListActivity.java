/*
 * Lists the calls of one calendar entry. The MonthDataModel arrives as a parcelable extra set by
 * createIntent; its server date string becomes the title and its call list feeds a CallAdapter.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.activity.BaseActivity;
import app.adapter.CallAdapter;

import com.elravo.user.R;
import com.elravo.user.calender.model.MonthDataModel;

public class MyScheduleCallListActivity extends BaseActivity {

    public MonthDataModel monthData;

    public static Intent createIntent(Context context, MonthDataModel myCalendarData) {
        Intent intent = new Intent(context, MyScheduleCallListActivity.class);
        intent.putExtra("extra_my_calendar_data", myCalendarData);

        return intent;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_schedule_call_list);

        // The extra is read with no check and used at once, so the activity is meant to be started
        // through createIntent.
        monthData = getIntent().getParcelableExtra("extra_my_calendar_data");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(monthData.getServerDateFormat());
        RecyclerView rvList = findViewById(R.id.rvList);
        // Fixed size tells RecyclerView that adapter changes don't alter its own dimensions, which
        // spares full relayouts.
        rvList.setHasFixedSize(true);
        rvList.setAdapter(new CallAdapter(monthData.getCallList()));

    }
}
