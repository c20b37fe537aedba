/*
 * Shows up to four badge images in four ImageViews, packing the non-empty image names into the
 * leftmost views in the fixed order crown, sun, moon, star, and leaving the rest hidden. One
 * shared instance holds the views, the display options and a running count. setShowGrowUp binds
 * the views, zeroes the count and hides all four. showGrowth then counts the non-empty names,
 * makes that many views visible and loads each image through Universal Image Loader.
 */
package com.dravano.www.communitygeneral.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.constant.CommunityApi;

public class ShowGrowUp {
	private static ShowGrowUp showGrowUp;
	/**
	 * Number of non-empty names counted by showGrowth; only setShowGrowUp sets it back to zero,
	 * and showGrowth adds to it.
	 */
	private int total = 0;
	private DisplayImageOptions options;
	private ImageView imageView_one;
	private ImageView imageView_two;
	private ImageView imageView_three;
	private ImageView imageView_four;
	ShowGrowUp(){
		
	}
	/**
	 * Creates the shared instance on first use, so all callers share the bound views, options and
	 * count.
	 */
	public static ShowGrowUp getInstance(){
		if(showGrowUp==null){
			showGrowUp = new ShowGrowUp();
		}
		return showGrowUp;
	}
	
	public void setShowGrowUp(DisplayImageOptions options,ImageView imageView_one,ImageView imageView_two,ImageView imageView_three,ImageView imageView_four){
		this.options = options;
		this.imageView_one = imageView_one;
		this.imageView_two = imageView_two;
		this.imageView_three = imageView_three;
		this.imageView_four = imageView_four;
		// Zeroing the count and hiding every view here means any view the next showGrowth leaves
		// unused stays hidden.
		total = 0;
		setGone();
	}
	
	private void setGone(){
		imageView_one.setVisibility(View.GONE);
		imageView_two.setVisibility(View.GONE);
		imageView_three.setVisibility(View.GONE);
		imageView_four.setVisibility(View.GONE);
	}
	public void showGrowth(String img_crown,String img_sun,String img_moon,String img_star){
		
		if(!TextUtils.isEmpty(img_crown)){
			total = total + 1;
		}
		if(!TextUtils.isEmpty(img_sun)){
			total = total + 1;
		}
		if(!TextUtils.isEmpty(img_moon)){
			total = total + 1;
		}
		if(!TextUtils.isEmpty(img_star)){
			total = total + 1;
		}
		
		// fill the image views in order with the non-empty images
		switch(total){
		case 1:
			imageView_one.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(img_crown)) {
				show(imageView_one, img_crown);
				break;
			}else if(!TextUtils.isEmpty(img_sun)){
				show(imageView_one, img_sun);
				break;
			}else if(!TextUtils.isEmpty(img_moon)){
				show(imageView_one, img_moon);
				break;
			}else{
				// With a total of 1 and crown, sun and moon all empty, star is the only non-empty
				// name.
				show(imageView_one, img_star);
				break;
			}
		// Example: crown "", sun "a.png", moon "", star "b.png" gives a total of 2. Crown is
		// skipped, sun goes to view one, and with moon empty star goes to view two, so views three
		// and four stay hidden.
		case 2:
			imageView_one.setVisibility(View.VISIBLE);
			imageView_two.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(img_crown)){
				show(imageView_one, img_crown);
				if(!TextUtils.isEmpty(img_sun)){
					show(imageView_two, img_sun);
					break;
				}else if(!TextUtils.isEmpty(img_moon)){
					show(imageView_two, img_moon);
					break;	
				}else{
					show(imageView_two, img_star);
					break;
				}
			}else if(!TextUtils.isEmpty(img_sun)){
				show(imageView_one, img_sun);
				if(!TextUtils.isEmpty(img_moon)){
					show(imageView_two, img_moon);
					break;
				}else{
					show(imageView_two, img_star);
					break;
				}	
			}else{
				show(imageView_one, img_moon);
				show(imageView_two, img_star);
				break;
			}
		case 3:
			imageView_one.setVisibility(View.VISIBLE);
			imageView_two.setVisibility(View.VISIBLE);
			imageView_three.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(img_crown)){
				show(imageView_one, img_crown);
				if(!TextUtils.isEmpty(img_sun)){
					show(imageView_two, img_sun);
					if(!TextUtils.isEmpty(img_moon)){
						show(imageView_three, img_moon);
						break;
					}else{
						show(imageView_three, img_star);
						break;
					}
				}else{
					show(imageView_two, img_moon);
					show(imageView_three, img_star);
					break;
				}
			}else{
				// With a total of 3 and crown empty, sun, moon and star are all non-empty, so they
				// fill the first three views in order.
				show(imageView_one, img_sun);
				show(imageView_two, img_moon);
				show(imageView_three, img_star);
				break;
			}
		case 4:
			imageView_one.setVisibility(View.VISIBLE);
			imageView_two.setVisibility(View.VISIBLE);
			imageView_three.setVisibility(View.VISIBLE);
			imageView_four.setVisibility(View.VISIBLE);
			show(imageView_one, img_crown);
			show(imageView_two, img_sun);
			show(imageView_three, img_moon);
			show(imageView_four, img_star);
			break;
		}
		
	}
	/**
	 * The image name is appended to CommunityApi.ICON_HEADER_URL, so "x.png" loads from that
	 * prefix followed by "x.png", using the options bound in setShowGrowUp.
	 */
	private void show(ImageView imageView,String img_url){
		ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+img_url, imageView, options);
	}
}
