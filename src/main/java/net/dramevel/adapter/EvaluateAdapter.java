/*
 * Shows a list of evaluations in a RecyclerView, optionally followed by one footer row. The footer
 * flag decides both the count (data size plus one when set) and the view type of the last
 * position. The view type then chooses which holder is created, and binding fills only evaluation
 * holders. loadMore appends a page to the same list and redraws everything.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.dramevel.R;
import net.dramevel.bean.Evaluate;

/**
 * 评论adapter
 */
public class EvaluateAdapter extends RecyclerView.Adapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private ArrayList<Evaluate> mData;
    private Context mContext;
    private boolean mShowFooter = false;

    public EvaluateAdapter(Context context, ArrayList<Evaluate> arrayList) {
        this.mContext = context;
        this.mData = arrayList;
    }

    public void loadMore(ArrayList<Evaluate> arrayList) {
        mData.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * This only stores the flag, so callers must trigger a notify for the footer to appear or
     * disappear.
     */
    public void setIsShowFooter(boolean isShow) {
        this.mShowFooter = isShow;
    }

    public boolean isShowFooter() {
        return this.mShowFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, and only when the flag is on. With 10 evaluations
        // and the footer shown, the count is 11 and position 10 is the footer.
        return (mShowFooter && (position + 1 == getItemCount())) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_FOOTER ?
                new FooterHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_footer,parent,false)) :
                new EvaluateHolder(LayoutInflater.from(mContext).inflate(R.layout.item_evaluate,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail this check and are left as inflated, so mData.get is never called
        // with the footer's position, which is one past the end of the list.
        if (holder instanceof EvaluateHolder) {
            // The average score reaches the rating bar through its text form, so a value such as
            // 4.5 becomes "4.5" and then 4.5f.
            Evaluate evaluate = mData.get(position);
            ((EvaluateHolder) holder).text_nickname.setText(evaluate.getEvaluaterUserName());
            ((EvaluateHolder) holder).text_evaluate_content.setText(evaluate.getContent());
            ((EvaluateHolder) holder).text_evaluate_time.setText(evaluate.getCreateDateTime());
            ((EvaluateHolder) holder).text_teacher.setText("for:   " + evaluate.getEvaluaterTeacherName());
            ((EvaluateHolder) holder).rating_bar.setRating(Float.parseFloat(String.valueOf(evaluate.getAverageEvaluate())));

        }
    }

    @Override
    public int getItemCount() {
        int count = (mShowFooter) ? 1 : 0;
        return mData.size() + count;
    }

    private class EvaluateHolder extends RecyclerView.ViewHolder {
        TextView text_nickname;
        TextView text_evaluate_content;
        TextView text_evaluate_time;
        TextView text_teacher;
        MaterialRatingBar rating_bar;
        ImageView image_vip_style;

        public EvaluateHolder(View itemView) {
            super(itemView);
            text_nickname = itemView.findViewById(R.id.text_nickname);
            text_evaluate_content = itemView.findViewById(R.id.text_evaluate_content);
            text_evaluate_time = itemView.findViewById(R.id.text_evaluate_time);
            text_teacher = itemView.findViewById(R.id.text_teacher);
            rating_bar = itemView.findViewById(R.id.rating_bar);
            image_vip_style = itemView.findViewById(R.id.image_vip_style);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);

        }
    }
}
