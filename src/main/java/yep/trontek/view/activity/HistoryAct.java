/*
 * Lists battery readings as one text row each, newest on top, by subscribing to the data bus
 * subject for BatteryDetailBean. Because the subject replays, subscribing in onCreate first
 * delivers every earlier reading in order, then each new one as it is published. The subscription
 * lives until onDestroy.
 */
package yep.trontek.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ble.lib_base.bean.BatteryDetailBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ble.base.core.util.RecyclerUtils;
import io.reactivex.disposables.Disposable;
import yep.trontek.MyApp;
import yep.trontek.R;

/**
 * The readings published on the data bus since the app started, newest first.
 */
public class HistoryAct extends AppCompatActivity {
    private Disposable subscription;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HistoryAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApp.applyLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history);
        List<BatteryDetailBean> readings = new ArrayList<>();
        HistoryAdapter adapter = new HistoryAdapter(readings);
        RecyclerView recycler = findViewById(R.id.id_history_recycler);
        recycler.setLayoutManager(RecyclerUtils.getLinearLayoutManager(this));
        recycler.setAdapter(adapter);
        // No scheduler is given, so each callback runs on the thread that publishes; the replayed
        // readings arrive here during onCreate.
        subscription = MyApp.getDataBus().getSubject(BatteryDetailBean.class).subscribe(bean -> {
            // Inserting at 0 reverses publication order: readings A, B, C show as C, B, A.
            readings.add(0, bean);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onDestroy() {
        // Stops callbacks into this closed activity's adapter; the subject keeps its readings for
        // the next screen.
        subscription.dispose();
        super.onDestroy();
    }

    private static class HistoryAdapter extends BaseQuickAdapter<BatteryDetailBean, BaseViewHolder> {
        /**
         * Locale.US keeps the time in ASCII digits, whatever the app language.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);

        HistoryAdapter(List<BatteryDetailBean> data) {
            super(R.layout.adapter_history, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, BatteryDetailBean item) {
            // Each row reads time, voltage, current and percentage, for example "12:03:45   54.6V
            // -3.2A   87%".
            helper.setText(R.id.id_history_item, format.format(new Date(item.time)) + "   " + item.getTotalVoltage() + "V   "
                    + item.getCurrent() + "A   " + item.getResidualCapacityPercentage() + "%");
        }
    }
}
