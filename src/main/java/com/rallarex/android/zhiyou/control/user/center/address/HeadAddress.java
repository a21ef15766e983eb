/*
 * Shows one shipping address as a header row. The constructor inflates the view's own layout and
 * binds its three text fields. After that, setAddress fills them from an Address and clearAddress
 * blanks them. getAddress returns the address last set, or null after clearing.
 */
package com.rallarex.android.zhiyou.control.user.center.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.entity.Address;

/**
 * 收货地址头部视图
 */
public class HeadAddress extends LinearLayout{
    //基本页面属性
    public GeekActivity mActivity;
    public LayoutInflater mInflater;

    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.phone)
    private TextView phoneTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;

    //数据
    private Address address;

    public HeadAddress(GeekActivity activity) {
        super(activity);
        this.mActivity = activity;
        this.mInflater = mActivity.mInflater;
        initView(activity);
    }

    private void initView(Context context) {
        // Passing this as parent with attachToRoot true makes the layout's views children of this
        // LinearLayout. InjectedView.init then fills the annotated TextView fields from that root,
        // so setAddress cannot work before this step has run.
        View rootView = LayoutInflater.from(context).inflate(R.layout.head_address , this, true);
        InjectedView.init(this, rootView);
    }

    public void setAddress(Address address) {
        this.address = address;
        nameTv.setText(address.getName());
        phoneTv.setText(address.getMobileNo());
        String province = address.getProvinceName();
        // When the province name contains 市, the city name is left out of the line. A null
        // province takes the else branch, where string concatenation prints it as "null".
        if(!TextUtils.isEmpty(province) && province.contains("市")) {
            addressTv.setText("收货地址：" + province +address.getCountyName()+ address.getAddress());
        } else {
            addressTv.setText("收货地址：" + province +address.getCityName()+address.getCountyName()+ address.getAddress());
        }
    }

    public Address getAddress() {
        return address;
    }

    public void clearAddress(){
        // Only resets while an address is held, so repeated calls leave the views as they are.
        if(address != null) {
            address = null;
            nameTv.setText("");
            phoneTv.setText("");
            addressTv.setText("收货地址：");
        }
    }
}
