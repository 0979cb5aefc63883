/*
 * Shows sleep-timer choices, Off plus fixed minute values, and highlights one of them. The
 * constructor fills the list and picks the highlighted row from the given selectedTime, and
 * updateTimerPostion moves the highlight later. Each holder is its row view's tag and stores its
 * position and minute string, so the shared click listener can read the choice from the clicked
 * view.
 */
package com.meldalio.iosho.radio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;

import java.util.ArrayList;
import java.util.List;

public class TimerListAdapter extends RecyclerView.Adapter<TimerListAdapter.ViewHolder> {

    private Context context;
    private View.OnClickListener onClickListener;
    public List<String> timerList;
    public long selectedTime;
    private int selectedPosition = 0;

    public TimerListAdapter(Context context, long selectedTime) {
        this.context = context;
        timerList = new ArrayList<>();
        this.selectedTime = selectedTime;
        getTimerList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sleep_mode_time_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.time.setText(timerList.get(position));
        // Strips the unit, so "30 min" yields "30"; the Off row keeps the text "Off", which
        // callers must not parse as a number.
        holder.sleepTime = timerList.get(position).replace(" min", "");
        holder.position = position;
        holder.time.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return timerList.size();
    }

    public void getTimerList() {
        timerList.add("Off");
        timerList.add("5 min");
        timerList.add("15 min");
        timerList.add("30 min");
        timerList.add("45 min");
        timerList.add("60 min");
        timerList.add("90 min");

        // Counting starts at 1 because Off, at index 0, is skipped, so position equals the list
        // index: with selectedTime 30 the loop passes 5 and 15 and stops at position 3, the "30
        // min" row.
        int position = 1;
        for (String timer : timerList) {
            if (timer.contains("Off")) {
                continue;
            }
            // A selectedTime of 0 or less, or one not in the list such as 20, leaves
            // selectedPosition at 0, the Off row.
            if (selectedTime > 0 && selectedTime == Long.parseLong(timer.replace(" min", ""))) {
                selectedPosition = position;
                break;
            }
            position++;
        }
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void updateTimerPostion(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView time;
        public String sleepTime;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.textViewTimer);
            // The listener is read when the holder is built, so setOnClickListener must be called
            // before any rows are created.
            itemView.setOnClickListener(onClickListener);
            itemView.setTag(this);
        }
    }
}
