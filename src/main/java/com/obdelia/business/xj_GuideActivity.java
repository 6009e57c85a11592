/*
 * Shows a first-run walkthrough: three inflated page layouts are shown in a ViewPager above a row
 * of dot indicators that tracks the current page. The adapter serves the views from mViewList
 * directly. onPageSelected swaps the selected and unselected dot images using dot_cur_position.
 * The start button on the third page opens denglu_ac and closes the guide. Dot indices and page
 * indices must stay aligned, since both follow the order of mViewList.
 */
package com.obdelia.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdelia.business.RegisterLogin.denglu_ac;
import com.obdelia.business.common.MyCommon;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class xj_GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	ImageView iv_btn;
	ViewPager mViewPager;
    List<View> mViewList;
    View mGuideView1,mGuideView2,mGuideView3;
    LinearLayout dot_linearlayout;
    /**
     * Index of the dot currently showing the selected image; it starts at 0 to match the dot given
     * that image when the row is built.
     */
    int dot_cur_position=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xj__guide);

		// From Lollipop on, the status bar is made transparent and the layout extends beneath it,
		// so the guide pages draw full screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		mViewPager=findViewById(R.id.viewpager);
		dot_linearlayout=findViewById(R.id.dot_linearlayout);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent because the adapter adds each view to the pager itself in
		// instantiateItem.
		mGuideView1 = inflater.inflate(R.layout.xj_guide_page_1, null);
		mGuideView2 = inflater.inflate(R.layout.xj_guide_page_2, null);
		mGuideView3 = inflater.inflate(R.layout.xj_guide_page_3, null);

        mViewList = new ArrayList<View>();
        mViewList.add(mGuideView1);
        mViewList.add(mGuideView2);
        mViewList.add(mGuideView3);


        // The adapter uses each page View as its own key object, so isViewFromObject compares by
        // identity and destroyItem removes the same list entry that instantiateItem added.
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViewList.get(position));

                return mViewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });

		// Dot size in pixels scales with MyCommon.getScreenRate; for example, a rate of 1.5 gives
		// (int) 15.0 = 15 pixels square.
		int dotWidthHeight=(int) (MyCommon.getScreenRate(this) * 10.0f); 
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dotWidthHeight, dotWidthHeight);
		
		// Adds one dot per page. The same LayoutParams object is shared by every dot, so all of
		// them get its size and the 10-pixel left and right margins.
		for (int i = 0; i < mViewList.size(); i++) {
			ImageView dot = new ImageView(this);
			layoutParams.setMargins(10, 0, 10, 0);
			dot.setLayoutParams(layoutParams);
			if (i==0) {
				dot.setImageResource(R.mipmap.selected);
			}
			else {
				dot.setImageResource(R.mipmap.unselected);
			}
			dot_linearlayout.addView(dot);
		}

		//添加按钮,来显示开始体验点击事件
		Button btn_start=mGuideView3.findViewById(R.id.btn_start);
		// Only the last page has this button; it replaces the guide with the login screen, so Back
		// does not return here.
		btn_start.setOnClickListener(new View.OnClickListener(){

			//点击监听
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(xj_GuideActivity.this,denglu_ac.class);
				startActivity(intent);
				finish();
			}
		});

		iv_btn=mGuideView3.findViewById(R.id.imageView);
		iv_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});



        mViewPager.setOnPageChangeListener(this);
	
	}


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    /**
     * Relies on dot child i matching page i: it resets the previously tracked dot, highlights the
     * new one, then records it. Example: moving from page 0 to page 2 resets dot 0 and highlights
     * dot 2.
     */
    @Override
    public void onPageSelected(int position) {
    	((ImageView) dot_linearlayout.getChildAt(dot_cur_position)).setImageResource(R.mipmap.unselected);
        ((ImageView) dot_linearlayout.getChildAt(position)).setImageResource(R.mipmap.selected);
        dot_cur_position=position;
    	
    }

}
