/*
 * Shows the teachers of one product in a list. getInstance stores the product id in the fragment
 * arguments, onCreate reads it back, and once the view exists getTeacherInfo posts it to the
 * teacher-list endpoint. A successful answer replaces mData and sends a message to TeacherHandler,
 * which gives the recycler view a vertical LinearLayoutManager and the adapter. TeacherAdapter
 * reads mData directly, so the callback and the adapter share one collection. Errors, a missing
 * network and an invalid sid change nothing, so the adapter is then never set.
 */
package net.dramevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.dramevel.R;
import net.dramevel.bean.Response;
import net.dramevel.bean.TeacherIntro;
import net.dramevel.protocol.APIProtocol;
import net.dramevel.utils.JsonUtil;
import net.dramevel.utils.Logger;
import net.dramevel.utils.imageloader.ImageLoaderProxy;
import net.koolearn.lib.net.JSONInterpret;
import net.koolearn.lib.net.NetworkException;
import net.koolearn.lib.net.NetworkManager;

public class CourseDetailTeacherFragment extends BaseFragment {
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView mRecyclerView;
    /**
     * Filled only by the network callback and read by position in the adapter; it is cleared
     * before each refill, so a repeated request does not duplicate teachers.
     */
    private ArrayList<TeacherIntro> mData = new ArrayList<>();
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; the adapter setup runs there instead of in the network callback.
     */
    private TeacherHandler mHandler = new TeacherHandler(this);
    private int mProductId = 0;
    private static final int MSG_GET_TEACHER_INFO_SUCCESSFUL = 0;
    TeacherAdapter teacherAdapter = new TeacherAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments from getInstance; with arguments that lack the key, getInt
        // returns 0.
        mProductId = getArguments().getInt("product_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_tab, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested here rather than in onCreate because the success path uses mRecyclerView,
        // which ButterKnife binds in onCreateView.
        getTeacherInfo(mProductId);
    }

    //给CourseDetailTeacherFragment设置产品Id
    public static CourseDetailTeacherFragment getInstance(int productId) {
        CourseDetailTeacherFragment courseDetailTeacherFragment = new CourseDetailTeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", productId);
        courseDetailTeacherFragment.setArguments(bundle);
        return courseDetailTeacherFragment;
    }

    private void getTeacherInfo(int productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", String.valueOf(productId));
        NetworkManager.getInstance(getActivity()).asyncPostRequest(APIProtocol.TEACHER_LIST, params, null, new JSONInterpret() {
            @Override
            public void interpret(String json) {
                Logger.d("getTeacherInfo interpret json---" + json);
                Response response = JsonUtil.getResponseBean(json);
                // Code 0 is the only accepted answer; the teacher list is then parsed again from
                // the same json, and a null result leaves mData and the view unchanged.
                if (response.getCode() == 0) {
                    ArrayList<TeacherIntro> teacherInfo = TeacherIntro.fromJsonByObjToArrayList(json);
                    if (teacherInfo != null) {
                        mData.clear();
                        mData.addAll(teacherInfo);
                        // The view is touched only from the handler, not from this callback.
                        mHandler.sendEmptyMessage(MSG_GET_TEACHER_INFO_SUCCESSFUL);
                    }
                }
            }

            @Override
            public void networkException(NetworkException exception) {

            }

            @Override
            public void noNetwork() {

            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void cancelProgress() {

            }

            @Override
            public void sidInvalid() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class TeacherHandler extends Handler {
        private WeakReference<CourseDetailTeacherFragment> ref;
        private CourseDetailTeacherFragment frg;

        TeacherHandler(CourseDetailTeacherFragment frg) {
            ref = new WeakReference<CourseDetailTeacherFragment>(frg);
            this.frg = ref.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_GET_TEACHER_INFO_SUCCESSFUL is acted on; each success sets a new layout
            // manager and the same adapter again, which rebinds all rows from mData.
            switch (msg.what) {
                case MSG_GET_TEACHER_INFO_SUCCESSFUL:
                    frg.mRecyclerView.setLayoutManager(new LinearLayoutManager(frg.getActivity()));
                    frg.mRecyclerView.setAdapter(frg.teacherAdapter);
                    break;
                default:
                    break;
            }
        }
    }

    private class TeacherAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TeacherHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_teacher, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TeacherHolder) {
                ((TeacherHolder) holder).text_teacher_name.setText(mData.get(position).getName());
                ((TeacherHolder) holder).text_teacher_info.setText(mData.get(position).getIntro());
                ((TeacherHolder) holder).rating_bar.setRating(Float.parseFloat(String.valueOf(mData.get(position).getEvaluate())));
                ImageLoaderProxy.getInstance().displayImage(mData.get(position).getPicUrl(), ((TeacherHolder) holder).img_teacher_header, 2);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class TeacherHolder extends RecyclerView.ViewHolder {
            RoundedImageView img_teacher_header;//老师头像
            TextView text_teacher_name, text_teacher_info;//老师名字和描述
            MaterialRatingBar rating_bar;//老师评分条

            public TeacherHolder(View itemView) {
                super(itemView);
                img_teacher_header = itemView.findViewById(R.id.image_teacher_header);
                text_teacher_name = itemView.findViewById(R.id.text_teacher_name);
                text_teacher_info = itemView.findViewById(R.id.text_teacher_info);
                rating_bar = itemView.findViewById(R.id.rating_bar);
            }
        }
    }
}
