/*
 * Binds a copied list of NewsData into custom_news_row rows showing title, source, text and date.
 * Tapping a row opens that item's url through News.getInstance().showNewsDetails. The constructor
 * toggles the News fragment's static empty-status text and list, so those views must be set up
 * before the adapter is created.
 */
package com.weltetro.bpllive.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetro.bpllive.R;
import com.weltetro.bpllive.fragments.News;
import com.weltetro.bpllive.model.NewsData;

import java.util.ArrayList;

public class RVNewsAdapter extends RecyclerView.Adapter<RVNewsAdapter.MyViewHolder> {
    private Activity activity;
    /**
     * Filled once from the constructor argument; getItemCount reports this copy, so later edits to
     * the caller's list are not reflected.
     */
    private ArrayList<NewsData> newsDataArrayList = new ArrayList<>();

    public RVNewsAdapter(Activity activity, ArrayList<NewsData> newsData_array) {
        this.activity = activity;
        newsDataArrayList.addAll(newsData_array);
        emptyData();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_news_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final NewsData newsData = newsDataArrayList.get(position);

        holder.tvTitle.setText(newsData.title);
        holder.tvSource.setText(newsData.source);
        holder.tvText.setText(newsData.text);
        holder.tvDate.setText(newsData.date);

        // newsData is final and captured per bind, so when a recycled holder is bound again its
        // new listener replaces the old one and opens the url of the row now shown.
        holder.llNewsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                News.getInstance().showNewsDetails(newsData.url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsDataArrayList.size();
    }

    public void emptyData() {

        if (newsDataArrayList.size() == 0) {
            News.tvEmptyStatus.setVisibility(View.VISIBLE);
            News.rvNews.setVisibility(View.GONE);
        } else {
            News.tvEmptyStatus.setVisibility(View.GONE);
            News.rvNews.setVisibility(View.VISIBLE);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public LinearLayout llNewsLay = null;
        public TextView tvTitle = null;
        public TextView tvSource = null;
        public TextView tvText = null;
        public TextView tvDate = null;

        /**
         * Looks up the row views once per holder; tvTitle comes from R.id.tvNewsTitle.
         */
        public MyViewHolder(View view) {
            super(view);

            llNewsLay = view.findViewById(R.id.llNewsLay);
            tvTitle = view.findViewById(R.id.tvNewsTitle);
            tvSource = view.findViewById(R.id.tvSource);
            tvText = view.findViewById(R.id.tvText);
            tvDate = view.findViewById(R.id.tvDate);


        }
    }

}
