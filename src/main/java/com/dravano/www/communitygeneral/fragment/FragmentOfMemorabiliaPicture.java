/*
 * Shows one picture as wide as the screen, with zoom and pan from a PhotoViewAttacher, and closes
 * the host activity when the photo is tapped. onCreate reads the image string from the arguments
 * and onCreateView builds the view and the attacher. onActivityCreated then starts the load
 * through Glide or through the project's ImageLoader. Both load paths call mAttacher.update() once
 * a bitmap arrives, so the attacher must exist before loading starts, which the lifecycle order
 * ensures.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.imageselector.ImageLoader;
import com.dravano.www.communitygeneral.photoview.PhotoViewAttacher;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

public class FragmentOfMemorabiliaPicture extends Fragment implements ImageLoader.OnImageLoaderCompleteInterface{

    private View mView;
    private ImageView imageView;
    private Animation scaleAnimation = null;
    private int index;
    private long time;
    private DisplayImageOptions options;
    private boolean exit=false;
    private PhotoViewAttacher mAttacher;
    private String url;

    private boolean flag=true;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments bundle must be set before creation; both keys are read here, and url is
        // dereferenced later with startsWith, so a missing "image_url" fails in onActivityCreated.
        index=getArguments().getInt("tabIndex");
        url=getArguments().getString("image_url");
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView(inflater,container);
        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_memorabilia_picture, container,false);
        imageView = (ImageView) mView.findViewById(R.id.image_show);
        // The cast assumes the image view sits in a FrameLayout; only the width is overridden, so
        // the picture spans the screen while the height keeps the layout's value.
        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width= UnitTransformUtil.screenWidth(getActivity());
        imageView.setLayoutParams(params);
        // 拖动图片
        mAttacher = new PhotoViewAttacher(imageView);
        // 设置点击图片监听事件
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // 结束当前Activity
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (url.startsWith("http")){
            Glide.with(this.getActivity())
                    .load(url)
                    .placeholder(R.drawable.memorbilia_default)
                    .crossFade()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            // The base call puts the drawable into the view first; update() then
                            // makes the attacher recompute its zoom and pan bounds for the new
                            // drawable instead of the placeholder.
                            mAttacher.update();
                        }
                    });
        }else{
            // The same getInstance(1, LIFO) call is repeated three times; the listener and the
            // no-cache setting are applied before loadImage so they take effect for this load.
            ImageLoader.getInstance(1, ImageLoader.Type.LIFO).setOnImageLoaderCompleteInterface(this);
            ImageLoader.getInstance(1, ImageLoader.Type.LIFO).setCache(false);
            ImageLoader.getInstance(1, ImageLoader.Type.LIFO).loadImage(getActivity(),url,0,imageView, R.drawable.memorbilia_default,null);
        }
    }


    @Override
    public void onImageLoaderCompleteClick(Bitmap bmp,boolean isSuccess) {
        // Only a successful load refreshes the attacher; on failure it is left as it was.
        if (isSuccess){
            mAttacher.update();
        }
    }
}
