/*
 * Feeds a home-screen list with product rows. setDatas or addDatas fill the internal list, and
 * getView inflates or reuses a home_item row through a ViewHolder. Each item's numeric tag_show
 * picks which header, texts, price and image URL the row shows. The more_schema_action values set
 * beforehand are read only when a row's more label is clicked, then passed to handlerForWard,
 * which opens either a web page or ForWardActivity. Images load asynchronously through the shared
 * ImageLoader.
 */
package com.nortarex.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.user.WebviewActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.entity.product.ProductLink;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.NortarexStatistics;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class HomeProductAdapter extends BaseAdapter {
    /**
     * Created empty in the constructor and afterwards only cleared or appended to, so the adapter
     * keeps one list instance for its whole life.
     */
    private List<ProductLink> datas;
    private Context context;
    private double lat;
    private double lng;
    /**
     * Forward targets for the more label: the _around one is used when the second row has tag_show
     * "10", the other for every other click. An unset or empty value makes the click log its event
     * and do nothing else.
     */
    private String more_schema_action;
    private String more_schema_action_around;

    public HomeProductAdapter(Context context){
        this.context=context;
        this.datas=new ArrayList<ProductLink>();
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMore_schema_action(String more_schema_action) {
        this.more_schema_action = more_schema_action;
    }

    public void setMore_schema_action_around(String more_schema_action_around) {
        this.more_schema_action_around = more_schema_action_around;
    }

    /**
     * Replaces the contents in place rather than swapping the reference; a null list is ignored,
     * leaving the current rows and view as they were.
     */
    public void setDatas(List<ProductLink> datas){
        if(datas!=null){
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing rows and refreshes the list.
     */
    public void addDatas(List<ProductLink> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public ProductLink getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the product after
        // setDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView=View.inflate(context,R.layout.home_item,null);
            holder=new ViewHolder();
            ViewUtils.inject(holder,convertView);
            // Sizes are set only on first inflation because reused rows keep them; with integer
            // math and a screenW of 1080, the image is 1080*5/8 = 675 px tall and the avatar
            // 1080/6 = 180 px square.
            holder.productImg.getLayoutParams().height=Constant.screenW*5/8;
            holder.icon_profile.getLayoutParams().height=Constant.screenW*1/6;
            holder.icon_profile.getLayoutParams().width=Constant.screenW*1/6;
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Every section is made visible again before the switch because a reused row may still
        // carry the GONE states set for a previous item's type.
        ProductLink data=datas.get(position);

        //设置可见
        holder.title_rel.setVisibility(View.VISIBLE);
        holder.divde.setVisibility(View.VISIBLE);
        holder.more.setVisibility(View.VISIBLE);
        holder.price.setVisibility(View.VISIBLE);
        holder.address_main.setVisibility(View.VISIBLE);
        holder.des_product.setVisibility(View.VISIBLE);

        String imgUrl="";
        String name_product="";
        String num_product="";
        String des_product="";
        // An empty or null price shows as "¥ 0"; otherwise the raw string follows, so "128"
        // becomes "¥ 128". Only the non-zero cases put it on screen.
        String price="¥ "+(TextUtils.isEmpty(data.getPrice())?"0":data.getPrice());//价格
        // tag_show must be a numeric string or parseInt throws. A value other than 0, 10, 11, 20
        // or 21 matches no case, leaving the name, description and count empty while the title,
        // price and max lines keep what the reused row last held.
        switch (Integer.parseInt(data.getTag_show())){
            // Type 0 shows a header with the site address and a comment count but no price or more
            // label, and takes its image from getImage instead of getPic_url.
            case 0:
                holder.title.setText(R.string.title_home_1);
                holder.more.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                holder.address_main.setText(data.getSite());
                holder.title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_home_1),null,null,null);
                imgUrl=data.getImage();
                //有照片描述时拼接在名称前
                if(!TextUtils.isEmpty(data.getPicture_desc())){
                    name_product=data.getPicture_desc()+"  "+data.getName();
                }else {
                    name_product=data.getName();
                }
                des_product=data.getProduct_desc();
                num_product=data.getComment_num()+"人好评";
                holder.name_product.setMaxLines(1);
                break;
            case 10:
                holder.name_product.setMaxLines(1);
                holder.address_main.setVisibility(View.GONE);
                holder.title.setText(R.string.title_home_2);
                holder.price.setText(price);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_home_2),null,null,null);
                imgUrl=data.getPic_url();
                name_product=data.getName();
                des_product=data.getCalendar_desc();
                num_product=data.getSale_num()+"人玩过";
                break;
            // Types 11 and 21 are versions of 10 and 20 without the header bar and divider, so
            // they leave the title text untouched.
            case 11:
                holder.name_product.setMaxLines(1);
                holder.address_main.setVisibility(View.GONE);
                holder.price.setText(price);

                holder.title_rel.setVisibility(View.GONE);
                holder.divde.setVisibility(View.GONE);

                imgUrl=data.getPic_url();
                name_product=data.getName();
                des_product=data.getCalendar_desc();
                num_product=data.getSale_num()+"人玩过";
                break;
            // Type 20 allows two-line names and hides the description.
            case 20:
                holder.name_product.setMaxLines(2);
                holder.address_main.setVisibility(View.GONE);
                holder.des_product.setVisibility(View.GONE);
                holder.price.setText(price);
                holder.title.setText(R.string.title_home_3);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_home_3),null,null,null);
                imgUrl=data.getPic_url();
                name_product=data.getName();
                des_product=data.getCalendar_desc();
                num_product=data.getSale_num()+"人玩过";
                break;
            case 21:
                holder.name_product.setMaxLines(2);
                holder.des_product.setVisibility(View.GONE);
                holder.address_main.setVisibility(View.GONE);
                holder.price.setText(price);

                holder.title_rel.setVisibility(View.GONE);
                holder.divde.setVisibility(View.GONE);

                imgUrl=data.getPic_url();
                name_product=data.getName();
                des_product=data.getCalendar_desc();
                num_product=data.getSale_num()+"人玩过";
                break;
        }
        holder.name_product.setText(name_product);
        holder.des_product.setText(des_product);
        holder.num_product.setText(num_product);

        //第二项的类型不是10时，标题改用title_home_3
        if(position==1&&(!datas.get(1).getTag_show().equals("10"))){
            // This runs after the switch, so it overrides the header chosen there; for example, a
            // second row with tag_show 0 shows title_home_3 and its icon instead of title_home_1.
            holder.title.setText(R.string.title_home_3);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_home_3),null,null,null);
        }

        // Called on every bind, so a reused row's ImageViews are pointed at the new item's URLs.
        ImageLoader.getInstance().displayImage(imgUrl,holder.productImg, BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
        ImageLoader.getInstance().displayImage(data.getAvatar_url(),holder.icon_profile, BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
        // The position is stored on the view so the click handler can read the row at click time;
        // each bind also replaces the listener with a new one.
        holder.more.setTag(position);

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast unboxes the Integer stored as the tag during binding.
                int p= (int) v.getTag();
                if(p==1&&datas.get(1).getTag_show().equals("10")){//第二项且类型为10时跳转周边的更多页
                    NortarexStatistics.onEvent(context,"home_weekendtravel_more_click");
                    handlerForWard(more_schema_action_around);
                }else {
                    NortarexStatistics.onEvent(context,"home_tour_more_click");
                    handlerForWard(more_schema_action);
                }
            }
        });

        //展示供应商logo
        if(data.getProvider()==null||TextUtils.isEmpty(data.getProvider().getLogo())){
            holder.tag.setVisibility(View.GONE);
        }else {
            holder.tag.setVisibility(View.VISIBLE);
            // A background alpha of 178 out of 255 makes the badge about 70% opaque. Once decoding
            // succeeds, the logo is replaced with a rounded copy; failure and cancellation do
            // nothing more.
            holder.tag.getBackground().setAlpha(178);
            ImageLoader.getInstance().displayImage(data.getProvider().getLogo(),holder.tag,BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The listener receives the tag ImageView that was passed to displayImage,
                        // so the cast holds; a null bitmap leaves whatever the loader put there.
                        ImageView img= (ImageView) view;
                    if(bitmap!=null){
                        img.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
                                            }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one row's views, bound by ViewUtils.inject from the R.id values in the annotations and
     * kept in the row's tag so reused rows skip the lookups.
     */
    class ViewHolder {
        @ViewInject(R.id.title_rel)
        RelativeLayout title_rel;

        @ViewInject(R.id.image)
        ImageView productImg;

        @ViewInject(R.id.tag)
        ImageView tag;

        @ViewInject(R.id.price)
        TextView price;

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.num_product)
        TextView num_product;

        @ViewInject(R.id.address_main)
        TextView address_main;

        @ViewInject(R.id.name_product)
        TextView name_product;

        @ViewInject(R.id.icon_profile)
        CircleImageView icon_profile;

        @ViewInject(R.id.des_product)
        TextView des_product;

        @ViewInject(R.id.divde)
        View divde;

        @ViewInject(R.id.more)
        TextView more;
    }

    /**
     * 页面跳转
     */
    private void handlerForWard(String forWardParam) {
        // Null or empty targets are ignored. Only the exact scheme "http" opens WebviewActivity
        // with the URL and a hidden title; any other scheme, https included, is handed to
        // ForWardActivity as the intent data.
        if (!TextUtils.isEmpty(forWardParam)) {
            String string = forWardParam.trim();
            Uri uri = Uri.parse(string);
            if (uri.getScheme().equals("http")) {
                Intent intent = new Intent(context,
                        WebviewActivity.class);
                intent.putExtra("url_webview", string);
                intent.putExtra("hide_title", true);
                context.startActivity(intent);
            } else {
                Intent forIntent = new Intent(context, ForWardActivity.class);
                forIntent.setData(Uri.parse(string));
                context.startActivity(forIntent);
            }
        }
    }
}
