/*
 * RecyclerView adapter for a course-category list whose row background depends on the tab mode
 * fixed at construction. First-level rows are grey with the selected one white, and second-level
 * rows are all white. A click records the selected position, rebinds all rows and forwards the
 * click to the optional listener. getCategoryTwoData copies the id, name and sequence number of
 * each subcategory of an entry into new CourseCategoryFirst objects.
 */
package net.dramevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import net.dramevel.R;
import net.dramevel.bean.CourseCategoryFirst;
import net.dramevel.bean.CourseCategorySecond;
import net.dramevel.listener.OnItemClickListener;

/**
 * 课程分类Adapter
 */
public class CategoryAdapter extends RecyclerView.Adapter {

    public static final int TAB_FIRSTC_CATEGORY = 0;//一级分类
    public static final int TAB_SECOND_CATEGORY = 2;//二级分类
    public static final int TAB_COMPREHENSIVE_CATEGORY = 3;//一+二级综合分类

    /**
     * Public and also changed by clicks; setting it directly moves the highlight only once the
     * rows are rebound.
     */
    public int selectedPosition = 0;//选中的位置
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private ArrayList<CourseCategoryFirst> mData;
    /**
     * With TAB_COMPREHENSIVE_CATEGORY or any value not listed, row backgrounds are left as the
     * layout or a recycled holder had them.
     */
    private int mTab;//0：一级分类 2：二级分类 3：一+二级综合分类

    public CategoryAdapter(Context context, ArrayList<CourseCategoryFirst> data, int tab) {
        this.mContext = context;
        this.mData = data;
        this.mTab = tab;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CourseCategoryFirst getCourseCategory(int position) {
        return mData.get(position);
    }

    /**
     * Builds a new list on each call; the subcategory array must not be null, and an empty array
     * gives an empty list.
     */
    public ArrayList<CourseCategoryFirst> getCategoryTwoData(int position) {
        ArrayList<CourseCategoryFirst> data = new ArrayList<>();
        CourseCategorySecond[] subCategory = mData.get(position).getsCategoryList();
        for (int i = 0; i < subCategory.length; i++) {
            CourseCategoryFirst courseCategory = new CourseCategoryFirst();
            courseCategory.setId(subCategory[i].getId());
            courseCategory.setName(subCategory[i].getName());
            courseCategory.setSequenceNo(subCategory[i].getSequenceNo());
            data.add(courseCategory);
        }
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryHolder) {
            if (mTab == TAB_FIRSTC_CATEGORY) {//一级分类
                // Grey is set first and then overridden for the selected row, so a recycled holder
                // never keeps an old white background.
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_cart_light_gray));
                if (position == selectedPosition) {
                    holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            } else if (mTab == TAB_SECOND_CATEGORY) {//二级分类
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else if (mTab == TAB_COMPREHENSIVE_CATEGORY) {//一+二级综合分类
            }
            ((CategoryHolder) holder).text_category.setText(mData.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // position is the value captured at bind time; notifyDataSetChanged rebinds
                    // every row so the previous selection turns grey again.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        // The listener gets getLayoutPosition() read at click time, which can
                        // differ from the captured position if the list changed since binding.
                        onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {
        TextView text_category;

        CategoryHolder(View itemView) {
            super(itemView);
            text_category = itemView.findViewById(R.id.text_course_category);
        }
    }
}
