/*
 * Shows the gold balance passed in by the launching intent and a paged list of gold records
 * fetched through UserBo.getGoldRecord. onCreate wires the buy button to BuyGoldActivity and the
 * rule button to a hint dialog. It also attaches the adapter and a LoadMoreListener to the list,
 * then loads the first page through diamondRecord. The first load replaces dataList, while later
 * scroll-driven loads append to it, and both advance the shared pageNum so each request asks for
 * the next page. A RESULT_OK return from BuyGoldActivity replaces the displayed balance.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.shop.BuyGoldActivity;
import com.rallarex.android.zhiyou.dialog.HintDialog;
import com.rallarex.android.zhiyou.entity.GoldRecord;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的金币
 * 
 */
public class MyGoldActivity extends BaseActivity{

    
    @FindViewById(id=R.id.gold)
    private TextView goldTv;
    @FindViewById(id=R.id.buy)
    private View buyTv;
    @FindViewById(id=R.id.rule)
    private View ruleIv;
    @FindViewById(id=R.id.listview)
    private ListView listView;
    private HintDialog hintDialog;
    
    /**
     * Backing list for the adapter. The adapter reads this field on every call, so when
     * diamondRecord reassigns it the new list is picked up without rebinding the adapter.
     */
    private List<GoldRecord> dataList=new ArrayList<GoldRecord>();
    /**
     * Index of the next page to request. It starts at 0 and is incremented after a page is
     * received; for example, after the first load it is 1, so the first scroll asks for page 1.
     */
    private int pageNum=0;
    /**
     * Renders one row per GoldRecord in dataList and reuses row views through ViewHolder tags.
     */
    private BaseAdapter adapter=new BaseAdapter() {
        
        // Caches the four child views of an item_experience row so that a recycled row skips
        // repeated findViewById lookups.
        class ViewHolder{
            View topLineV;
            TextView titleTv;
            TextView timeTv;
            TextView experienceTv;

            public ViewHolder(View convertView) {
                topLineV=convertView.findViewById(R.id.top_line);
                titleTv=(TextView)convertView.findViewById(R.id.title);
                timeTv=(TextView)convertView.findViewById(R.id.time);
                experienceTv=(TextView)convertView.findViewById(R.id.experience);
            }
        }
        
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record, so code that needs the record must
            // index dataList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when the list offers no recycled view, and the new holder is
            // stored as its tag; otherwise the holder is read back from the tag.
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.item_experience, null);
                viewHolder=new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Hides top_line on the first row only and shows it on every later row. Both branches
            // are set because a recycled view may carry either state.
            viewHolder.topLineV.setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
            GoldRecord record=dataList.get(position);
            String time=TimeUtil.getDateToString(record.getCreateTime(), "yyyy/MM/dd HH:mm:ss");
            viewHolder.timeTv.setText(time);
            String type=record.getType();
            // Maps the server type string to an index. A type not listed leaves -1, and the second
            // switch then sets neither the title nor the amount text for that row.
            int position2=-1;
            switch (type) {
            case "signed":
                position2=0;
                break;
            case "finishtask":
                position2=1;
                break;
            case "counterfee":
                position2=2;
                break;
            case "groupchat":
                position2=3;
                break;
            case "postage":
                position2=4;
                break;
            case "diamondexchange":
                position2=5;
                break;
            case "taskEvaluation":
                position2=6;
                break;
            case "arbitration":
                position2=7;
                break;
            case "arbitrationreturn":
                position2=8;
                break;
            }
            // Each index sets a fixed label and a sign for the amount. Counterfee (2) and
            // arbitration (7) show a minus, and every other listed type shows a plus; for example,
            // amount 5 of type signed shows "+5".
            switch (position2) {
            case 0:
                viewHolder.titleTv.setText("签到");
                viewHolder.experienceTv.setText("+"+record.getAmount());
                break;
            case 1:
                viewHolder.titleTv.setText("完成任务");
                viewHolder.experienceTv.setText("+"+record.getAmount());
                break;
            case 2:
                viewHolder.titleTv.setText("发布任务支付手续费");
                viewHolder.experienceTv.setText("-"+record.getAmount());
                break;
            case 3:
                viewHolder.titleTv.setText("群聊");
                viewHolder.experienceTv.setText("+"+record.getAmount());
                break;
            case 4:
                viewHolder.titleTv.setText("邮费");
                viewHolder.experienceTv.setText("+"+record.getAmount());
                break;
            case 5:
                viewHolder.titleTv.setText("职钻兑换");
                viewHolder.experienceTv.setText("+"+record.getAmount());
                break;
            case 6:
                viewHolder.titleTv.setText("任务评论");
                viewHolder.experienceTv.setText("+"+record.getAmount());
                break;
            case 7:
                viewHolder.titleTv.setText("申请仲裁");
                viewHolder.experienceTv.setText("-"+record.getAmount());
                break;
            case 8:
                viewHolder.titleTv.setText("仲裁返还");
                viewHolder.experienceTv.setText("+"+record.getAmount());
                break;
            }
            return convertView;
        }
    };
    /**
     * LoadMoreListener calls this with a footer view. It requests page pageNum and appends the
     * result to dataList.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack=new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            UserBo.getGoldRecord(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if(result.isSuccess()){
                        List<GoldRecord> moreList=result.getListObj(GoldRecord.class);
                        // A null or empty page only shows a toast. pageNum stays unchanged, so a
                        // later scroll asks for the same page again.
                        if(moreList!=null&&moreList.size()>0){
                            dataList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        }else{
                            PrintUtil.toastMakeText("没有更多数据");
                        }
                    }else{
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every response, whether the request succeeded or
                    // failed.
                    if(footerView!=null){
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        // The initial balance arrives as the string extra GOLD from the caller.
        goldTv.setText(getIntent().getStringExtra("GOLD"));
        hintDialog=new HintDialog(mActivity);
        hintDialog.setcontent(getResources().getString(R.string.gold_hint));
        buyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,BuyGoldActivity.class);
                // Uses request code 1. onActivityResult ignores the request code and reacts only
                // to RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
        ruleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.show();
            }
        });
        
        listView.setAdapter(adapter);
        // The listener receives listView, the inflater and loadMoreCallBack. The first page is not
        // loaded through it but fetched directly by diamondRecord below.
        LoadMoreListener loadMoreListener=new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        
        diamondRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            // Reads the new balance from the GOLD extra of the returned intent.
            String gold=data.getStringExtra("GOLD");
            goldTv.setText(gold);
        }
    }
    
    /**
     * Loads the first page. It replaces dataList with the response list instead of appending to
     * it, and advances pageNum even if that list is empty.
     */
    private void diamondRecord() {
        UserBo.getGoldRecord(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    dataList=result.getListObj(GoldRecord.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }
}
