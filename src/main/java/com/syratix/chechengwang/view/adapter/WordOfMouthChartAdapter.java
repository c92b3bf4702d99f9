/*
 * Binds one row per score dimension in a word-of-mouth chart. Each row gets a name, the user's own
 * score with a suffix, and two vertical rate bars: the left for the same-level score and the right
 * for the user's own. onCreateViewHolder and onBindViewHolder pass the work to typed helpers that
 * create and fill ChartViewHolder.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.WordOfMouthHeadResp;
import com.syratix.chechengwang.widget.VerticalRateBar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class WordOfMouthChartAdapter extends RecyclerView.Adapter {

    /**
     * The list given to the constructor is used directly and may be null, and getItemCount counts
     * null as zero rows.
     */
    ArrayList<WordOfMouthHeadResp.KoubeiFigerForView> figures;

    public WordOfMouthChartAdapter(ArrayList<WordOfMouthHeadResp.KoubeiFigerForView> figures) {
        this.figures = figures;
    }

    public ChartViewHolder createChartViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_word_of_mouth_chart, parent,false);
        return new ChartViewHolder(itemView);
    }

    public void bindViewHolder(ChartViewHolder holder, int position) {
        WordOfMouthHeadResp.KoubeiFigerForView item = figures.get(position);

        // Each score is divided by 5 and rounded half-up to two decimals to give the bar's
        // fraction. A score of 4.37, for example, gives 0.874 and is stored as 0.87.
        float sameLevelRate = new BigDecimal(item.getSameLevelScore()).divide(BigDecimal.valueOf(5.0),2, RoundingMode.HALF_UP).floatValue();
        float mineRate = new BigDecimal(item.getMineScore()).divide(BigDecimal.valueOf(5.0), 2,RoundingMode.HALF_UP).floatValue();

        holder.nameView.setText(item.getName());
        // The bars show fractions, but the text shows the raw own score followed by a fixed unit
        // character.
        holder.scoreView.setText(String.valueOf(item.getMineScore()) + "分");
        holder.leftRateBar.setProgress(sameLevelRate);
        holder.rightRateBar.setProgress(mineRate);
    }

    @Override
    public int getItemCount() {
        return figures == null?0:figures.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // The cast holds because onCreateViewHolder only ever creates ChartViewHolder instances.
       bindViewHolder((ChartViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChartViewHolder(parent, viewType);
    }

    /**
     * Holds the two rate bars and two text views of a chart row, looked up once when the holder is
     * created.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        VerticalRateBar leftRateBar,rightRateBar;
        TextView nameView,scoreView;
        public ChartViewHolder(View itemView) {
            super(itemView);
            leftRateBar = (VerticalRateBar) itemView.findViewById(R.id.vrb_left);
            rightRateBar = (VerticalRateBar) itemView.findViewById(R.id.vrb_right);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
        }
    }
}
